/*
 * Shows a read-only report for one route row chosen by the "uuid" intent extra: the route's name,
 * the row's note, the row's documents, the cash boxes with a nonzero balance for the row, and the
 * stock items with a nonzero computed quantity for the row. onCreate binds the views, then
 * fillselectedRutRow loads the row or finishes the activity, and only after that do the three list
 * fillers run. Each filler sets its adapter and then passes its ListView to
 * Constant.setListViewHeightBasedOnItems.
 */
package com.raldavan.stokcari;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.Constant.RutUtils;
import com.raldavan.stokcari.DTO.Cari;
import com.raldavan.stokcari.DTO.Kasa;
import com.raldavan.stokcari.DTO.Rut;
import com.raldavan.stokcari.DTO.RutRow;
import com.raldavan.stokcari.DTO.Stok;
import com.raldavan.stokcari.DumyDTO.DumyStok;
import com.raldavan.stokcari.ListAdapter.KapaliRutlarBelgeAdapter;
import com.raldavan.stokcari.ListAdapter.KapaliRutlarKasaAdapter;
import com.raldavan.stokcari.ListAdapter.KapaliRutlarStokAdapter;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RutRapor extends AppCompatActivity {

    SCDB db;
    RutRow selectedRutRow;
    EditText editTextRutRaporuRutDetailName;
    Rut selectedRut;
    List<Cari> rutCariList;
    EditText rutRaporuEditTextNote;
    ListView rutRaporuBelgeListView;
    KapaliRutlarBelgeAdapter kapaliRutlarBelgeAdapter;
    ListView rutRaporuKasaListView;
    KapaliRutlarKasaAdapter kapaliRutlarKasaAdapter;
    ListView rutRaporuStokListView;
    KapaliRutlarStokAdapter kapaliRutlarStokAdapter;

    List<Kasa> kasaListRapor;
    List<DumyStok> dumyStokList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rut_rapor);

        db = new SCDB(getApplicationContext());
        editTextRutRaporuRutDetailName = (EditText) findViewById(R.id.editTextRutRaporuRutDetailName);
        rutRaporuEditTextNote = (EditText) findViewById(R.id.rutRaporuEditTextNote);
        rutRaporuBelgeListView = (ListView) findViewById(R.id.rutRaporuBelgeListView);
        rutRaporuKasaListView = (ListView) findViewById(R.id.rutRaporuKasaListView);
        rutRaporuStokListView = (ListView) findViewById(R.id.rutRaporuStokListView);
        // fillselectedRutRow calls finish() without setting selectedRutRow when the extra is too
        // short, but finish() does not end onCreate. This check stops the fillers from reading a
        // null row.
        fillselectedRutRow();
        if (selectedRutRow == null) {
            return;
        }
        fillListView();
        // These lists are created only after the row check, and before fillListViewKasa and
        // fillListViewStok append to them. On the early return they stay null.
        kasaListRapor = new ArrayList<>();
        dumyStokList = new ArrayList<>();
        fillListViewKasa();
        fillListViewStok();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void fillListView() {
        kapaliRutlarBelgeAdapter = new KapaliRutlarBelgeAdapter(this, db.GetBelgeListByexuuid(selectedRutRow.uuid));
        rutRaporuBelgeListView.setAdapter(kapaliRutlarBelgeAdapter);
        Constant.setListViewHeightBasedOnItems(rutRaporuBelgeListView);
    }

    private void fillListViewKasa() {
        List<Kasa> hepsi = db.GetKasaList(1);
        for (Kasa item : hepsi) {
            // The balance is computed one box at a time for this row. compareTo is used rather
            // than equals, so a balance such as 0.00 counts as zero and is hidden, while
            // BigDecimal.equals would treat 0.00 and 0 as different.
            Kasa itemrutkasa = db.rutRowKasaBalanceHesapla(item.id, selectedRutRow.uuid);
            BigDecimal zero = new BigDecimal(0);
            if (itemrutkasa.balance.compareTo(zero) != 0) {
                kasaListRapor.add(itemrutkasa);
            }
        }
        kapaliRutlarKasaAdapter = new KapaliRutlarKasaAdapter(this, kasaListRapor);
        rutRaporuKasaListView.setAdapter(kapaliRutlarKasaAdapter);
        Constant.setListViewHeightBasedOnItems(rutRaporuKasaListView);
    }

    private void fillListViewStok() {
        List<Stok> hepsi = db.GetStokList(1);
        for (Stok item : hepsi) {
            // The quantity is specific to this row. The display fields plus that quantity are
            // copied into a DumyStok for the adapter, and items whose quantity compares equal to
            // zero are skipped.
            BigDecimal miktar = db.rutRowStokMiktarHesapla(item.uuid, selectedRutRow.uuid);
            BigDecimal zero = new BigDecimal(0);
            if (miktar.compareTo(zero) != 0) {
                DumyStok addItem = new DumyStok();
                addItem.birim = item.birim;
                addItem.birimtypeid = item.birimtypeid;
                addItem.stokname = item.stokname;
                addItem.uuid = item.uuid;
                addItem.miktar = miktar;
                dumyStokList.add(addItem);
            }
        }
        kapaliRutlarStokAdapter = new KapaliRutlarStokAdapter(this, dumyStokList);
        rutRaporuStokListView.setAdapter(kapaliRutlarStokAdapter);
        Constant.setListViewHeightBasedOnItems(rutRaporuStokListView);
    }

    private void fillselectedRutRow() {
        String selectedrutrowuuid = "";
        String selectedrutuuid = "";
        if (getIntent().getExtras() != null) {
            selectedrutrowuuid = getIntent().getExtras().getString("uuid", "");
        }
        if (getIntent().getExtras() != null) {
            selectedrutuuid = getIntent().getExtras().getString("rutuuid", "");
        }
        // A missing extra yields "" (length 0), and any uuid of 3 characters or fewer also closes
        // the screen. Otherwise the row is loaded, then its route through the row's rutuuid, then
        // the route's cari list from its cariler string.
        if (selectedrutrowuuid.length() > 3) {
            selectedRutRow = db.GetRutRowByuuid(selectedrutrowuuid);
            selectedRut = db.GetRutByuuid(selectedRutRow.rutuuid);
            rutCariList = RutUtils.getRutPlanCariListByStringCariler(selectedRut.cariler, getApplicationContext());
        } else {
            finish();
            return;
        }
        Rut rut = db.GetRutByuuid(selectedRutRow.rutuuid);
        editTextRutRaporuRutDetailName.setText(rut.rutname);
        rutRaporuEditTextNote.setText(selectedRutRow.note);
    }

    public void Geri(View view) {
        finish();
    }
}
