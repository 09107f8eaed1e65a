/*
 * Runs a quick cash sale: one Belge of belgetype 2 is built in memory, saved through SCDB, and the
 * depo stock and kasa balance are then recalculated. Stock rows are added from the stock
 * autocomplete or the ZBar barcode scanner, both through addbelgeRowByStokuuid. A 500 ms timer
 * keeps the total and the change on screen up to date as rows and the payment field change.
 * selectedBelge must exist before the kasa autocomplete is filled, because restoring a remembered
 * kasa writes straight into it. The depo and kasa picks are kept in Constant, so the next sale
 * starts with the same ones.
 */
package com.raldavan.stokcari;

import android.Manifest;
import android.content.Intent;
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Belge;
import com.raldavan.stokcari.DTO.BelgeRow;
import com.raldavan.stokcari.DTO.Depo;
import com.raldavan.stokcari.DTO.Kasa;
import com.raldavan.stokcari.DTO.Stok;
import com.raldavan.stokcari.ListAdapter.HizliSatisStokAdapter;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * Implements ZBarScannerView.ResultHandler, so each decoded barcode arrives in handleResult and is
 * added to the basket.
 */
public class HizliNakitSatis extends AppCompatActivity implements ZBarScannerView.ResultHandler {

    AutoCompleteTextView hizliSatisAutoCompleteVerenDepo, hizliSatisAutoCompleteStok, hizliSatisAutoCompleteKasa;
    ListView hizliSatisListView;
    LinearLayout linearLayoutHizliSatisBarcodeScan;
    TextView textViewhizliSatisToplamtutar, textViewhizliSatisParaUstu;
    EditText editTextHizliSatisOdemeTutari;

    SCDB db;
    List<Depo> depoList;
    List<Stok> stokList;
    List<Kasa> kasaList;
    /**
     * The one document being edited; rows are appended to its belgerowlist, toplamtutarHesapla
     * writes its toplamtutar and kar, and kaydet saves it.
     */
    Belge selectedBelge;

    /**
     * 0 means no depo is chosen, and kaydet refuses to save then; the id is copied onto every
     * row's verendepoid only at save time.
     */
    int selectedVerendepoid;

    /**
     * Each string list matches its entity list index for index, because it is built from it in
     * order; the click handlers use this to map a chosen text back to an id, taking the first
     * equal text when names repeat.
     */
    List<String> depoStringList,stokStringList, kasaStringList;

    private ZBarScannerView mScannerView;
    Switch hizliSatisBarcodeFlashSwitch, hizliSatisBarcodeOnCamSwitch;
    /**
     * Camera id passed to startCamera, either 0 or 1 as set in AutoFocusClick; it is 0 until the
     * switch is used.
     */
    int selectCam;

    HizliSatisStokAdapter hizliSatisStokAdapter;

