/*
 * Lists the stock quantities held in one depot that the user picks from an auto-complete box. The
 * box is filled from the depots SCDB.GetYetkiliDepoList returns. Picking a name resolves it to a
 * Depo, locks the box, and loads that depot's stock rows into the list view through
 * DepoStokMiktarAdapter.
 */
package com.raldavan.stokcari;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.raldavan.stokcari.DTO.Depo;
import com.raldavan.stokcari.ListAdapter.DepoStokMiktarAdapter;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.util.ArrayList;
import java.util.List;

public class DepoStokMiktari extends AppCompatActivity {

    SCDB db;
    //
    //DTO
    //
    List<Depo> depoList;
    //
    //SELECTED
    //
    int selectDepoid;
    //
    // AUTOCOMPLETE
    //
    AutoCompleteTextView alisAutoCompleteDepo;
    List<String> depoStringList;
    //
    //List
    //

    ListView depoStokMiktarListView;
    DepoStokMiktarAdapter depoStokMiktarAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depo_stok_miktari);
        db = new SCDB(getApplicationContext());
        depoList = db.GetYetkiliDepoList();
        alisAutoCompleteDepo = findViewById(R.id.alisAutoCompleteDepo);
        depoStokMiktarListView = findViewById(R.id.depoStokMiktarListView);
        fillAutoCompleteDepo();

        this.alisAutoCompleteDepo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        alisAutoCompleteDepo.showDropDown();
                    } catch (Exception e) {
                    }
                }
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    /**
     * Only called from setBelgeDepoid, after the depot lookup has succeeded. Each call builds a
     * new adapter from a fresh query.
     */
    private void FillListView() {

        depoStokMiktarAdapter = new DepoStokMiktarAdapter(DepoStokMiktari.this, db.GetDepoStokListByDepoid(selectDepoid));
        depoStokMiktarListView.setAdapter(depoStokMiktarAdapter);

    }

    private void fillAutoCompleteDepo() {
        depoStringList = new ArrayList<>();
        for (Depo depo : depoList
        ) {
            depoStringList.add(depo.deponame);
        }

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, depoStringList);
        alisAutoCompleteDepo.setThreshold(1);
        alisAutoCompleteDepo.setAdapter(adapter);
        alisAutoCompleteDepo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The index is found by comparing names, because the drop-down position is
                // relative to the filtered entries. depoStringList and depoList share the same
                // order, and if two depots share a name the first one wins.
                String deponame = (String) arg0.getAdapter().getItem(arg2);
                for (int i = 0; i < depoStringList.size(); i++) {
                    if (depoStringList.get(i).equals(deponame)) {
                        setBelgeDepoid(depoList.get(i).id);
                        break;
                    }
                }
            }
        });
    }

    private void setBelgeDepoid(int depoid) {
        Depo depo = db.GetDepoByid(depoid);
        if (depo != null) {
            selectDepoid = depo.id;
            // The box is disabled so the selection can only be changed with
            // autoCompleteDepocancelbutton.
            alisAutoCompleteDepo.setText(depo.deponame + "  ");
            alisAutoCompleteDepo.setEnabled(false);
            FillListView();
        }
    }

    /**
     * Resets the selection and re-enables typing, but the previously loaded quantities stay in the
     * list.
     */
    public void autoCompleteDepocancelbutton(View v) {
        alisAutoCompleteDepo.setEnabled(true);
        selectDepoid = 0;
        alisAutoCompleteDepo.setText("");
    }

    public void Geri(View v) {
        finish();
    }

}
