/*
 * Shows the rows returned by GetRutRowListForAcikRutlar(1) and opens a tapped row in RutDetail or
 * RutIslem through a two-item popup. A button popup offers each Rut from GetRutList(1) that has no
 * row in that list yet, and picking one opens RutDetail for that Rut. The Rut list is read once in
 * onCreate. The row list is read again on every button tap and every time the list view is filled,
 * so the screen shows current rows after it resumes.
 */
package com.raldavan.stokcari;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.raldavan.stokcari.DTO.Rut;
import com.raldavan.stokcari.DTO.RutRow;
import com.raldavan.stokcari.ListAdapter.AcikRutlarAdapter;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.util.List;

public class AcikRutlar extends AppCompatActivity {
    ImageButton imageButtonAcikRutPlanEklePop;
    ListView acikRutListView;
    SCDB db;
    AcikRutlarAdapter acikRutlarAdapter;
    List<Rut> allRutList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acik_rutlar);
        imageButtonAcikRutPlanEklePop=findViewById(R.id.imageButtonAcikRutPlanEklePop);
        acikRutListView=findViewById(R.id.acikRutListView);
        db=new SCDB(getApplicationContext());
        // Read once; the popup ids below are positions in this list, so it must not change between
        // building the menu and handling a click.
        allRutList=db.GetRutList(1);
        imageButtonAcikRutPlanEklePop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getApplicationContext(), v);
                // Ids start at 100 and grow for every Rut, shown or not, so an id always equals
                // 100 plus the Rut's index. Example: with Ruts A, B and C where B already has a
                // row, the menu shows A as 100 and C as 102.
                int itemid=100;
                List<RutRow> aktarilacakList=db.GetRutRowListForAcikRutlar(1);
                for (Rut rut : allRutList){
                    boolean find=false;
                    for(RutRow rutRow:aktarilacakList){
                        if(rutRow.rutuuid.equals(rut.uuid)){
                            find=true;
                            break;
                        }
                    }
                    if(!find)popup.getMenu().add(0, itemid, itemid, rut.rutname);
                    itemid++;
                }
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Recounts from 100 over the same list to turn the clicked id back into
                        // its Rut; in the example above, id 102 matches on the third pass and
                        // opens C. The Rut's uuid is sent under the key rutuuid.
                        int itemId=100;
                        for (Rut rut:allRutList){
                            if (item.getItemId() == itemId) {
                                Intent i = new Intent(getApplicationContext(), RutDetail.class);
                                i.putExtra("rutuuid", rut.uuid);
                                startActivity(i);
                            }
                            itemId++;
                        }
                        return false;
                    }
                });
            }
        });
        fillListView();
    }
    private void fillListView(){
        acikRutlarAdapter=new AcikRutlarAdapter(this,db.GetRutRowListForAcikRutlar(1));
        acikRutListView.setAdapter(acikRutlarAdapter);
        acikRutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
                PopupMenu popup = new PopupMenu(getApplicationContext(), itemView);
                popup.getMenu().add(0, 501, 501, "RUT DETAY");
                popup.getMenu().add(0, 502, 502, "RUT İŞLEM");
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if(item.getItemId()==501){
                            // The row is looked up by the captured position when the menu item is
                            // chosen, and its uuid is sent under the key uuid to either target.
                            RutRow rutrow=(RutRow)acikRutListView.getItemAtPosition(pos);
                            Intent i = new Intent(getApplicationContext(), RutDetail.class);
                            i.putExtra("uuid", rutrow.uuid);
                            startActivity(i);
                        }else if(item.getItemId()==502){
                            RutRow rutrow=(RutRow)acikRutListView.getItemAtPosition(pos);
                            Intent i = new Intent(getApplicationContext(), RutIslem.class);
                            i.putExtra("uuid", rutrow.uuid);
                            startActivity(i);
                        }
                        return false;
                    }
                });
            }
        });
    }
    @Override
    public void onResume() {
        // Runs after onCreate as well as on every return, so each time a new adapter with freshly
        // queried rows replaces the old one.
        super.onResume();
        fillListView();
    }

    public void Geri(View view) {
        finish();
    }
}