    /**
     * Started in onCreate and cancelled in onDestroy.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hizli_nakit_satis);

        hizliSatisAutoCompleteVerenDepo = (AutoCompleteTextView) findViewById(R.id.hizliSatisAutoCompleteVerenDepo);
        hizliSatisAutoCompleteStok = (AutoCompleteTextView) findViewById(R.id.hizliSatisAutoCompleteStok);
        hizliSatisAutoCompleteKasa = (AutoCompleteTextView) findViewById(R.id.hizliSatisAutoCompleteKasa);
        hizliSatisListView = (ListView) findViewById(R.id.hizliSatisListView);
        linearLayoutHizliSatisBarcodeScan = (LinearLayout) findViewById(R.id.linearLayoutHizliSatisBarcodeScan);
        textViewhizliSatisToplamtutar = (TextView) findViewById(R.id.textViewhizliSatisToplamtutar);
        textViewhizliSatisParaUstu = (TextView) findViewById(R.id.textViewhizliSatisParaUstu);
        editTextHizliSatisOdemeTutari = (EditText) findViewById(R.id.editTextHizliSatisOdemeTutari);

        hizliSatisBarcodeFlashSwitch = (Switch) findViewById(R.id.hizliSatisBarcodeFlashSwitch);
        hizliSatisBarcodeOnCamSwitch = (Switch) findViewById(R.id.hizliSatisBarcodeOnCamSwitch);

        db=new SCDB(getApplicationContext());
        // These lists are read once, so the dropdowns show what was in the database when the
        // screen opened.
        depoList=db.GetYetkiliDepoList();
        stokList=db.GetStokList(1);
        kasaList=db.GetYetkiliKasaList();
        // Must run before fillAutoCompleteKasa: setBelgeKasaid writes selectedBelge.alankasaid,
        // which would throw on a null document.
        fillNewSelectedBelge();
        fillAutoCompleteDepo();
        fillAutoCompleteKasa();
        fillautocompleteStok();

        // TimerTask runs on a background thread, so each tick posts the recalculation to the UI
        // thread before it touches any view. The first run is immediate, then one every 500 ms.
        // This picks up payment edits and basket changes without any text listeners.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                HizliNakitSatis.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toplamtutarHesapla();
                    }
                });
            }
        }, 0,500);

        // Showing the dropdown on focus lists every depo before a character is typed, since the
        // threshold of 1 would otherwise wait for input.
        hizliSatisAutoCompleteVerenDepo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hizliSatisAutoCompleteVerenDepo.showDropDown();
                }
            }
        });

        hizliSatisAutoCompleteStok.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hizliSatisAutoCompleteStok.showDropDown();
                }
            }
        });


        hizliSatisAutoCompleteKasa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hizliSatisAutoCompleteKasa.showDropDown();
                }
            }
        });

        // Keeps the soft keyboard closed when the screen opens, even though autocomplete fields
        // are present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Creates an empty document with a new uuid and zero amounts. belgetarihi is in seconds since
     * the epoch, cast to int. belgetype 2 picks the sale branch in toplamtutarHesapla, and konum
     * marks where the document came from.
     */
    private void fillNewSelectedBelge(){
        selectedBelge=new Belge();
        selectedBelge.uuid= UUID.randomUUID().toString();
        selectedBelge.belgerowlist=new ArrayList<BelgeRow>();
        selectedBelge.belgetarihi=(int) (System.currentTimeMillis()/1000);
        selectedBelge.cariuuid="";
        selectedBelge.cuserid=Constant.SabitUser.id;
        selectedBelge.uuserid=Constant.SabitUser.id;
        selectedBelge.updatetime=0;
        selectedBelge.companyid=Constant.SabitUser.companyid;
        selectedBelge.isactive=1;
        selectedBelge.belgeno="";
        selectedBelge.note="";
        selectedBelge.caribalance=new BigDecimal(0);
        selectedBelge.kasabalance=new  BigDecimal(0);
        selectedBelge.toplamtutar=new  BigDecimal(0);
        selectedBelge.kar=new  BigDecimal(0);
        selectedBelge.indirim=new BigDecimal(0);
        selectedBelge.kdv=new BigDecimal(0);
        selectedBelge.konum="hizliSatis";
        selectedBelge.belgetype=2;
        selectedBelge.exuuid="";
    }

