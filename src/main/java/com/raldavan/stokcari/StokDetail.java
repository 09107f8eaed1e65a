/*
 * Edit form for one stock item, with a camera barcode scanner that fills the barcode field. In
 * onCreate, setSelectedStok runs before the unit spinner listener is attached; it either loads the
 * stock named by the "uuid" extra and fills the fields, or prepares a new stock with a random UUID
 * and zero prices. SaveStok copies every field back into selectedStok, rejects an empty name, maps
 * the two switches to isactive and birimtypeid, saves and finishes. The scanner view is built
 * lazily by barcodeac, and the lifecycle methods start or stop its camera only once it exists.
 */
package com.raldavan.stokcari;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Stok;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.util.UUID;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class StokDetail extends AppCompatActivity implements
        ZBarScannerView.ResultHandler {

    /**
     * The item being edited. setSelectedStok sets it in both branches, so it is non-null whenever
     * SaveStok or the spinner listener reads it.
     */
    Stok selectedStok;
    Switch StokDetailSwitch;
    Switch StokDetailBirimSwitch;
    EditText StokDetailstoknameEditText;
    EditText StokDetailstokkoduEditText;
    EditText StokDetailBirimEditText;
    EditText StokDetailbarkodEditText;
    EditText StokDetailAlisFiyatiEditText;
    EditText StokDetailSatisFiyati1EditText;
    EditText StokDetailSatisFiyati2EditText;
    EditText StokDetailSatisFiyati3EditText;
    EditText StokDetailNoteEditText;
    LinearLayout linearLayoutBarcodeScan;
    SCDB db;
    Spinner StokDetailBirimspinner;

    /**
     * Empty when no "uuid" extra was passed, which makes setSelectedStok create a new item instead
     * of loading one.
     */
    String selecteduuid;

    /**
     * Stays null until the first barcodeac call that has camera permission. After that, the same
     * view is reused for every later scan.
     */
    private ZBarScannerView mScannerView;
    Switch StokDetailBarcodeFlashSwitch;
    Switch StokDetailBarcodeAutoFocusSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stok_detail);
        db = new SCDB(getApplicationContext());
        StokDetailstoknameEditText = (EditText) findViewById(R.id.StokDetailstoknameEditText);
        StokDetailstokkoduEditText = (EditText) findViewById(R.id.StokDetailstokkoduEditText);
        StokDetailBirimEditText = (EditText) findViewById(R.id.StokDetailBirimEditText);
        StokDetailbarkodEditText = (EditText) findViewById(R.id.StokDetailbarkodEditText);
        StokDetailAlisFiyatiEditText = (EditText) findViewById(R.id.StokDetailAlisFiyatiEditText);
        StokDetailSatisFiyati1EditText = (EditText) findViewById(R.id.StokDetailSatisFiyati1EditText);
        StokDetailSatisFiyati2EditText = (EditText) findViewById(R.id.StokDetailSatisFiyati2EditText);
        StokDetailSatisFiyati3EditText = (EditText) findViewById(R.id.StokDetailSatisFiyati3EditText);
        StokDetailNoteEditText = (EditText) findViewById(R.id.StokDetailNoteEditText);
        StokDetailSwitch = (Switch) findViewById(R.id.StokDetailSwitch);
        StokDetailBirimSwitch = (Switch) findViewById(R.id.StokDetailBirimSwitch);
        linearLayoutBarcodeScan = (LinearLayout) findViewById(R.id.linearLayoutBarcodeScan);
        StokDetailBarcodeFlashSwitch = (Switch) findViewById(R.id.StokDetailBarcodeFlashSwitch);
        StokDetailBarcodeAutoFocusSwitch = (Switch) findViewById(R.id.StokDetailBarcodeAutoFocusSwitch);
        StokDetailBirimspinner = (Spinner) findViewById(R.id.StokDetailBirimspinner);
        setSelectedStok();
        // The switches start with autofocus on and flash off. barcodeac reads their current state
        // each time the scanner opens.
        StokDetailBarcodeAutoFocusSwitch.setChecked(true);
        StokDetailBarcodeFlashSwitch.setChecked(false);
        // Choosing "Diğer" shows the free-text unit field, seeded with the stored unit. Any other
        // choice copies the chosen text into the hidden field, so SaveStok always reads the unit
        // from StokDetailBirimEditText whichever entry is selected.
        StokDetailBirimspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String secilen = StokDetailBirimspinner.getSelectedItem().toString();
                if (secilen.equals("Diğer")) {
                    StokDetailBirimEditText.setText(selectedStok.birim);
                    StokDetailBirimEditText.setVisibility(View.VISIBLE);
                } else {
                    StokDetailBirimEditText.setText(secilen);
                    StokDetailBirimEditText.setVisibility(View.GONE);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Only users whose groupid is 100 see the active switch. For other users the switch keeps
        // the state setSelectedStok gave it, and SaveStok still reads it, so a new item is saved
        // as active.
        if (Constant.SabitUser.groupid == 100) {
            StokDetailSwitch.setVisibility(View.VISIBLE);
        } else {
            StokDetailSwitch.setVisibility(View.GONE);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    private void setSelectedStok() {
        selecteduuid = "";
        if (getIntent().getExtras() != null) {
            selecteduuid = getIntent().getExtras().getString("uuid", "");
        }
        // Any non-empty uuid is looked up as an existing stock.
        if (selecteduuid.length() > 0) {
            selectedStok = db.GetStokByuuid(selecteduuid);
            StokDetailstoknameEditText.setText(selectedStok.stokname);
            StokDetailstokkoduEditText.setText(selectedStok.stokkodu);
            StokDetailbarkodEditText.setText(selectedStok.barkod);
            StokDetailAlisFiyatiEditText.setText(Cevir.BigDecimaltoSTRForEdittextMoney(selectedStok.alisfiyati));
            StokDetailSatisFiyati1EditText.setText(Cevir.BigDecimaltoSTRForEdittextMoney(selectedStok.satis1));
            StokDetailSatisFiyati2EditText.setText(Cevir.BigDecimaltoSTRForEdittextMoney(selectedStok.satis2));
            StokDetailSatisFiyati3EditText.setText(Cevir.BigDecimaltoSTRForEdittextMoney(selectedStok.satis3));
            StokDetailNoteEditText.setText(selectedStok.note);
            StokDetailSwitch.setChecked(selectedStok.isactive == 1);
            StokDetailBirimSwitch.setChecked(selectedStok.birimtypeid == 1);
            // The spinner first selects the last entry of StokBirimItems, then the loop moves it
            // to any entry equal to the stored unit. If nothing matches, the last entry stays
            // selected; if several entries match, the last match wins.
            String[] mStringArray = getResources().getStringArray(R.array.StokBirimItems);
            StokDetailBirimspinner.setSelection(mStringArray.length - 1);
            StokDetailBirimEditText.setText(selectedStok.birim);
            for (int i = 0; i <= mStringArray.length - 1; i++) {
                if (mStringArray[i].equals(selectedStok.birim)) {
                    StokDetailBirimspinner.setSelection(i);
                }
            }
        } else {
            // A new item gets a random UUID, prices parsed from "0", and its company and creator
            // taken from the logged-in user. Both switches start checked, so unless they are
            // changed it saves with isactive 1 and birimtypeid 1.
            selectedStok = new Stok();
            selectedStok.uuid = UUID.randomUUID().toString();
            selectedStok.alisfiyati = Cevir.STRtoBigdecimalForinternal("0");
            selectedStok.satis1 = Cevir.STRtoBigdecimalForinternal("0");
            selectedStok.satis2 = Cevir.STRtoBigdecimalForinternal("0");
            selectedStok.satis3 = Cevir.STRtoBigdecimalForinternal("0");
            selectedStok.companyid = Constant.SabitUser.companyid;
            selectedStok.cuserid = Constant.SabitUser.id;
            StokDetailSwitch.setChecked(true);
            StokDetailBirimSwitch.setChecked(true);
        }
    }


    /**
     * The fields are copied into selectedStok before the name check, so a rejected save still
     * leaves the edits on the in-memory object without writing them. updatetime is set to 0 on
     * every save, and uuserid becomes the current user.
     */
    public void SaveStok(View view) {
        selectedStok.uuserid = Constant.SabitUser.id;
        selectedStok.updatetime = 0;
        selectedStok.companyid = Constant.SabitUser.companyid;
        selectedStok.stokname = StokDetailstoknameEditText.getText().toString();
        selectedStok.stokkodu = StokDetailstokkoduEditText.getText().toString();
        selectedStok.birim = StokDetailBirimEditText.getText().toString();
        selectedStok.barkod = StokDetailbarkodEditText.getText().toString();
        selectedStok.alisfiyati = Cevir.StrtoBigdecimalForEdittextMoney(StokDetailAlisFiyatiEditText.getText().toString());
        selectedStok.satis1 = Cevir.StrtoBigdecimalForEdittextMoney(StokDetailSatisFiyati1EditText.getText().toString());
        selectedStok.satis2 = Cevir.StrtoBigdecimalForEdittextMoney(StokDetailSatisFiyati2EditText.getText().toString());
        selectedStok.satis3 = Cevir.StrtoBigdecimalForEdittextMoney(StokDetailSatisFiyati3EditText.getText().toString());
        selectedStok.note = StokDetailNoteEditText.getText().toString();
        // An empty name shows a toast and returns before the switches are read or anything is
        // saved, and the screen stays open for correction.
        if (selectedStok.stokname == null || selectedStok.stokname.length() < 1) {
            Toast.makeText(this, "Lütfen stok adını yazınız. ", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StokDetailSwitch.isChecked()) {
            selectedStok.isactive = 1;
        } else {
            selectedStok.isactive = 0;
        }
        if (StokDetailBirimSwitch.isChecked()) {
            selectedStok.birimtypeid = 1;
        } else {
            selectedStok.birimtypeid = 0;
        }
        // The activity finishes only after db.SaveStok returns. A save attempt with an empty name
        // therefore never closes the form.
        db.SaveStok(selectedStok);
        Toast.makeText(getApplicationContext(), "Kaydedildi", Toast.LENGTH_LONG).show();
        this.finish();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Register ourselves as a handler for scan results, while the scanner panel is open.
        if (mScannerView != null && linearLayoutBarcodeScan.getVisibility() == View.VISIBLE) {
            mScannerView.setResultHandler(this);
            // Start camera on resume
            mScannerView.startCamera();
        }
    }

    /**
     * The camera is stopped whenever the scanner view exists, even if the panel is hidden.
     * onResume restarts it only while the panel is visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stop camera on pause
        if (mScannerView != null) {
            mScannerView.resumeCameraPreview(this);
            mScannerView.stopCamera();
        }
    }

    @Override
    public void handleResult(Result result) {
        // Beep on each scan at volume 100, the top of ToneGenerator's 0–100 range, on the alarm
        // stream. The generator is released once the 200 ms tone is over.
        final ToneGenerator toneGen1 = new ToneGenerator(AudioManager.STREAM_ALARM, 100);

        toneGen1.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200);

        // The scanned text replaces whatever barcode was typed, and the user still has to call
        // SaveStok to store it.
        StokDetailbarkodEditText.setText(result.getContents());
        // The 500 ms delay outlasts the 200 ms tone. barcodekapa below runs at once, so the panel
        // hides right after a scan while the release waits.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toneGen1.release();
                mScannerView.resumeCameraPreview(StokDetail.this);
            }
        }, 500);
        barcodekapa(null);
    }

    /**
     * Without camera permission, this only asks for it (request code 111), first saying why when a
     * rationale is due. The scanner does not open in either case, so the user must tap again after
     * granting.
     */
    public void barcodeac(View view) {
        if (ContextCompat.checkSelfPermission(StokDetail.this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(StokDetail.this,
                    Manifest.permission.CAMERA)) {
                Toast.makeText(getApplicationContext(), "İşlem için lütfen izin veriniz.", Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(StokDetail.this,
                    new String[]{Manifest.permission.CAMERA},
                    111);
        } else {
            linearLayoutBarcodeScan.setVisibility(View.VISIBLE);
            // The first call builds a ZBarScannerView and adds it to content_frame. Later calls
            // reuse that view and only re-register the result handler, so the frame never receives
            // a second scanner.
            if (mScannerView == null) {
                ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
                mScannerView = new ZBarScannerView(this);
                contentFrame.addView(mScannerView);
                mScannerView.setResultHandler(this);
            } else mScannerView.setResultHandler(this);
            mScannerView.startCamera();
            // Autofocus and flash are applied after startCamera, from the switch states at the
            // moment the panel opens.
            mScannerView.setAutoFocus(StokDetailBarcodeAutoFocusSwitch.isChecked());
            mScannerView.setFlash(StokDetailBarcodeFlashSwitch.isChecked());
        }
    }

    /**
     * Called with a null view by handleResult, and also usable as a click handler. It stops the
     * camera and hides the panel but keeps mScannerView for reuse.
     */
    public void barcodekapa(View view) {
        mScannerView.stopCamera();
        linearLayoutBarcodeScan.setVisibility(View.GONE);
    }

    /**
     * Switching the flash or autofocus applies the change to the running scanner right away,
     * rather than waiting for the next barcodeac.
     */
    public void FlashClick(View view) {
        mScannerView.setFlash(StokDetailBarcodeFlashSwitch.isChecked());
    }

    public void AutoFocusClick(View view) {
        mScannerView.setAutoFocus(StokDetailBarcodeAutoFocusSwitch.isChecked());
    }

    public void Geri(View view) {
        this.finish();
    }

}
