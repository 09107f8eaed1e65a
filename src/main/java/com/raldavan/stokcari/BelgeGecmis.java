/*
 * Lists the Belge records from GetBelgeListForBelgeGecmis and opens BelgeGoster for a tapped one,
 * passing its uuid and belgetype. The list is rebuilt with a new adapter in onCreate and again on
 * every onResume. The click listener is set once on the ListView and keeps working across those
 * adapter swaps.
 */
package com.raldavan.stokcari;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raldavan.stokcari.DTO.Belge;
import com.raldavan.stokcari.ListAdapter.BelgeGecmisAdapter;
import com.raldavan.stokcari.StokCariDb.SCDB;

public class BelgeGecmis extends AppCompatActivity {
    SCDB db;
    ListView listviewBelgeGecmis;
    BelgeGecmisAdapter belgeGecmisAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_belge_gecmis);
        db=new SCDB(getApplicationContext());
        listviewBelgeGecmis=findViewById(R.id.listviewBelgeGecmis);
        FillListView();
        listviewBelgeGecmis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition reads from whichever adapter is current, so the tapped Belge
                // matches the rows on screen.
                Belge item=(Belge)listviewBelgeGecmis.getItemAtPosition(position);
                Intent i = new Intent(getApplicationContext(), BelgeGoster.class);
                i.putExtra("uuid", item.uuid);
                i.putExtra("belgeType", item.belgetype);
                startActivity(i);
            }
        });
    }
    public void FillListView(){
        belgeGecmisAdapter=new BelgeGecmisAdapter(this,db.GetBelgeListForBelgeGecmis());
        listviewBelgeGecmis.setAdapter(belgeGecmisAdapter);
    }
    @Override
    public void onResume() {
        super.onResume();
        FillListView();
    }

    public void Geri(View view) {
        finish();
    }
}