    /**
     * Totals only active rows. Type 1 uses stokalis; type 2 uses stoksatis and also adds
     * (stoksatis - stokalis) * miktar to kar. Example for type 2: miktar 3, stokalis 4, stoksatis
     * 5 gives toplamtutar 15 and kar 3. A payment of 20 shows change 5; a payment of 10 gives -5,
     * which is shown as 0. Any exception is caught, so the timer keeps running and tries again on
     * the next tick.
     */
    private void toplamtutarHesapla(){
        try {
            if (selectedBelge != null && (selectedBelge.belgetype == 1 || selectedBelge.belgetype == 2)) {
                BigDecimal toplamtutaralis = new BigDecimal(0);
                BigDecimal toplamkar = new BigDecimal(0);
                for (BelgeRow belgeRow : selectedBelge.belgerowlist) {
                    if (belgeRow.isactive == 1) {
                        if (selectedBelge.belgetype == 1) {
                            toplamtutaralis = toplamtutaralis.add(belgeRow.miktar.multiply(belgeRow.stokalis));
                        } else if (selectedBelge.belgetype == 2) {
                            toplamtutaralis = toplamtutaralis.add(belgeRow.miktar.multiply(belgeRow.stoksatis));
                            BigDecimal birbirkar=new BigDecimal(0);
                            birbirkar = belgeRow.stoksatis.subtract(belgeRow.stokalis).multiply(belgeRow.miktar);
                            toplamkar=toplamkar.add(birbirkar);
                        }
                    }
                }

                selectedBelge.toplamtutar = toplamtutaralis;

                textViewhizliSatisToplamtutar.setText(Cevir.BigDecimalToStrForMoney(selectedBelge.toplamtutar));
                selectedBelge.kar = toplamkar;

                // The payment text is parsed by Cevir, and the change is the payment minus the
                // total just computed.
                BigDecimal paraustu=Cevir.StrtoBigdecimalForEdittextMoney(editTextHizliSatisOdemeTutari.getText().toString()).subtract(selectedBelge.toplamtutar);

                if (paraustu.compareTo(new BigDecimal(0))>0)
                    textViewhizliSatisParaUstu.setText(Cevir.BigDecimalToStrForMoney(paraustu));
                else
                    textViewhizliSatisParaUstu.setText(Cevir.BigDecimalToStrForMoney(new BigDecimal(0)));
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Adds a whole amount to what is already in the payment field and writes it back formatted.
     * For example, 20 plus 50 gives 70. The timer then shows the new change within 500 ms.
     */
    private void odemeEkle(int eklenecek){
            BigDecimal eklenecekbgd = new BigDecimal(eklenecek);
            String strOdeme = editTextHizliSatisOdemeTutari.getText().toString();
            BigDecimal odemetutarBigdecimal = Cevir.StrtoBigdecimalForEdittextMoney(strOdeme);
            BigDecimal toplamtutar = odemetutarBigdecimal.add(eklenecekbgd);
            editTextHizliSatisOdemeTutari.setText(Cevir.BigDecimaltoSTRForEdittextMoney(toplamtutar));
    }

    /**
     * Each of these button handlers adds one fixed amount to the payment through odemeEkle.
     */
    public void odemeekle5(View view){
        odemeEkle(5);
    }
    public void odemeekle10(View view){
        odemeEkle(10);
    }
    public void odemeekle20(View view){
        odemeEkle(20);
    }
    public void odemeekle50(View view){
        odemeEkle(50);
    }
    public void odemeekle100(View view){
        odemeEkle(100);
    }
    public void odemeekle200(View view){
        odemeEkle(200);
    }

    /**
     * Builds the depo dropdown, then restores the last chosen depo from Constant if its id is
     * positive.
     */
    private void fillAutoCompleteDepo(){
        depoStringList=new ArrayList<String>();
        for (Depo dph:depoList){
            depoStringList.add(dph.deponame);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, depoStringList);
        hizliSatisAutoCompleteVerenDepo.setThreshold(1);
        hizliSatisAutoCompleteVerenDepo.setAdapter(adapter);
        hizliSatisAutoCompleteVerenDepo.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position refers to the filtered dropdown, not depoList, so the chosen text
                // is matched against the full list to find the index.
                String selectedtext = (String) parent.getAdapter().getItem(position);
                for (int i = 0; i < depoStringList.size(); i++) {
                    if (depoStringList.get(i).equals(selectedtext)) {
                        setBelgeVerenDepoid(depoList.get(i).id);
                        break;
                    }
                }
            }
        });

        if (Constant.sonSecilenVerenDepoid>0){
            setBelgeVerenDepoid(Constant.sonSecilenVerenDepoid);
        }
    }

    /**
     * Looks the id up again in the database; if no depo is found, nothing changes, not even the
     * remembered id. On success the field is disabled so the pick holds until the cancel button.
     */
    private void setBelgeVerenDepoid(int depoid){
        Depo depo=db.GetDepoByid(depoid);
        if (depo!=null){
            selectedVerendepoid=depo.id;
            Constant.sonSecilenVerenDepoid=selectedVerendepoid;
            hizliSatisAutoCompleteVerenDepo.setText(depo.deponame);
            hizliSatisAutoCompleteVerenDepo.setEnabled(false);
        }
    }

