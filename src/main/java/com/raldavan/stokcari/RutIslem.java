/*
 * Shows an existing RutRow with its Rut name and note, plus a list of the Rut's Cari entries
 * ordered by whether each has Belge records for this row. onCreate needs a "uuid" extra longer
 * than 3 characters. Without it, fillselectedRutRow finishes the activity and onCreate returns
 * before building the list. onResume rebuilds the list each time, so on first start it is built in
 * onCreate and again in onResume.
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
import com.raldavan.stokcari.DTO.Rut;
import com.raldavan.stokcari.DTO.RutRow;
import com.raldavan.stokcari.ListAdapter.RutIslemCariAdapter;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.util.ArrayList;
import java.util.List;

public class RutIslem extends AppCompatActivity {

    SCDB db;
    EditText editTextRutIslemRutDetailName;
    EditText rutIslemEditTextNote;
    ListView rutIslemListView;

    Rut selectedRut;
    RutRow selectedRutRow;

    /**
     * Parsed from the Rut's cariler string and set only when a row is loaded; fillListView reads
     * it.
     */
    List<Cari> rutCariList;


    RutIslemCariAdapter rutIslemCariAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rut_islem);
        db = new SCDB(getApplicationContext());
        editTextRutIslemRutDetailName = (EditText) findViewById(R.id.editTextRutIslemRutDetailName);
        rutIslemEditTextNote = (EditText) findViewById(R.id.rutIslemEditTextNote);
        rutIslemListView = (ListView) findViewById(R.id.rutIslemListView);

        fillselectedRutRow();
        // finish() does not stop onCreate, so this check keeps fillListView from running when no
        // row was loaded.
        if (isFinishing()) {
            return;
        }
        fillListView();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    private void fillListView() {
        List<Cari> siraliCariList = new ArrayList<>();

        // Cariler without documents for this rut row come first, then those with documents
        for (Cari item : rutCariList) {
            // Each Cari is queried once in each pass, two queries per Cari. Order within each
            // group is kept. Example: A, B, C where only B has a Belge gives A, C, B.
            if (db.GetBelgeListByexuuidAndcariuuid(selectedRutRow.uuid, item.uuid).size() == 0) {
                siraliCariList.add(item);
            }
        }
        for (Cari item : rutCariList) {
            if (db.GetBelgeListByexuuidAndcariuuid(selectedRutRow.uuid, item.uuid).size() > 0) {
                siraliCariList.add(item);
            }
        }
        // The adapter receives the row uuid along with the ordered list.
        rutIslemCariAdapter = new RutIslemCariAdapter(this, siraliCariList, selectedRutRow.uuid);
        rutIslemListView.setAdapter(rutIslemCariAdapter);
        Constant.setListViewHeightBasedOnItems(rutIslemListView);
    }

    @Override
    public void onResume() {
        super.onResume();
        fillListView();
    }


    private void fillselectedRutRow() {
        String rutrowuuid = "";
        String rutuuid = "";

        if (getIntent().getExtras() != null) {
            rutrowuuid = getIntent().getExtras().getString("uuid", "");
        }
        if (getIntent().getExtras() != null) {
            rutuuid = getIntent().getExtras().getString("rutuuid", "");
        }
        if (rutrowuuid.length() > 3) {
            selectedRutRow = db.GetRutRowByuuid(rutrowuuid);
            selectedRut = db.GetRutByuuid(selectedRutRow.rutuuid);
            // RutUtils turns the comma-free stored cariler string of the Rut into Cari objects
            // using the application context.
            rutCariList = RutUtils.getRutPlanCariListByStringCariler(selectedRut.cariler, getApplicationContext());
        } else {
            finish();
            return;
        }

        // The name and note fields are filled from the Rut and the loaded row.
        Rut selectedRut = db.GetRutByuuid(selectedRutRow.rutuuid);
        editTextRutIslemRutDetailName.setText(selectedRut.rutname);
        rutIslemEditTextNote.setText(selectedRutRow.note);
    }


    public void Geri(View v) {
        finish();
    }
}
