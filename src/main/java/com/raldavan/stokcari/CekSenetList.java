/*
 * Entry screen for cheque documents: a popup menu on one image button opens CekSenetDetail with
 * belgeType 10 or 11, depending on the item chosen.
 */
package com.raldavan.stokcari;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import java.lang.reflect.Method;

public class CekSenetList extends AppCompatActivity {
    ImageButton imageButtonCekSenetPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cek_senet_list);
        imageButtonCekSenetPop = (ImageButton) findViewById(R.id.imageButtonCekSenetPop);

        imageButtonCekSenetPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on every tap, anchored to the button.
                PopupMenu popup = new PopupMenu(CekSenetList.this, imageButtonCekSenetPop);
                popup.getMenuInflater().inflate(R.menu.ceksenet_popup, popup.getMenu());

                // Force the popup menu to show its icons
                try {
                    // setOptionalIconsVisible is looked up by reflection on the menu's runtime
                    // class. If it is missing or cannot be called, the exception is only printed
                    // and the menu opens without forced icons.
                    Method mth = popup.getMenu().getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    mth.setAccessible(true);
                    mth.invoke(popup.getMenu(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item) {
                        // The extra must be 10 or 11, because CekSenetDetail labels the screen and
                        // sets the money direction from it.
                        if (item.getItemId() == R.id.ceksenetPopAlinan) {
                            Intent intent = new Intent(getApplicationContext(), CekSenetDetail.class);
                            intent.putExtra("belgeType", 10);
                            startActivity(intent);
                        } else if (item.getItemId() == R.id.ceksenetPopVerilen) {
                            Intent intent = new Intent(getApplicationContext(), CekSenetDetail.class);
                            intent.putExtra("belgeType", 11);
                            startActivity(intent);
                        }
                        // Returns true for every item, including any that matches neither branch.
                        return true;
                    }
                });
                popup.show();
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
    public void Geri(View view){
        this.finish();
    }
}
