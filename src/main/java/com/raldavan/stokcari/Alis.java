/*
 * Runs the Android screen that creates or edits one document (Belge) of types 1 to 9, whose stock
 * rows, depots, cash boxes, customer account and amounts go to SCDB on save. onCreate reads
 * belgeType from the Intent, loads the pick lists, and fills the auto-complete fields. It then
 * calls FillselectedBelge, changeBelgeType and FillListView in that order. Stock rows come from
 * the stock field or a barcode scan through addbelgeRowByStokuuid. A 500 ms Timer keeps
 * recomputing totals, profit and the account-balance preview into selectedBelge. SaveBelge
 * recomputes once more, checks the rules for the type, saves, refreshes the balances and opens
 * BelgeGoster.
 */
package com.raldavan.stokcari;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Belge;
import com.raldavan.stokcari.DTO.BelgeRow;
import com.raldavan.stokcari.DTO.Cari;
import com.raldavan.stokcari.DTO.Depo;
import com.raldavan.stokcari.DTO.DepoStok;
import com.raldavan.stokcari.DTO.Kasa;
import com.raldavan.stokcari.DTO.Stok;
import com.raldavan.stokcari.ListAdapter.BelgeAlisSatisAdapter;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class Alis extends AppCompatActivity implements ZBarScannerView.ResultHandler  {
    /**
     * Database handle built in onCreate. Every lookup, the save and the balance recalculations
     * after it go through this one object.
     */
    SCDB db;
    /**
     * The document on screen. FillselectedBelge creates it, the picker handlers and the timer
     * write into it, and SaveBelge hands it to the database.
     */
    Belge selectedBelge;
    /**
     * Null for a new document. When editing, it comes from its own GetBelgeByuuid call. The
     * balance preview uses it to back out the amounts from before this edit, and SaveBelge
     * recalculates its account and cash boxes.
     */
    Belge eskiBelge;
    /**
     * Read from the "belgeType" extra, defaulting to 0. Outside 1..9, changeBelgeType shows
     * nothing and leaves selectedBelge.belgetype untouched, and SaveBelge then saves nothing.
     */
    int belgeType;
    /**
     * Receiving depot id. It is held here rather than on the document; 0 means none picked.
     * SaveBelge copies it onto every row.
     */
    int selectedAlanDepoid;
    /**
     * Giving depot id, with the same rules as the receiving one. While it is above 0, the stock
     * labels also show the quantity on hand in this depot.
     */
    int selectedVerendepoid;
    /**
     * Account picked through setBelgeCariid; its balance is the base of the preview. Clearing the
     * account field empties selectedBelge.cariuuid but leaves this set, so the save checks test
     * both.
     */
    Cari selectedCari;

    TextView alisTextViewTitle,textViewalisCari;
    TextView textViewVerenDepo,textViewAlanDepo,textViewalisToplamtutar,textViewVerenKasa
            ,textViewAlanKasa;
    /**
     * Runs toplamtutarHesapla every 500 ms; onDestroy cancels it.
     */
    Timer timer ;

    FrameLayout frameLayoutalisAlanDepo,frameLayoutalisVerenDepo, frameLayoutalisVerenKasa, frameLayoutalisAlanKasa,frameLayoutalisCari,frameLayoutAutoCompleteStok;
    LinearLayout linearLayoutalisToplamTutar,frameLayoutAlisstok,alisLinearLayoutGuncelBakiye;
    EditText alisEditTextDate,alisEditTextIndirim,alisEditTextBelgeNo,alisEditTextOdeme,alisEditTextNote;
    TextView alisTextViewIndirimtutari,alisTextViewOdemetutari,alisTextViewCariGuncelBakiyehesaplanmis;
    Button buttonSave,buttoncalendaredit;
    AutoCompleteTextView alisAutoCompleteVerenDepo,alisAutoCompleteDepo,alisAutoCompleteCari,alisAutoCompleteStok,
            alisAutoCompleteVerenKasa,alisAutoCompleteKasa;
    ListView alisatisListView;
    BelgeAlisSatisAdapter belgealissatisadapter;

    /**
     * cariList and cariStringList share indexes: label i belongs to item i. The click handler maps
     * a label back by the first equal string, so two identical labels always pick the first item.
     */
    List<Cari> cariList;
    List<String> cariStringList;

    /**
     * Same index pairing as the account lists. The labels are rebuilt whenever the giving depot
     * changes.
     */
    List<Stok> stokList;
    List<String> stokStringList;

    /**
     * One label list feeds both depot fields, each through its own adapter. Two depots with the
     * same name resolve to the first.
     */
    List<Depo> depoList;
    List<String> depoStringList;

    /**
     * Feeds both cash-box fields, with the same index pairing and first-match rule as the depots.
     */
    List<Kasa> kasaList;
    List<String> kasaStringList;

    /**
     * Reused by the date and time pickers, which write one after the other into this Calendar
     * before it is turned into belgetarihi.
     */
    Calendar date;

    //for barcode scan
    LinearLayout linearLayoutBarcodeScan;
    /**
     * Created on the first successful barcodeac and reused after that. Until then it is null,
     * which is why onResume and onPause check it.
     */
    private ZBarScannerView mScannerView;
    /**
     * The switch states are applied when the camera starts and again whenever the user toggles
     * them.
     */
    Switch StokDetailBarcodeFlashSwitch,StokDetailBarcodeAutoFocusSwitch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alis);

        // Without extras, belgeType stays 0.
        if (this.getIntent().getExtras() != null) {
            Bundle b = this.getIntent().getExtras();
            belgeType=b.getInt("belgeType", 0);
        }
        db = new SCDB(Alis.this.getApplicationContext());
        cariList=db.GetCariList(1);
        depoList=db.GetYetkiliDepoList();
        stokList=db.GetStokList(1);
        kasaList=db.GetYetkiliKasaList();

        textViewalisCari=(TextView)findViewById(R.id.textViewalisCari);
        frameLayoutalisCari=(FrameLayout)findViewById(R.id.frameLayoutalisCari);
        alisAutoCompleteCari=(AutoCompleteTextView)findViewById(R.id.alisAutoCompleteCari);
        alisAutoCompleteDepo=(AutoCompleteTextView)findViewById(R.id.alisAutoCompleteDepo);
        alisAutoCompleteStok=(AutoCompleteTextView)findViewById(R.id.alisAutoCompleteStok);
        alisEditTextDate=(EditText)findViewById(R.id.alisEditTextDate);
        alisAutoCompleteVerenDepo=(AutoCompleteTextView)findViewById(R.id.alisAutoCompleteVerenDepo);
        alisTextViewTitle=(TextView)findViewById(R.id.alisTextViewTitle);
        textViewVerenDepo=(TextView)findViewById(R.id.textViewVerenDepo);
        frameLayoutalisVerenDepo=(FrameLayout) findViewById(R.id.frameLayoutalisVerenDepo);
        textViewAlanDepo=(TextView)findViewById(R.id.textViewAlanDepo);
        frameLayoutalisAlanDepo=(FrameLayout) findViewById(R.id.frameLayoutalisAlanDepo);
        alisatisListView=(ListView)findViewById(R.id.alisatisListView);

        textViewalisToplamtutar=(TextView)findViewById(R.id.textViewalisToplamtutar);

        textViewVerenKasa=(TextView)findViewById(R.id.textViewVerenKasa);
        frameLayoutalisVerenKasa=(FrameLayout)findViewById(R.id.frameLayoutalisVerenKasa);
        alisAutoCompleteVerenKasa=(AutoCompleteTextView)findViewById(R.id.alisAutoCompleteVerenKasa);
        textViewAlanKasa=(TextView)findViewById(R.id.textViewAlanKasa);
        frameLayoutalisAlanKasa=(FrameLayout)findViewById(R.id.frameLayoutalisAlanKasa);
        alisAutoCompleteKasa=(AutoCompleteTextView)findViewById(R.id.alisAutoCompleteKasa);

        alisEditTextBelgeNo=(EditText)findViewById(R.id.alisEditTextBelgeNo);
        frameLayoutAlisstok=(LinearLayout) findViewById(R.id.frameLayoutAlisstok);
        linearLayoutalisToplamTutar=(LinearLayout)findViewById(R.id.linearLayoutalisToplamTutar);
        alisTextViewIndirimtutari=(TextView)findViewById(R.id.alisTextViewIndirimtutari);
        alisEditTextIndirim=(EditText)findViewById(R.id.alisEditTextIndirim);
        alisTextViewOdemetutari=(TextView)findViewById(R.id.alisTextViewOdemetutari);
        alisEditTextOdeme=(EditText)findViewById(R.id.alisEditTextOdeme);
        alisLinearLayoutGuncelBakiye=(LinearLayout)findViewById(R.id.alisLinearLayoutGuncelBakiye);
        alisTextViewCariGuncelBakiyehesaplanmis=(TextView)findViewById(R.id.alisTextViewCariGuncelBakiyehesaplanmis);
        alisEditTextNote=(EditText)findViewById(R.id.alisEditTextNote);
        buttonSave=(Button)findViewById(R.id.buttonSave);
        buttoncalendaredit=(Button)findViewById(R.id.buttoncalendaredit);

        linearLayoutBarcodeScan=(LinearLayout)findViewById(R.id.linearLayoutBarcodeScan);
        StokDetailBarcodeFlashSwitch=(Switch)findViewById(R.id.StokDetailBarcodeFlashSwitch);
        StokDetailBarcodeAutoFocusSwitch=(Switch)findViewById(R.id.StokDetailBarcodeAutoFocusSwitch);
        frameLayoutAutoCompleteStok=(FrameLayout)findViewById(R.id.frameLayoutAutoCompleteStok);

        // The fields are filled before FillselectedBelge because its setBelge*id calls write into
        // them. setBelgeVerenDepoid also rebuilds the stock labels with quantities.
        fillautocompleteCari();
        fillAutoCompleteDepo();
        fillautocompleteStok();
        fillAutoCompleteKasa();

        // Autofocus starts on and flash off; barcodeac passes these states to the camera.
        StokDetailBarcodeAutoFocusSwitch.setChecked(true);
        StokDetailBarcodeFlashSwitch.setChecked(false);


        // The order matters. FillselectedBelge creates selectedBelge, changeBelgeType then writes
        // its belgetype, and FillListView reads its rows. Swapping the first two would dereference
        // a null document.
        FillselectedBelge();
        changeBelgeType();
        FillListView();


        // The task runs on a Timer thread but posts the work to the UI thread, because it reads
        // EditTexts and sets TextViews. It starts at once and repeats every 500 ms, so typed
        // payment or discount amounts reach the document and the preview without text listeners.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {toplamtutarHesapla();
                    }});
            }
        },0,500);

        // With a threshold of 1, the list would otherwise appear only after a character is typed.
        // Focus opens it at once.
        alisAutoCompleteCari.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    try {
                        alisAutoCompleteCari.showDropDown();
                } catch (Exception e) { }
            }
        });
        alisAutoCompleteDepo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    alisAutoCompleteDepo.showDropDown();
            }
        });
        alisAutoCompleteStok.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    alisAutoCompleteStok.showDropDown();
            }
        });
        alisAutoCompleteVerenDepo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    alisAutoCompleteVerenDepo.showDropDown();
            }
        });
        alisAutoCompleteVerenKasa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    alisAutoCompleteVerenKasa.showDropDown();
            }
        });
        alisAutoCompleteKasa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    alisAutoCompleteKasa.showDropDown();
            }
        });


        // Group 100 is the only group that gets the date-edit button. The same group also passes
        // the owner check in FillselectedBelge.
        if(Constant.SabitUser.groupid==100){buttoncalendaredit.setVisibility(View.VISIBLE);}

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * With no rows, nothing changes. Otherwise a new adapter is built on the whole document each
     * time, so rows added or reactivated by addbelgeRowByStokuuid appear, and the list height is
     * reset for the new items.
     */
    private void FillListView() {
        if (selectedBelge.belgerowlist !=null && selectedBelge.belgerowlist.size()>0){
            belgealissatisadapter  = new BelgeAlisSatisAdapter(this,selectedBelge);
            alisatisListView.setAdapter(belgealissatisadapter);
            Constant.setListViewHeightBasedOnItems(alisatisListView);
        }
    }
    /**
     * Recomputes the money fields of selectedBelge from its rows and the typed amounts, depending
     * on belgetype. It also shows the account's balance as it would stand after this document.
     * That is selectedCari.balance plus this document's effect, minus the old effect when
     * eskiBelge is on the same account. The effect itself goes into selectedBelge.caribalance.
     * Type 3 has no branch, so its totals stay as they are.
     */
    private void toplamtutarHesapla() {
        try {
            // Only active rows count. Type 1 prices at the purchase price, for example 2×10 + 3×5
            // = 35. Type 2 prices at the sale price and adds (stoksatis − stokalis) × miktar to
            // profit. Type 1 profit stays 0.
            if ( selectedBelge !=null && (selectedBelge.belgetype==1 ||  selectedBelge.belgetype==2)) {
                BigDecimal toplamtutar = new BigDecimal(0);
                BigDecimal gelir = new BigDecimal(0);
                for (BelgeRow br : selectedBelge.belgerowlist) {
                    if (br.isactive == 1) {
                        if (selectedBelge.belgetype == 1) {
                            toplamtutar = toplamtutar.add(br.miktar.multiply(br.stokalis));
                        } else if (selectedBelge.belgetype == 2) {
                            toplamtutar = toplamtutar.add(br.miktar.multiply(br.stoksatis));
                            BigDecimal birimGelir = new BigDecimal(0);
                            birimGelir = br.stoksatis.subtract(br.stokalis);
                            gelir = gelir.add(birimGelir.multiply(br.miktar));
                        }
                    }
                }
                selectedBelge.toplamtutar = toplamtutar;
                textViewalisToplamtutar.setText(Cevir.BigDecimalToStrForMoney(selectedBelge.toplamtutar));

                selectedBelge.kar = gelir;
            }

            // Example: total 35, payment 20, balance 100. The unpaid 15 gives a preview of 85, and
            // the effect stored is −15. When editing, say the old document had 30 with 10 paid.
            // The stored balance already holds its −20, so the preview becomes 85 − 10 + 30 = 105.
            if ( selectedBelge !=null && selectedBelge.belgetype == 1) { //alis
                selectedBelge.kasabalance = Cevir.StrtoBigdecimalForEdittextMoney(alisEditTextOdeme.getText().toString());
                if (selectedCari != null) {
                    BigDecimal caribalance = new BigDecimal(0);
                    BigDecimal toplamtutarRow = new BigDecimal(0);
                    toplamtutarRow = selectedBelge.toplamtutar.subtract(selectedBelge.kasabalance);
                    caribalance = selectedCari.balance.subtract(toplamtutarRow);

                    if (eskiBelge != null && eskiBelge.cariuuid.equals(selectedCari.uuid)) {
                        caribalance = caribalance.subtract(eskiBelge.kasabalance).add(eskiBelge.toplamtutar);
                    }
                    alisTextViewCariGuncelBakiyehesaplanmis.setText(Cevir.BigDecimalToStrForMoney(caribalance));

                    selectedBelge.caribalance = toplamtutarRow.multiply(new BigDecimal(-1));
                }
            } else if ( selectedBelge !=null && selectedBelge.belgetype == 2) { //satis
                selectedBelge.indirim = Cevir.StrtoBigdecimalForEdittextMoney(alisEditTextIndirim.getText().toString());
                selectedBelge.kasabalance = Cevir.StrtoBigdecimalForEdittextMoney(alisEditTextOdeme.getText().toString());
                // Profit is rebuilt from the rows just above on every call, so subtracting the
                // discount here does not pile up across timer ticks. For example, a margin of 20
                // with a discount of 5 gives 15.
                selectedBelge.kar = selectedBelge.kar.subtract(selectedBelge.indirim);
                BigDecimal odenen = new BigDecimal(0);
                odenen = selectedBelge.kasabalance.add(selectedBelge.indirim);
                BigDecimal toplamtutarRow = new BigDecimal(0);
                toplamtutarRow = selectedBelge.toplamtutar.subtract(odenen);

                if (selectedCari != null) {
                    BigDecimal caribalance = new BigDecimal(0);
                    caribalance = selectedCari.balance.add(toplamtutarRow);

                    if (eskiBelge != null && eskiBelge.cariuuid.equals(selectedCari.uuid)) {
                        caribalance = caribalance.add(eskiBelge.kasabalance).add(eskiBelge.indirim).subtract(eskiBelge.toplamtutar);
                    }
                    alisTextViewCariGuncelBakiyehesaplanmis.setText(Cevir.BigDecimalToStrForMoney(caribalance));

                    selectedBelge.caribalance = toplamtutarRow;
                }
            } else if ( selectedBelge !=null && selectedBelge.belgetype == 4) { //kasa para girişi
                selectedBelge.kasabalance = Cevir.StrtoBigdecimalForEdittextMoney(alisEditTextOdeme.getText().toString());
                if (selectedCari != null) {
                    BigDecimal caribalance = new BigDecimal(0);
                    caribalance = selectedCari.balance.subtract(selectedBelge.kasabalance);

                    if (eskiBelge != null && eskiBelge.cariuuid.equals(selectedCari.uuid)) {
                        caribalance = caribalance.add(eskiBelge.kasabalance);
                    }
                    alisTextViewCariGuncelBakiyehesaplanmis.setText(Cevir.BigDecimalToStrForMoney(caribalance));

                    selectedBelge.caribalance = selectedBelge.kasabalance.multiply(new BigDecimal(-1));
                }
            } else if ( selectedBelge !=null && selectedBelge.belgetype == 5) { //kasa para cıkısı
                selectedBelge.kasabalance = Cevir.StrtoBigdecimalForEdittextMoney(alisEditTextOdeme.getText().toString());
                if (selectedCari != null) {
                    BigDecimal caribalance = new BigDecimal(0);
                    caribalance = selectedCari.balance.add(selectedBelge.kasabalance);

                    if (eskiBelge != null && eskiBelge.cariuuid.equals(selectedCari.uuid)) {
                        caribalance = caribalance.subtract(eskiBelge.kasabalance);
                    }
                    alisTextViewCariGuncelBakiyehesaplanmis.setText(Cevir.BigDecimalToStrForMoney(caribalance));

                    selectedBelge.caribalance = selectedBelge.kasabalance;
                }
            } else if ( selectedBelge !=null && selectedBelge.belgetype == 6) { //kasalar arası transfer
                // A transfer between cash boxes touches no account; only the amount is kept.
                selectedBelge.kasabalance = Cevir.StrtoBigdecimalForEdittextMoney(alisEditTextOdeme.getText().toString());
            } else if ( selectedBelge !=null && selectedBelge.belgetype == 7) { //alış iade
                BigDecimal toplamtutar = new BigDecimal(0);
                BigDecimal gelir = new BigDecimal(0);
                for (BelgeRow br : selectedBelge.belgerowlist) {
                    if (br.isactive == 1) {
                        toplamtutar = toplamtutar.add(br.miktar.multiply(br.stokalis));
                    }
                }
                selectedBelge.toplamtutar = toplamtutar;
                textViewalisToplamtutar.setText(Cevir.BigDecimalToStrForMoney(selectedBelge.toplamtutar));

                selectedBelge.kar = gelir;

                if ( selectedBelge !=null && selectedCari != null) {
                    BigDecimal caribalance = new BigDecimal(0);
                    caribalance = selectedCari.balance.add(selectedBelge.toplamtutar);

                    if (eskiBelge != null && eskiBelge.cariuuid.equals(selectedCari.uuid)) {
                        caribalance = caribalance.subtract(eskiBelge.toplamtutar);
                    }
                    alisTextViewCariGuncelBakiyehesaplanmis.setText(Cevir.BigDecimalToStrForMoney(caribalance));

                    selectedBelge.caribalance = selectedBelge.toplamtutar;
                }
            } else if ( selectedBelge !=null && selectedBelge.belgetype == 8) { //satış iade
                BigDecimal toplamtutar = new BigDecimal(0);
                BigDecimal gelir = new BigDecimal(0);
                for (BelgeRow br : selectedBelge.belgerowlist) {
                    if (br.isactive == 1) {
                        toplamtutar = toplamtutar.add(br.miktar.multiply(br.stoksatis));
                        BigDecimal birimGelir = new BigDecimal(0);
                        birimGelir = br.stoksatis.subtract(br.stokalis);
                        gelir = gelir.add(birimGelir.multiply(br.miktar));
                    }
                }
                selectedBelge.toplamtutar = toplamtutar;
                textViewalisToplamtutar.setText(Cevir.BigDecimalToStrForMoney(selectedBelge.toplamtutar));

                selectedBelge.kar = gelir.multiply(new BigDecimal(-1));

                if ( selectedBelge !=null && selectedCari != null) {
                    BigDecimal caribalance = new BigDecimal(0);
                    caribalance = selectedCari.balance.subtract(selectedBelge.toplamtutar);

                    if (eskiBelge != null && eskiBelge.cariuuid.equals(selectedCari.uuid)) {
                        caribalance = caribalance.add(eskiBelge.toplamtutar);
                    }
                    alisTextViewCariGuncelBakiyehesaplanmis.setText(Cevir.BigDecimalToStrForMoney(caribalance));

                    selectedBelge.caribalance = selectedBelge.toplamtutar.multiply(new BigDecimal(-1));
                }
            } else if ( selectedBelge !=null && selectedBelge.belgetype == 9) { //fire-zayi
                BigDecimal toplamtutar = new BigDecimal(0);
                for (BelgeRow br : selectedBelge.belgerowlist) {
                    if (br.isactive == 1) {
                        toplamtutar = toplamtutar.add(br.miktar.multiply(br.stokalis));
                    }
                }
                selectedBelge.toplamtutar = toplamtutar;
                textViewalisToplamtutar.setText(Cevir.BigDecimalToStrForMoney(selectedBelge.toplamtutar));
                selectedBelge.kar = toplamtutar.multiply(new BigDecimal(-1));
            }
        } catch (Exception ex) {
            // Any exception ends this pass with nothing shown, and the next tick 500 ms later
            // tries again.
            ex.getMessage();
        }
    }
    /**
     * Sets the title and belgetype, and makes visible the fields the type uses. Each branch only
     * turns views visible and never hides one, so the rest stay as the layout declares them. On an
     * edit, the intent's type overwrites the stored one.
     */
    private void changeBelgeType() {
        // Type 1 needs an account, a receiving depot and a paying cash box, plus total, stock rows
        // and payment.
        if ( belgeType==1) {
            alisTextViewTitle.setText("Alış");
            textViewalisCari.setVisibility(View.VISIBLE);
            frameLayoutalisCari.setVisibility(View.VISIBLE);

            frameLayoutalisAlanDepo.setVisibility(View.VISIBLE);
            textViewAlanDepo.setVisibility(View.VISIBLE);

            frameLayoutalisVerenKasa.setVisibility(View.VISIBLE);
            textViewVerenKasa.setVisibility(View.VISIBLE);

            selectedBelge.belgetype = 1;

            linearLayoutalisToplamTutar.setVisibility(View.VISIBLE);
            frameLayoutAlisstok.setVisibility(View.VISIBLE);

            alisTextViewOdemetutari.setVisibility(View.VISIBLE);
            alisEditTextOdeme.setVisibility(View.VISIBLE);
        }
        else if ( belgeType==2) {
            alisTextViewTitle.setText("Satış");
            textViewalisCari.setVisibility(View.VISIBLE);
            frameLayoutalisCari.setVisibility(View.VISIBLE);

            frameLayoutalisVerenDepo.setVisibility(View.VISIBLE);
            textViewVerenDepo.setVisibility(View.VISIBLE);

            frameLayoutalisAlanKasa.setVisibility(View.VISIBLE);
            textViewAlanKasa.setVisibility(View.VISIBLE);

            selectedBelge.belgetype = 2;

            linearLayoutalisToplamTutar.setVisibility(View.VISIBLE);
            alisEditTextIndirim.setVisibility(View.VISIBLE);
            alisTextViewIndirimtutari.setVisibility(View.VISIBLE);
            frameLayoutAlisstok.setVisibility(View.VISIBLE);

            alisTextViewOdemetutari.setVisibility(View.VISIBLE);
            alisEditTextOdeme.setVisibility(View.VISIBLE);
        }
        else if (belgeType==3) {
            alisTextViewTitle.setText("Depolar Arası Transfer");
            selectedBelge.belgetype = 3;

            frameLayoutalisVerenDepo.setVisibility(View.VISIBLE);
            textViewVerenDepo.setVisibility(View.VISIBLE);

            frameLayoutalisAlanDepo.setVisibility(View.VISIBLE);
            textViewAlanDepo.setVisibility(View.VISIBLE);

            frameLayoutAlisstok.setVisibility(View.VISIBLE);
        }
        else if (belgeType==4) {  //kasa para girişi
            alisTextViewTitle.setText("Kasa Para Girişi");
            selectedBelge.belgetype = 4;

            textViewalisCari.setVisibility(View.VISIBLE);
            frameLayoutalisCari.setVisibility(View.VISIBLE);

            frameLayoutalisAlanKasa.setVisibility(View.VISIBLE);
            textViewAlanKasa.setVisibility(View.VISIBLE);

            alisTextViewOdemetutari.setVisibility(View.VISIBLE);
            alisEditTextOdeme.setVisibility(View.VISIBLE);
        }
        else if (belgeType==5) {  //kasa para çıkışı
            alisTextViewTitle.setText("Kasa Para Çıkışı");
            selectedBelge.belgetype = 5;
            textViewalisCari.setVisibility(View.VISIBLE);
            frameLayoutalisCari.setVisibility(View.VISIBLE);

            frameLayoutalisVerenKasa.setVisibility(View.VISIBLE);
            textViewVerenKasa.setVisibility(View.VISIBLE);

            alisTextViewOdemetutari.setVisibility(View.VISIBLE);
            alisEditTextOdeme.setVisibility(View.VISIBLE);
        }
        else if (belgeType==6) {  //kasalar arası transfer
            alisTextViewTitle.setText("Kasalar Arası Transfer");
            selectedBelge.belgetype = 6;

            frameLayoutalisAlanKasa.setVisibility(View.VISIBLE);
            textViewAlanKasa.setVisibility(View.VISIBLE);

            frameLayoutalisVerenKasa.setVisibility(View.VISIBLE);
            textViewVerenKasa.setVisibility(View.VISIBLE);

            alisTextViewOdemetutari.setVisibility(View.VISIBLE);
            alisEditTextOdeme.setVisibility(View.VISIBLE);
        }
        else if ( belgeType==7) {  //alış iade
            alisTextViewTitle.setText("Alış İade");
            textViewalisCari.setVisibility(View.VISIBLE);
            frameLayoutalisCari.setVisibility(View.VISIBLE);

            selectedBelge.belgetype = 7;

            frameLayoutAlisstok.setVisibility(View.VISIBLE);
            frameLayoutalisVerenDepo.setVisibility(View.VISIBLE);
            textViewVerenDepo.setVisibility(View.VISIBLE);
            linearLayoutalisToplamTutar.setVisibility(View.VISIBLE);
        }
        else if ( belgeType==8) {  //satış iade
            alisTextViewTitle.setText("Satış İade");
            textViewalisCari.setVisibility(View.VISIBLE);
            frameLayoutalisCari.setVisibility(View.VISIBLE);

            selectedBelge.belgetype = 8;

            frameLayoutAlisstok.setVisibility(View.VISIBLE);
            frameLayoutalisAlanDepo.setVisibility(View.VISIBLE);
            textViewAlanDepo.setVisibility(View.VISIBLE);
            linearLayoutalisToplamTutar.setVisibility(View.VISIBLE);
        }
        else if ( belgeType==9) {  //fire-zayi
            alisTextViewTitle.setText("Fire - Zayi");

            selectedBelge.belgetype = 9;

            frameLayoutAlisstok.setVisibility(View.VISIBLE);
            frameLayoutalisVerenDepo.setVisibility(View.VISIBLE);
            textViewVerenDepo.setVisibility(View.VISIBLE);
            linearLayoutalisToplamTutar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the document named by the "uuid" extra, or builds a new one, and then shows its date,
     * number and note. A uuid of 3 characters or fewer counts as a new document.
     */
    private void FillselectedBelge() {
        String uuid = "";
        if (this.getIntent().getExtras() != null) {
            Bundle b = this.getIntent().getExtras();
            uuid=b.getString("uuid", "");
        }
        if (uuid.length() > 3){ //belge  düzenle
            // Two separate lookups: selectedBelge takes the edits while eskiBelge holds the stored
            // amounts for the preview and for the recalculations after save.
            selectedBelge = db.GetBelgeByuuid(uuid);
            eskiBelge = db.GetBelgeByuuid(uuid);

            // Each saved link is shown again through the same setters the pickers use, which also
            // lock the fields.
            if (selectedBelge.cariuuid != null && selectedBelge.cariuuid.length() > 3) {setBelgeCariid(selectedBelge.cariuuid); }
            if (selectedBelge.verenkasaid > 0) { setBelgeVerenKasaid(selectedBelge.verenkasaid); }
            if (selectedBelge.alankasaid > 0) { setBelgeKasaid(selectedBelge.alankasaid);}
            if (selectedBelge.belgerowlist!=null && selectedBelge.belgerowlist.size() > 0) {
                // The depots are taken from the first row only. SaveBelge writes the same pair
                // onto every row, so the first row stands for all.
                setBelgeDepoid(selectedBelge.belgerowlist.get(0).alandepoid);
                setBelgeVerenDepoid(selectedBelge.belgerowlist.get(0).verendepoid); }

            // The typed fields are the source the timer reads back. They must hold the saved
            // amounts, or the first tick would overwrite kasabalance and indirim.
            alisEditTextOdeme.setText(Cevir.BigDecimaltoSTRForEdittextMoney(selectedBelge.kasabalance));
            alisEditTextIndirim.setText(Cevir.BigDecimaltoSTRForEdittextMoney(selectedBelge.indirim));
            // Only the creator or group 100 may save an existing document; anyone else sees it
            // with Save disabled.
            if (selectedBelge.cuserid != Constant.SabitUser.id && Constant.SabitUser.groupid!=100) {
                buttonSave.setEnabled(false);
            }
        } else{ //yeni belge
            selectedBelge = new Belge();
            selectedBelge.uuid = UUID.randomUUID().toString();
            selectedBelge.belgerowlist = new ArrayList<>();
            // Seconds since the epoch, stored as an int.
            selectedBelge.belgetarihi = (int) (System.currentTimeMillis() / 1000L);

            selectedBelge.cariuuid = "";
            selectedBelge.cuserid = Constant.SabitUser.id;
            selectedBelge.uuserid = Constant.SabitUser.id;
            selectedBelge.updatetime = 0;
            selectedBelge.companyid = Constant.SabitUser.companyid;
            selectedBelge.isactive = 1;
            selectedBelge.belgeno = "";
            selectedBelge.note = "";
            // All amounts start at 0 so the timer and SaveBelge can compare and subtract without
            // nulls.
            selectedBelge.caribalance = new BigDecimal(0);
            selectedBelge.kasabalance = new BigDecimal(0);
            selectedBelge.toplamtutar = new BigDecimal(0);
            selectedBelge.kar = new BigDecimal(0);
            selectedBelge.indirim = new BigDecimal(0);
            selectedBelge.kdv = new BigDecimal(0);
            selectedBelge.konum = "konum";

            String exuuid = "";
            if (this.getIntent().getExtras() != null) {
                Bundle b = this.getIntent().getExtras();
                exuuid=b.getString("exuuid", "");
            }
            selectedBelge.exuuid = exuuid;

            // An account passed by the caller is linked the same way a user pick would be.
            if (this.getIntent().getExtras() != null) {
                Bundle b = this.getIntent().getExtras();
                String carituuid=b.getString("cariuuid", "");
                if (carituuid.length() > 3) {
                    setBelgeCariid(carituuid);
                }
            }

            // When the user may use exactly one depot or cash box, it is preselected for the side
            // the type uses. Types 3 and 6 need two different ones, so they get none.
            if (belgeType==1) {
                if(depoList.size()==1){ setBelgeDepoid(depoList.get(0).id); }
            } else if (belgeType==2) {
                if(depoList.size()==1){ setBelgeVerenDepoid(depoList.get(0).id); }
            } else if (belgeType==4) { //kasa para girişi
                if(kasaList.size()==1){ setBelgeKasaid(kasaList.get(0).id); }
            } else if (belgeType==5) { //kasa para çıkışı
                if(kasaList.size()==1){ setBelgeVerenKasaid(kasaList.get(0).id); }
            } else if ( belgeType==7) {  //alış iade
                if(depoList.size()==1){ setBelgeVerenDepoid(depoList.get(0).id); }
            } else if ( belgeType==8) {  //satış iade
                if(depoList.size()==1){ setBelgeDepoid(depoList.get(0).id); }
            }else if ( belgeType==9) {  //fire-zayi
                if(depoList.size()==1){ setBelgeVerenDepoid(depoList.get(0).id); }
            }
        }
        // Runs for both new and edited documents.
        alisEditTextDate.setText(Cevir.UtctoStrDateUzun(selectedBelge.belgetarihi));
        alisEditTextBelgeNo.setText(selectedBelge.belgeno);
        alisEditTextNote.setText(selectedBelge.note);
    }


    /**
     * Builds the stock labels as code plus name. When a giving depot is set, each label also shows
     * that depot's quantity with its unit. Unit type 1 is shown with 0 decimals and any other with
     * 3.
     */
    private void fillautocompleteStok() {
        stokStringList = new ArrayList<String>();
        for (Stok stok : stokList) {
            if(selectedVerendepoid>0){
                DepoStok ds = db.GetDepoStokBystokuuidanddepoid(stok.uuid,selectedVerendepoid);
               String birim="";
                if(stok.birimtypeid==1){
                    //tam sayı
                    birim=Cevir.BigDecimaltoSTRForEdittextMiktar(ds.miktar,0)+" "+stok.birim;
                }else{
                    birim=Cevir.BigDecimaltoSTRForEdittextMiktar(ds.miktar,3)+" "+stok.birim;
                }
                stokStringList.add(stok.stokkodu + " " + stok.stokname+" ("+birim+")");
            }else{
                stokStringList.add(stok.stokkodu + " " + stok.stokname);
            }
        }

        // A threshold of 1 starts suggesting after one typed character.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Alis.this, android.R.layout.simple_list_item_1, stokStringList);
        alisAutoCompleteStok.setThreshold(1);
        alisAutoCompleteStok.setAdapter(adapter);

        alisAutoCompleteStok.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is mapped back to stokList by position in stokStringList, so two
                // identical labels always add the first stock.
                String selected = (String) parent.getAdapter().getItem(position);

                for (int i = 0; i < stokStringList.size(); i++) {
                    if (stokStringList.get(i).equals(selected)) {
                        addbelgeRowByStokuuid(stokList.get(i).uuid);
                        // The field is cleared so the next search starts empty.
                        alisAutoCompleteStok.setText("");
                        break;
                    }
                }
            }
        });
    }

    /**
     * Adds one unit of a stock to the document. A matching active row gains 1. A matching inactive
     * row is reactivated at 1 with its prices reloaded. With no match, a new row at 1 is appended.
     * Scanning the same item three times gives one row with miktar 3.
     */
    private void addbelgeRowByStokuuid(String stokuuid){
        boolean hasRow = false;
        for (BelgeRow br : selectedBelge.belgerowlist) {
            if (br.stokuuid.equals(stokuuid)) {
                if (br.isactive == 0) {
                    br.isactive = 1;
                    br.miktar = new BigDecimal(1);
                    Stok stok = db.GetStokByuuid(stokuuid);
                    if (stok != null) {
                        br.miktar = new BigDecimal(1);
                        br.cuserid=Constant.SabitUser.id;
                        br.isactive=1;
                        br.companyid=Constant.SabitUser.companyid;
                        br.stokuuid = stokuuid;
                        br.stokalis = stok.alisfiyati;
                        // The sale price follows the account's salespriceid 1, 2 or 3. This needs
                        // both a selected account and a linked cariuuid; otherwise satis1 is used.
                        if (selectedCari != null && selectedBelge.cariuuid.length() > 3) {  //cari satış fiyatı
                            if (selectedCari.salespriceid == 1) {
                                br.stoksatis = stok.satis1;
                            } else if (selectedCari.salespriceid == 2) {
                                br.stoksatis = stok.satis2;
                            } else if (selectedCari.salespriceid == 3) {
                                br.stoksatis = stok.satis3;
                            }
                        }
                        else { br.stoksatis = stok.satis1; }
                    }
                } else {
                    br.miktar = br.miktar.add(new BigDecimal(1));
                }
                hasRow = true;
            }
        }
        if (hasRow == false) {
            Stok stok = db.GetStokByuuid(stokuuid);
            if (stok != null) {
                BelgeRow br = new BelgeRow();
                br.uuid = UUID.randomUUID().toString();
                br.belgeuuid = selectedBelge.uuid;
                br.miktar = new BigDecimal(1);
                br.cuserid=Constant.SabitUser.id;
                br.isactive=1;
                br.companyid=Constant.SabitUser.companyid;

                br.stokuuid = stokuuid;
                // Prices are copied from the stock record when the row is created. A later price
                // change does not move rows already in the document.
                br.stokalis = stok.alisfiyati;

                // Same price choice as for a reactivated row. A salespriceid outside 1..3 also
                // falls back to satis1.
                if (selectedCari != null && selectedBelge.cariuuid.length() > 3) {  //cari satış fiyatı
                    if(selectedCari.salespriceid==1){br.stoksatis=stok.satis1;}
                    else  if(selectedCari.salespriceid==2){br.stoksatis=stok.satis2;}
                    else  if(selectedCari.salespriceid==3){br.stoksatis=stok.satis3;}
                    else{br.stoksatis=stok.satis1; }
                } else { br.stoksatis = stok.satis1;}
                selectedBelge.belgerowlist.add(br);
            }
        }
        // Rebuilds the list so the new or changed row shows.
        FillListView();
        alisAutoCompleteStok.setEnabled(false);
        alisAutoCompleteStok.setEnabled(true);
    }

    /**
     * The labels are code plus title. After a pick, the field shows only the title and is locked
     * until the cancel button.
     */
    private void fillautocompleteCari() {
        cariStringList = new ArrayList<String>();
        for(Cari item:cariList){
            cariStringList.add(item.carikodu+" "+item.unvani);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Alis.this, android.R.layout.simple_list_item_1,cariStringList);
        alisAutoCompleteCari.setThreshold(1);
        alisAutoCompleteCari.setAdapter(adapter);

        alisAutoCompleteCari.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selected = (String) parent.getAdapter().getItem(position);

                for (int i = 0; i < cariStringList.size(); i++) {
                    if (cariStringList.get(i).equals(selected)) {
                        setBelgeCariid(cariList.get(i).uuid);
                        break;
                    }
                }
            }
        });
    }
    /**
     * An unknown uuid changes nothing. Otherwise it links the account, locks the field, and shows
     * the balance row that the timer fills.
     */
    private void setBelgeCariid(String cariuuuid) {
        Cari item = db.GetCariByuuid(cariuuuid);
        if (item != null) {
            selectedBelge.cariuuid = item.uuid;
            alisAutoCompleteCari.setText(item.unvani);
            alisAutoCompleteCari.setEnabled(false);
            selectedCari=item;
            alisLinearLayoutGuncelBakiye.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Unlinks the account and hides the balance row. selectedCari keeps its value; the save checks
     * and the price choice test cariuuid, which this clears.
     */
    public void autoCompletecaricancelbutton(View v){
        alisAutoCompleteCari.setEnabled(true);
        selectedBelge.cariuuid = "";
        alisAutoCompleteCari.setText("");
        alisLinearLayoutGuncelBakiye.setVisibility(View.GONE);
    }

    /**
     * Depot names are the labels for both fields.
     */
    private void fillAutoCompleteDepo() {
        depoStringList = new ArrayList<String>();
        for(Depo item:depoList){
            depoStringList.add(item.deponame);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Alis.this, android.R.layout.simple_list_item_1,depoStringList);
        alisAutoCompleteDepo.setThreshold(1);
        alisAutoCompleteDepo.setAdapter(adapter);

        alisAutoCompleteDepo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selected = (String) parent.getAdapter().getItem(position);

                for (int i = 0; i < depoStringList.size(); i++) {
                    if (depoStringList.get(i).equals(selected)) {
                        setBelgeDepoid(depoList.get(i).id);
                        break;
                    }
                }
            }
        });

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(Alis.this, android.R.layout.simple_list_item_1,depoStringList);
        alisAutoCompleteVerenDepo.setThreshold(1);
        alisAutoCompleteVerenDepo.setAdapter(adapter1);

        alisAutoCompleteVerenDepo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selected = (String) parent.getAdapter().getItem(position);

                for (int i = 0; i < depoStringList.size(); i++) {
                    if (depoStringList.get(i).equals(selected)) {
                        setBelgeVerenDepoid(depoList.get(i).id);
                        break;
                    }
                }
            }
        });
    }
    /**
     * Receiving side. The id stays in this activity until SaveBelge copies it to the rows. An
     * unknown id changes nothing.
     */
    private void setBelgeDepoid(int depoid) {
        Depo item = db.GetDepoByid(depoid);
        if (item != null) {
            selectedAlanDepoid = item.id;
            alisAutoCompleteDepo.setText(item.deponame);
            alisAutoCompleteDepo.setEnabled(false);
        }
    }
    /**
     * Giving side. The stock labels are rebuilt to show quantities in this depot.
     */
    private void setBelgeVerenDepoid(int depoid) {
        Depo item = db.GetDepoByid(depoid);
        if (item != null) {
            selectedVerendepoid = item.id;
            alisAutoCompleteVerenDepo.setText(item.deponame);
            alisAutoCompleteVerenDepo.setEnabled(false);

            fillautocompleteStok();
        }
    }
    /**
     * Resets to 0, which the save checks read as no depot picked.
     */
    public void autoCompleteDepocancelbutton(View v){
        alisAutoCompleteDepo.setEnabled(true);
        selectedAlanDepoid = 0;
        alisAutoCompleteDepo.setText("");
    }
    /**
     * The stock labels are rebuilt without quantities, since the giving depot is now 0.
     */
    public void autoCompleteVerenDepocancelbutton(View v){
        alisAutoCompleteVerenDepo.setEnabled(true);
        selectedVerendepoid = 0;
        alisAutoCompleteVerenDepo.setText("");
        fillautocompleteStok();
    }

    /**
     * Unlike the depots, cash-box ids are written straight onto the document, so the timer and the
     * save read them there.
     */
    private void fillAutoCompleteKasa() {
        kasaStringList = new ArrayList<String>();
        for(Kasa item:kasaList){
            kasaStringList.add(item.kasaname);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Alis.this, android.R.layout.simple_list_item_1,kasaStringList);
        alisAutoCompleteKasa.setThreshold(1);
        alisAutoCompleteKasa.setAdapter(adapter);

        alisAutoCompleteKasa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selected = (String) parent.getAdapter().getItem(position);

                // The loop bound is kasaList but the label list is read; both are built from the
                // same items, so their sizes match.
                for (int i = 0; i < kasaList.size(); i++) {
                    if (kasaStringList.get(i).equals(selected)) {
                        setBelgeKasaid(kasaList.get(i).id);
                        break;
                    }
                }
            }
        });

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(Alis.this, android.R.layout.simple_list_item_1,kasaStringList);
        alisAutoCompleteVerenKasa.setThreshold(1);
        alisAutoCompleteVerenKasa.setAdapter(adapter1);

        alisAutoCompleteVerenKasa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selected = (String) parent.getAdapter().getItem(position);

                for (int i = 0; i < kasaStringList.size(); i++) {
                    if (kasaStringList.get(i).equals(selected)) {
                        setBelgeVerenKasaid(kasaList.get(i).id);
                        break;
                    }
                }
            }
        });
    }
    /**
     * Receiving cash box. An unknown id changes nothing.
     */
    private void setBelgeKasaid(int kasaid) {
        Kasa item = db.GetKasaByid(kasaid);
        if (item != null) {
            selectedBelge.alankasaid = item.id;
            alisAutoCompleteKasa.setText(item.kasaname);
            alisAutoCompleteKasa.setEnabled(false);
        }
    }
    /**
     * Paying cash box, with the same rules.
     */
    private void setBelgeVerenKasaid(int kasaid) {
        Kasa item = db.GetKasaByid(kasaid);
        if (item != null) {
            selectedBelge.verenkasaid = item.id;
            alisAutoCompleteVerenKasa.setText(item.kasaname);
            alisAutoCompleteVerenKasa.setEnabled(false);
        }
    }
    /**
     * 0 means no box, which the checks for types 2, 4 and 6 reject.
     */
    public void autoCompleteKasacancelbutton(View v){
        alisAutoCompleteKasa.setEnabled(true);
        selectedBelge.alankasaid = 0;
        alisAutoCompleteKasa.setText("");
    }
    /**
     * 0 means no box, which the checks for types 1, 5 and 6 reject.
     */
    public void autoCompleteVerenKasacancelbutton(View v){
        alisAutoCompleteVerenKasa.setEnabled(true);
        selectedBelge.verenkasaid = 0;
        alisAutoCompleteVerenKasa.setText("");
    }

    /**
     * Saves the document. It takes the typed number and note, recomputes the totals, and runs the
     * checks for the type, stopping at the first failure with a toast. It then writes through
     * SCDB, refreshes the balances, and opens the saved document in BelgeGoster.
     */
    public void SaveBelge(View v){
        selectedBelge.belgeno=alisEditTextBelgeNo.getText().toString();
        selectedBelge.note=alisEditTextNote.getText().toString();
        // The document and each row get updatetime 0 before the write.
        selectedBelge.updatetime=0;

        for (BelgeRow br:selectedBelge.belgerowlist){ br.updatetime=0; }

        // Runs synchronously so the checks below see amounts matching the current inputs, not
        // those from up to 500 ms earlier.
        toplamtutarHesapla();

        // The stock-moving types, 1 to 3 and 7 to 9, need at least one active row. Both depot ids
        // are copied onto every row, inactive ones included.
        if(selectedBelge.belgetype==1 || selectedBelge.belgetype==2|| selectedBelge.belgetype==3
                || selectedBelge.belgetype==7 || selectedBelge.belgetype==8|| selectedBelge.belgetype==9){
            boolean uygunStokVar=false;
            if(selectedBelge.belgerowlist!=null && selectedBelge.belgerowlist.size()>0){
                for(BelgeRow br:selectedBelge.belgerowlist){
                    br.alandepoid=selectedAlanDepoid;
                    br.verendepoid=selectedVerendepoid;
                    if(br.isactive>0){uygunStokVar=true;}
                }
            }
            if(uygunStokVar==false){
                Toast.makeText(Alis.this, "En az bir stok eklenmeli.",Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if(selectedBelge.belgetype==1){  //alış
            if(selectedAlanDepoid==0){
                Toast.makeText(Alis.this, "Malı alan depo seçilmeli. " ,Toast.LENGTH_SHORT).show();
                return;
            }
            BigDecimal sifir = new BigDecimal(0);
            // The amount paid needs a paying cash box; a payment of 0 needs none.
            if(selectedBelge.kasabalance.compareTo(sifir)>0 && selectedBelge.verenkasaid==0){
                Toast.makeText(Alis.this, "Parayı veren kasa seçilmeli. " ,Toast.LENGTH_SHORT).show();
                return;
            }
            // Without an account, the document must be fully paid. compareTo ignores scale, so
            // 35.00 equals 35. Total 35 with payment 35 passes; with payment 20 it is stopped.
            if(selectedCari==null || selectedBelge.cariuuid==null || selectedBelge.cariuuid.length()<3){
                if(selectedBelge.toplamtutar.compareTo(selectedBelge.kasabalance)==0){
                 //kapalı belge
                }else{
                    //Cari seçilmeli veya tutar tamamen kapatılmalıdır.
                    Toast.makeText(Alis.this, "Bakiye hesabı için cari hesap seçilmeli veya islem tutarı tamamen kapatılmalı. " ,Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        else if(selectedBelge.belgetype==2){  //satış
            if(selectedVerendepoid==0){
                Toast.makeText(Alis.this, "Malı veren depo seçilmeli. " ,Toast.LENGTH_SHORT).show();
                return;
            }
            BigDecimal sifir = new BigDecimal(0);
            if(selectedBelge.kasabalance.compareTo(sifir)>0 && selectedBelge.alankasaid==0){
                Toast.makeText(Alis.this, "Parayı alan kasa seçilmeli. " ,Toast.LENGTH_SHORT).show();
                return;
            }
            // Without an account, discount plus payment must reach the total. Overpaying passes
            // because the remainder is then negative. Example: 50 − (5 + 45) = 0 passes, while 50
            // − (5 + 30) = 15 is stopped.
            if(selectedCari==null || selectedBelge.cariuuid==null || selectedBelge.cariuuid.length()<3){
                BigDecimal indirimTumOdeme = new BigDecimal(0);
                indirimTumOdeme=selectedBelge.indirim.add(selectedBelge.kasabalance);
                BigDecimal kalan = new BigDecimal(0);
                kalan=selectedBelge.toplamtutar.subtract(indirimTumOdeme);
                if(kalan.compareTo(sifir)>0){
                    //Cari seçilmeli veya tutar tamamen kapatılmalıdır.
                    Toast.makeText(Alis.this, "Bakiye hesabı için cari hesap seçilmeli veya islem tutarı tamamen kapatılmalı. " ,Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        else if(selectedBelge.belgetype==3) {  //depolar arası transfer
            if(selectedVerendepoid==0){
                Toast.makeText(Alis.this, "Malı veren depo seçilmeli. " ,Toast.LENGTH_SHORT).show();
                return;
            }
            if(selectedAlanDepoid==0){
                Toast.makeText(Alis.this, "Malı alan depo seçilmeli. " ,Toast.LENGTH_SHORT).show();
                return;
            }
            if(selectedAlanDepoid==selectedVerendepoid){
                Toast.makeText(Alis.this, "Malı alan depo ile malı veren depo farklı olmalı. " ,Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else if(selectedBelge.belgetype==4) {  //kasa para girişi
            BigDecimal sifir = new BigDecimal(0);
            // The amount must be above 0; negative and zero are both rejected.
            if(selectedBelge.kasabalance.compareTo(sifir)<0 || selectedBelge.kasabalance.compareTo(sifir)==0){
                Toast.makeText(Alis.this, " Ödeme tutarı girilmeli. " ,Toast.LENGTH_SHORT).show();
                return;
            }
            if(selectedBelge.alankasaid==0){
                Toast.makeText(Alis.this, " Para alan kasa seçilmeli. " ,Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else if(selectedBelge.belgetype==5) {  //kasa para cıkısı
            BigDecimal sifir = new BigDecimal(0);
            if(selectedBelge.kasabalance.compareTo(sifir)<0 || selectedBelge.kasabalance.compareTo(sifir)==0){
                Toast.makeText(Alis.this, " Ödeme tutarı girilmeli. " ,Toast.LENGTH_SHORT).show();
                return;
            }
            if(selectedBelge.verenkasaid==0){
                Toast.makeText(Alis.this, " Para veren kasa seçilmeli. " ,Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else if(selectedBelge.belgetype==6) {  //kasalar arası transfer
            BigDecimal sifir = new BigDecimal(0);
            if(selectedBelge.kasabalance.compareTo(sifir)<0 || selectedBelge.kasabalance.compareTo(sifir)==0){
                Toast.makeText(Alis.this, " Ödeme tutarı girilmeli. " ,Toast.LENGTH_SHORT).show();
                return;
            }
            if(selectedBelge.verenkasaid==0){
                Toast.makeText(Alis.this, " Para veren kasa seçilmeli. " ,Toast.LENGTH_SHORT).show();
                return;
            }
            if(selectedBelge.alankasaid==0){
                Toast.makeText(Alis.this, " Para alan kasa seçilmeli. " ,Toast.LENGTH_SHORT).show();
                return;
            }
            if(selectedBelge.alankasaid==selectedBelge.verenkasaid){
                Toast.makeText(Alis.this, " Para alan kasa ve para veren kasa aynı olamaz " ,Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else if( selectedBelge.belgetype==7) { //alış iade
            // The amount is forced to 0. The timer never writes kasabalance for types 7 to 9, so
            // the zero holds until the write below.
            selectedBelge.kasabalance=new BigDecimal(0);
            if(selectedVerendepoid==0){
                Toast.makeText(Alis.this, "Malı veren depo seçilmeli. " ,Toast.LENGTH_SHORT).show();
                return;
            }
            if(selectedCari==null || selectedBelge.cariuuid==null || selectedBelge.cariuuid.length()<3){
                Toast.makeText(Alis.this, "Cari hesabı seçilmeli " ,Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else if( selectedBelge.belgetype==8) { //satış iade
            selectedBelge.kasabalance=new BigDecimal(0);
            if(selectedAlanDepoid==0){
                Toast.makeText(Alis.this, "Malı alan depo seçilmeli. " ,Toast.LENGTH_SHORT).show();
                return;
            }
            if(selectedCari==null || selectedBelge.cariuuid==null || selectedBelge.cariuuid.length()<3){
                Toast.makeText(Alis.this, "Cari hesabı seçilmeli " ,Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else if( selectedBelge.belgetype==9) { //fire-zayi
            selectedBelge.kasabalance=new BigDecimal(0);
            if(selectedVerendepoid==0){
                Toast.makeText(Alis.this, "Malı veren depo seçilmeli. " ,Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else {
            // Any other type returns with no message and nothing saved.
            return; }

        // The balances are recomputed after the write, so they include this document. That covers
        // the account, the depot stock of every row's item, and each cash box that is set.
        db.SaveBelge(selectedBelge);

        db.caribalanceHesapla(selectedBelge.cariuuid);

        for(BelgeRow br:selectedBelge.belgerowlist){
            db.depostokHesapla(br.stokuuid);
        }
        if(selectedBelge.alankasaid>0){
            db.kasaBalanceHesapla(selectedBelge.alankasaid);}
        if(selectedBelge.verenkasaid>0){
            db.kasaBalanceHesapla(selectedBelge.verenkasaid);
        }
        // An edit may have moved the document off its former cari or kasa; they drop it too.
        if(eskiBelge!=null){
            db.caribalanceHesapla(eskiBelge.cariuuid);
            db.kasaBalanceHesapla(eskiBelge.alankasaid);
            db.kasaBalanceHesapla(eskiBelge.verenkasaid);
        }

        Constant.simdisenkronize=1;

        // The document is reopened by uuid and type, and finish removes this form, so Back does
        // not return to it.
        Intent i = new Intent(getApplicationContext(), BelgeGoster.class);
        i.putExtra("uuid",selectedBelge.uuid);
        i.putExtra("belgeType",selectedBelge.belgetype);
        startActivity(i);
        finish();

    }

    //barcode fonksiyonları
    @Override
    public void onResume() {
        // A scanner created earlier resumes reading when the screen returns.
        super.onResume();
        if(mScannerView!=null){
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
    }
    @Override
    public void onPause() {
        // The camera is stopped while the screen is in the background.
        super.onPause();
        if(mScannerView!=null){
            mScannerView.resumeCameraPreview(Alis.this);
            mScannerView.stopCamera();

        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the timer thread would keep posting work for a destroyed activity every
        // 500 ms.
        timer.cancel();
    }
    @Override
    public void handleResult(Result rawResult) {
        // Each scan plays a 200 ms beep on the alarm stream at volume 100. An unknown barcode only
        // beeps.
        ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
        toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200);

        String contents = rawResult.getContents();
        Stok s=db.GetStokByBarcode(contents);
        if(s!=null && s.uuid!=null && s.uuid.length()>3){
            addbelgeRowByStokuuid(s.uuid);
        }
        // After delivering a result the scanner view stops reading. Resuming after 500 ms allows
        // the next scan. The pause also keeps a barcode held in view from adding 1 to the quantity
        // on every frame. By then the 200 ms beep is over and its tone generator is released.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                toneG.release();
                mScannerView.resumeCameraPreview(Alis.this);
            }
        }, 500);

    }
    /**
     * Opens the scanner panel once camera permission is granted. Request code 111 is sent when
     * permission is missing, and the scanner isn't opened in that call.
     */
    public void barcodeac(View v){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=  PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due after an earlier denial, a message comes first.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,  Manifest.permission.CAMERA)) {
                Toast.makeText(getApplicationContext(), "İşlem için lütfen izin veriniz.", Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CAMERA},111);
        }
        else{
            linearLayoutBarcodeScan.setVisibility(View.VISIBLE);

            // The scanner view is added to content_frame only once; later openings reuse it.
            if (mScannerView == null) {
                ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
                mScannerView = new ZBarScannerView(this);
                contentFrame.addView(mScannerView);
                mScannerView.setResultHandler(this);
            } else {
                mScannerView.setResultHandler(this);
            }
            // The switch states are applied after starting the camera.
            mScannerView.startCamera();
            mScannerView.setAutoFocus(StokDetailBarcodeAutoFocusSwitch.isChecked());
            mScannerView.setFlash(StokDetailBarcodeFlashSwitch.isChecked());
        }
    }
    /**
     * Stops the camera and hides the panel; the view stays for the next opening.
     */
    public void barcodekapa(View v){
        mScannerView.stopCamera();
        linearLayoutBarcodeScan.setVisibility(View.GONE);
    }
    /**
     * Applies the flash switch to the running scanner.
     */
    public void  FlashClick(View v){
        mScannerView.setFlash(StokDetailBarcodeFlashSwitch.isChecked());
    }
    /**
     * Applies the autofocus switch to the running scanner.
     */
    public void  AutoFocusClick(View v){
        mScannerView.setAutoFocus(StokDetailBarcodeAutoFocusSwitch.isChecked());
    }

    /**
     * Picks the document date, then the time. Both dialogs open at the current moment, not at the
     * stored date. The time picker uses a 12-hour clock because its last argument is false.
     */
    public void showDateTimePickerAlis(View view) {
        final Calendar currentDate = Calendar.getInstance();
        // Seconds come from now because only year, month, day, hour and minute are set. Picking
        // 14:30 while the clock shows :42 stores 14:30:42; the division drops the milliseconds.
        date = Calendar.getInstance();
        final Context cont=this;
        new DatePickerDialog(Alis.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                date.set(year, monthOfYear, dayOfMonth);
                new TimePickerDialog(cont, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        date.set(Calendar.MINUTE, minute);
                        selectedBelge.belgetarihi = (int) (date.getTimeInMillis() / 1000L);
                        alisEditTextDate.setText(Cevir.UtctoStrDateUzun(selectedBelge.belgetarihi));
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DATE)).show();
    }

    /**
     * Closes the screen without saving; nothing typed is written.
     */
    public void Geri(View v)
    {
        finish();
    }

}