    /**
     * Clears both the local and the remembered id, so neither this sale nor the next opening
     * starts with a depo.
     */
    public void autoCompleteVerenDepocancelbutton(View v){
        hizliSatisAutoCompleteVerenDepo.setEnabled(true);
        selectedVerendepoid=0;
        Constant.sonSecilenVerenDepoid=0;
        hizliSatisAutoCompleteVerenDepo.setText("");
    }



    /**
     * Same pattern as the depo dropdown, restoring the last kasa from
     * Constant.sonSecilenAlanKasaid.
     */
    private void fillAutoCompleteKasa(){
        kasaStringList= new ArrayList<String>();
        for (Kasa ks:kasaList){
            kasaStringList.add(ks.kasaname);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, kasaStringList);
        hizliSatisAutoCompleteKasa.setThreshold(1);
        hizliSatisAutoCompleteKasa.setAdapter(adapter);
        hizliSatisAutoCompleteKasa.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedtext = (String) parent.getAdapter().getItem(position);
                // The bound is kasaList while kasaStringList is indexed; both have the same length
                // because one is built from the other.
                for (int i = 0; i < kasaList.size(); i++) {
                    if (kasaStringList.get(i).equals(selectedtext)) {
                        setBelgeKasaid(kasaList.get(i).id);
                        break;
                    }
                }
            }
        });

        if (Constant.sonSecilenAlanKasaid>0){
            setBelgeKasaid(Constant.sonSecilenAlanKasaid);
        }
    }

    /**
     * Unlike the depo, the kasa id is written straight onto selectedBelge.alankasaid, with no
     * separate field, and is also remembered in Constant.
     */
    private void setBelgeKasaid(int kasaid){
        Kasa kasa=db.GetKasaByid(kasaid);
        if (kasa!=null){
            selectedBelge.alankasaid=kasa.id;
            hizliSatisAutoCompleteKasa.setText(kasa.kasaname);
            hizliSatisAutoCompleteKasa.setEnabled(false);
            Constant.sonSecilenAlanKasaid=selectedBelge.alankasaid;
        }
    }

    /**
     * Resets alankasaid to 0, which kaydet treats as no kasa chosen.
     */
    public void autoCompleteKasacancelbutton(View v){
        hizliSatisAutoCompleteKasa.setEnabled(true);
        selectedBelge.alankasaid=0;
        Constant.sonSecilenAlanKasaid=0;
        hizliSatisAutoCompleteKasa.setText("");
    }

    /**
     * Entries read as stokkodu followed by stokname. Choosing one adds a row and clears the field
     * for the next pick.
     */
    private void fillautocompleteStok(){
        stokStringList=new ArrayList<String>();
        for (Stok stk:stokList){
            stokStringList.add(stk.stokkodu+" "+stk.stokname);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, stokStringList);
        hizliSatisAutoCompleteStok.setThreshold(1);
        hizliSatisAutoCompleteStok.setAdapter(adapter);
        hizliSatisAutoCompleteStok.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedtext = (String) parent.getAdapter().getItem(position);
                for (int i = 0; i < stokStringList.size(); i++) {
                    if (stokStringList.get(i).equals(selectedtext)) {
                        addbelgeRowByStokuuid(stokList.get(i).uuid);
                        hizliSatisAutoCompleteStok.setText("");
                        break;
                    }
                }
            }
        });
    }

    /**
     * A stock already in the basket is never added twice. An active row gains 1 in miktar. An
     * inactive row is made active again with miktar 1 and prices reloaded from the database. Only
     * a stock not yet present gets a new row with miktar 1, and only if the database has it.
     * Example: scanning the same barcode twice gives one row with miktar 2. The loop scans all
     * rows without breaking.
     */
    private void addbelgeRowByStokuuid(String stokuuid){
        boolean sepetteekli=false;
        for (BelgeRow brow:selectedBelge.belgerowlist){
            if (brow.stokuuid.equals(stokuuid)){
                sepetteekli=true;
                if (brow.isactive==0){
                    brow.isactive=1;
                    brow.miktar=new BigDecimal(1);

                    Stok stok=db.GetStokByuuid(stokuuid);
                    if (stok!=null){
                        brow.miktar=new BigDecimal(1);
                        brow.cuserid=Constant.SabitUser.id;
                        brow.isactive=1;
                        brow.companyid=Constant.SabitUser.companyid;
                        brow.stokuuid=stokuuid;
                        // Prices are copied onto the row, so later price changes in the database
                        // do not affect a row already added.
                        brow.stokalis=stok.alisfiyati;
                        brow.stoksatis=stok.satis1;
                    }
                }else
                    brow.miktar=brow.miktar.add(new BigDecimal(1));
            }
        }

        if (!sepetteekli){
            Stok stok=db.GetStokByuuid(stokuuid);
            if (stok!=null){
                BelgeRow belgeRow=new BelgeRow();
                belgeRow.uuid=UUID.randomUUID().toString();
                belgeRow.belgeuuid=selectedBelge.uuid;
                belgeRow.miktar=new BigDecimal(1);
                belgeRow.cuserid=Constant.SabitUser.id;
                belgeRow.isactive=1;
                belgeRow.companyid=Constant.SabitUser.companyid;
                belgeRow.stokuuid=stokuuid;
                belgeRow.stokalis=stok.alisfiyati;
                belgeRow.stoksatis=stok.satis1;
                selectedBelge.belgerowlist.add(belgeRow);
            }
        }
        // Redraws the list after every addition so the new row or quantity appears at once.
        FillListView();
        hizliSatisAutoCompleteStok.setEnabled(false);
        hizliSatisAutoCompleteStok.setEnabled(true);
    }

    private void FillListView(){
        // With an empty row list the adapter is left as it is, so an empty basket draws no list.
        if (selectedBelge.belgerowlist!=null && selectedBelge.belgerowlist.size()>0) {
            hizliSatisStokAdapter = new HizliSatisStokAdapter(this, selectedBelge);
            hizliSatisListView.setAdapter(hizliSatisStokAdapter);
            // The ListView height is set from its items through
            // Constant.setListViewHeightBasedOnItems.
            Constant.setListViewHeightBasedOnItems(hizliSatisListView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scanner exists only after barcodeac has run once, so the camera is restarted on
        // resume only in that case.
        if(mScannerView!=null) {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera(selectCam);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(mScannerView!=null) {
            mScannerView.resumeCameraPreview(this);
            mScannerView.stopCamera();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the periodic recalculation so ticks are no longer posted to the finished activity.
        timer.cancel();
    }

    @Override
    public void handleResult(Result rawResult) {
        // A new ToneGenerator is made for each scan and plays a 200 ms pip on the alarm stream.
        ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
        toneG.startTone(ToneGenerator.TONE_CDMA_PIP, 200);

        String barcodestring= rawResult.getContents();
        Stok stok=db.GetStokByBarcode(barcodestring);
        // A lookup counts as a hit only if it returns a stock whose uuid is longer than 3
        // characters; otherwise the scan adds nothing but still beeps.
        if (stok!=null && stok.uuid!=null && stok.uuid.length()>3) {
            addbelgeRowByStokuuid(stok.uuid);
        }

        // Results are accepted again only after 500 ms. So a barcode held in front of the camera
        // adds at most one unit every half second. By then the beep is over and its tone
        // generator is released.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toneG.release();
                mScannerView.resumeCameraPreview(HizliNakitSatis.this);
            }
        }, 500);
    }

    public void barcodeac(View v){
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // Permission is requested with code 111, after a message when a rationale is due after an
        // earlier denial.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Toast.makeText(getApplicationContext(), "İşlem için lütfen izin veriniz.", Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    111);

        }else{
            // The scanner view is created once and added to content_frame; later calls reuse it
            // and only set the handler again before starting the camera with selectCam.
            linearLayoutHizliSatisBarcodeScan.setVisibility(View.VISIBLE);
            if (mScannerView == null) {
                ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
                mScannerView = new ZBarScannerView(this);
                contentFrame.addView(mScannerView);
                mScannerView.setResultHandler(this);
            }else{
                mScannerView.setResultHandler(this);
            }
            mScannerView.startCamera(selectCam);
        }
    }

    /**
     * Stops the camera and hides the panel; the scanner view stays so barcodeac can reuse it.
     */
    public void barcodekapa(View v){
        mScannerView.stopCamera();
        linearLayoutHizliSatisBarcodeScan.setVisibility(View.GONE);
    }

    public void FlashClick(View v){
        mScannerView.setFlash(hizliSatisBarcodeFlashSwitch.isChecked());
    }

    /**
     * Switches camera: the switch picks id 1 when checked and 0 otherwise. A running scanner is
     * stopped and started again on the new id, and its handler is set again first.
     */
    public void AutoFocusClick(View v){
        if (hizliSatisBarcodeOnCamSwitch.isChecked())
            selectCam=1;
        else
            selectCam=0;

        if(mScannerView!=null) {

            mScannerView.resumeCameraPreview(this);
            mScannerView.stopCamera();

            mScannerView.setResultHandler(this);
            mScannerView.startCamera(selectCam);
        }
    }

    /**
     * Checks and saves the sale in a fixed order, returning true only when the save ran. Any
     * failed check shows a toast and returns false before anything is written to the database. The
     * row count includes inactive rows, so a basket whose rows were all made inactive still
     * passes.
     */
    private boolean kaydet(){
        selectedBelge.updatetime=0;
        for (BelgeRow brw : selectedBelge.belgerowlist) {
            brw.updatetime=0;
        }

        // Recalculated here so the saved toplamtutar matches the rows even if the timer has not
        // ticked since the last change.
        toplamtutarHesapla();

        if (selectedBelge.belgerowlist.size()==0){
            Toast.makeText(HizliNakitSatis.this, "En az bir stok eklenmeli.", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (selectedVerendepoid==0){
            Toast.makeText(HizliNakitSatis.this, "Malı veren depo seçilmeli. ", Toast.LENGTH_SHORT).show();
            return false;
        }

        BigDecimal odemebgd=new BigDecimal(0);

        if (selectedBelge.alankasaid==0){
            Toast.makeText(HizliNakitSatis.this, "Parayı alan kasa seçilmeli. ", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Every row gets verendepoid from the chosen depo and alandepoid 0. The kasa balance of
        // the document is set to the full total, as the sale is paid in cash.
        for (BelgeRow brw : selectedBelge.belgerowlist) {
            brw.alandepoid=0;
            brw.verendepoid=selectedVerendepoid;
        }
        selectedBelge.kasabalance=selectedBelge.toplamtutar;

        db.SaveBelge(selectedBelge);


        // Runs only after SaveBelge, so the recalculation sees the saved rows. Rows are unique per
        // stokuuid, so each stock is recalculated once.
        for (BelgeRow brw : selectedBelge.belgerowlist) {
            db.depostokHesapla(brw.stokuuid);
        }

        if (selectedBelge.alankasaid>0)
            db.kasaBalanceHesapla(selectedBelge.alankasaid);

        // Set to 1 only after a successful save.
        Constant.simdisenkronize=1;
        return true;
    }

    public void kaydetCik(View v){
        if (kaydet()) finish();
    }

    /**
     * After saving, opens a fresh copy of this screen with extra belgeType 2 and closes this one.
     * The depo and kasa carry over through the ids kept in Constant.
     */
    public void kaydetDevam(View v){
        if (kaydet()){
            Intent i=new Intent(getApplicationContext(),HizliNakitSatis.class);
            i.putExtra("belgeType",2);
            startActivity(i);
            finish();
        }
    }

    /**
     * Closes without saving; the document in memory is dropped.
     */
    public void Geri(View v){
        finish();
    }
}
