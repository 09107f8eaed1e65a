/*
 * Lists the RutRow records returned by GetRutRowListForKapaliRutlar(1) and opens RutRapor for a
 * tapped row, passing that row's uuid under the "uuid" extra. The list is loaded only in onCreate,
 * so it is not refreshed when the user returns from RutRapor.
 */
package com.raldavan.stokcari;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raldavan.stokcari.DTO.RutRow;
import com.raldavan.stokcari.ListAdapter.AcikRutlarAdapter;
import com.raldavan.stokcari.StokCariDb.SCDB;

public class KapaliRutlar extends AppCompatActivity {

    ListView kapaliRutListView;
    AcikRutlarAdapter acikRutlarAdapter;
    SCDB db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kapali_rutlar);
        kapaliRutListView=findViewById(R.id.kapaliRutListView);
        db=new SCDB(getApplicationContext());
        fillListView();
    }

    private void fillListView() {
        acikRutlarAdapter=new AcikRutlarAdapter(KapaliRutlar.this,db.GetRutRowListForKapaliRutlar(1));
        kapaliRutListView.setAdapter(acikRutlarAdapter);
        kapaliRutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The cast requires the adapter to return RutRow items from getItemAtPosition.
                RutRow rutRow=(RutRow)kapaliRutListView.getItemAtPosition(i);
                Intent goKapaliRutDetay = new Intent(getApplicationContext(),RutRapor.class);
                goKapaliRutDetay.putExtra("uuid",rutRow.uuid);
                startActivity(goKapaliRutDetay);
            }
        });
    }

    /**
     * Closes this screen.
     */
    public void Geri(View view) {
        finish();
    }
}
