/*
 * Lists Rut plans from GetRutList(1) and narrows them as the search text changes. Tapping an item
 * opens RutPlanDetail with that plan's uuid. addNewRutPlan opens it with no extra, so it creates a
 * new plan. onResume rebuilds the adapter so that changes saved in RutPlanDetail show on return.
 */
package com.raldavan.stokcari;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.raldavan.stokcari.DTO.Rut;
import com.raldavan.stokcari.ListAdapter.RutPlanlariListAdapter;
import com.raldavan.stokcari.StokCariDb.SCDB;

public class RutPlanlariList extends AppCompatActivity {
    ListView rutPlanlariListView;

    EditText editTextRutPlanlariListSearch;
    RutPlanlariListAdapter rutPlanlariListAdapter;

    SCDB db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rut_planlari_list);

        rutPlanlariListView = (ListView) findViewById(R.id.rutPlanlariListView);
        editTextRutPlanlariListSearch = (EditText) findViewById(R.id.editTextRutPlanlariListSearch);
        db = new SCDB(getApplicationContext());

        // onResume also calls FillListView, so on first start the adapter is built twice.
        FillListView();


        rutPlanlariListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter's items are Rut objects, so the clicked item is cast directly.
                Rut selectRut = (Rut) rutPlanlariListView.getItemAtPosition(position);

                Intent intent = new Intent(getApplicationContext(), RutPlanDetail.class);
                // A uuid longer than 3 characters makes RutPlanDetail load this plan and allow
                // deleting it.
                intent.putExtra("uuid", selectRut.uuid);
                startActivity(intent);

            }
        });

        editTextRutPlanlariListSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Creates an adapter if none exists yet before filtering.
                if (rutPlanlariListAdapter == null) {
                    rutPlanlariListAdapter = new RutPlanlariListAdapter(RutPlanlariList.this, db.GetRutList(1));
                    rutPlanlariListView.setAdapter(rutPlanlariListAdapter);
                }
                // Each text change reloads the full Rut list from the database and passes it to
                // the adapter's filter along with the current text.
                rutPlanlariListAdapter.filter(editTextRutPlanlariListSearch.getText().toString(), db.GetRutList(1));
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    /**
     * No extra is sent, so RutPlanDetail starts a new plan with a fresh UUID.
     */
    public void addNewRutPlan(View v) {
        Intent intent = new Intent(getApplicationContext(), RutPlanDetail.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter is built from a fresh database read each time the screen returns.
        FillListView();
    }

    /**
     * Replaces the adapter with one built from GetRutList(1).
     */
    public void FillListView() {
        rutPlanlariListAdapter = new RutPlanlariListAdapter(RutPlanlariList.this, db.GetRutList(1));
        rutPlanlariListView.setAdapter(rutPlanlariListAdapter);
    }

    public void Geri(View v) {
        finish();
    }
}
