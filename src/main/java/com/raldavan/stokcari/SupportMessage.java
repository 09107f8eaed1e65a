/*
 * Lists support messages kept in the local SCDB database and lets the user add one. SendMessage
 * stores a new message for the current Constant.SabitUser, clears the input, sets
 * Constant.simdisenkronize to 1 and rebuilds the list so the new row appears.
 */
package com.raldavan.stokcari;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Mesaj;
import com.raldavan.stokcari.ListAdapter.SuppoerMessageAdapter;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.util.UUID;

public class SupportMessage extends AppCompatActivity {

    ListView supportMessageListView;

    SuppoerMessageAdapter suppoerMessageAdapter;

    EditText editTextSupportMessage;

    SCDB db;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_message);

        editTextSupportMessage = (EditText) findViewById(R.id.editTextSupportMessage);
        supportMessageListView = (ListView) findViewById(R.id.supportMessageListView);

        db = new SCDB(getApplicationContext());

        FillListView();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    /**
     * Builds a new adapter over a fresh GetMesajList result on each call, so the list reflects the
     * database after the latest save.
     */
    private void FillListView(){
        db.GetMesajList();

        suppoerMessageAdapter = new SuppoerMessageAdapter(SupportMessage.this,db.GetMesajList());
        supportMessageListView.setAdapter(suppoerMessageAdapter);

    }

    public void SendMessage(View view){

        // Text shorter than two characters is dropped without feedback. For example, "a" is
        // ignored and "ok" is saved.
        if (editTextSupportMessage.getText().toString().length() < 2){
            return;
        }else {

            Mesaj mesaj = new Mesaj();
            // Each message gets a random uuid, and updatetime, touserid, isread and readtime all
            // start at 0.
            mesaj.uuid = UUID.randomUUID().toString();
            mesaj.isactive = 1;
            mesaj.updatetime = 0;
            mesaj.cuserid = Constant.SabitUser.id;
            mesaj.companyid = Constant.SabitUser.companyid;
            // Send time is stored as whole seconds since the epoch, cast to int.
            mesaj.usersendtime = (int) (System.currentTimeMillis()/1000);
            mesaj.touserid = 0;
            mesaj.mesaj = editTextSupportMessage.getText().toString();
            mesaj.isread = 0;
            mesaj.readtime = 0;
            db.SaveMesaj(mesaj);
            editTextSupportMessage.setText("");
            Constant.simdisenkronize = 1;

            FillListView();

        }
    }

    public void Geri(View view){
        finish();
    }
}
