/*
 * Edits a single cash register ("kasa") record and saves it through the web service. onCreate
 * binds the views, then setSelectedKasa reads a positive selectedKasaId from the intent and fills
 * the name, balance and active switch from the matching entry in Constant.KasaList. SaveKasa and
 * DeleteKasa each build a Kasa and pass it to SaveKasaWS. SaveKasaWS shows a blocking progress
 * dialog, posts the record with method "savekasa" through a lazily created Volley queue, and
 * closes the screen on status 1. Deleting sends the record with isactive 0 rather than removing
 * it.
 */
package com.raldavan.stokcari;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Kasa;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class KasaDetail extends AppCompatActivity {
    EditText KasaDetailKasaNameEditText, KasaDetailKasaBalanceEditText;
    Button KasaDetailDeleteButton;
    Switch KasaDetailSwitch;
    /**
     * 0 means a new kasa. A positive value is sent as the id by both save and delete.
     */
    int selectedKasaId;
    Kasa selectedKasa;
    ProgressDialog progress;
    // One request queue for this screen, stopped when the screen is destroyed.
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kasa_detail);
        KasaDetailDeleteButton = (Button) findViewById(R.id.KasaDetailDeleteButton);
        KasaDetailKasaNameEditText = (EditText) findViewById(R.id.KasaDetailKasaNameEditText);
        KasaDetailKasaBalanceEditText = (EditText) findViewById(R.id.KasaDetailKasaBalanceEditText);
        KasaDetailSwitch = (Switch) findViewById(R.id.KasaDetailSwitch);
        progress = new ProgressDialog(KasaDetail.this);
        // New records default to active, unless setSelectedKasa below overrides this with the
        // stored flag.
        KasaDetailSwitch.setChecked(true);
        setSelectedKasa();
    }

    private void setSelectedKasa() {
        selectedKasaId = 0;
        if (getIntent().getExtras() != null) {
            // A missing extra also yields 0, so the screen opens empty for a new kasa.
            selectedKasaId = getIntent().getExtras().getInt("selectedKasaId", 0);
        }

        if (selectedKasaId > 0) {
            // This is a linear search. If nothing matches, the fields stay empty and selectedKasa
            // stays null, but selectedKasaId keeps its positive value and is still sent on save.
            for (Kasa kasa : Constant.KasaList) {
                if (kasa.id == selectedKasaId) {
                    selectedKasa = kasa;
                    KasaDetailKasaNameEditText.setText(selectedKasa.kasaname);
                    KasaDetailKasaBalanceEditText.setText(Cevir.BigDecimalToStrForMoney(selectedKasa.balance));
                    KasaDetailSwitch.setChecked(selectedKasa.isactive == 1);
                    break;
                }
            }
        }
    }

    public void SaveKasa(View view){
        // An empty name only shows a toast, and no request is made.
        if(KasaDetailKasaNameEditText.getText().length()>0){
            Kasa kasa = new Kasa();
            kasa.kasaname=KasaDetailKasaNameEditText.getText().toString();
            kasa.id=selectedKasaId;
            if(KasaDetailSwitch.isChecked()){
                kasa.isactive=1;
            }else{
                kasa.isactive=0;
            }

            SaveKasaWS(kasa);

        }else{
            Toast.makeText(getApplicationContext(),"Kasa Adını Yazınız.",Toast.LENGTH_LONG).show();
        }
    }

    public void DeleteKasa(View view){
        // A kasa that was never saved has nothing to deactivate, so the screen just closes.
        if (selectedKasaId == 0) {
            finish();
        } else {
            Kasa kasa = new Kasa();
            kasa.kasaname = KasaDetailKasaNameEditText.getText().toString();
            kasa.id = selectedKasaId;
            // Delete is a save that keeps the current name and clears the active flag.
            kasa.isactive = 0;
            SaveKasaWS(kasa);
        }
    }

    private void SaveKasaWS(Kasa ksa){
        progress.setMessage("Lütfen Bekleyiniz..");
        // A non-cancelable dialog blocks the user until one of the callbacks below dismisses it.
        progress.setCancelable(false);
        progress.show();
        //get ws params
        JSONObject jsonObject = Constant.getWSJsonOb();
        try {
            // The kasa is serialised by Gson and nested as a JSON string inside the request
            // envelope, not as an object.
            jsonObject.put("kasa",new Gson().toJson(ksa).toString());
            jsonObject.put("metod","savekasa");

        }catch (Exception e){
            e.printStackTrace();
            progress.dismiss();
        }
        String url = Constant.getWSAddress();
        JsonObjectRequest request = new JsonObjectRequest(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A response without "status" throws JSONException, which the outer catch
                    // handles by dismissing the dialog.
                    int status = response.getInt("status");
                    try {
                        progress.dismiss();
                        if(status==1) {
                            Toast.makeText(getApplicationContext(),"Kaydedildi",Toast.LENGTH_LONG).show();
                            finish();
                        }
                        else{
                            // Any status other than 1 goes to HataBul with this activity as
                            // context, and the screen stays open.
                            Constant.HataBul(status,KasaDetail.this);

                        }

                    }catch (JsonParseException je){
                    }


                    VolleyLog.v("Response:%n %s", response.toString(4));
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                VolleyLog.e("Error: ", error.getMessage());
            }
        });

        // The queue is created on the first save and reused by later saves.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);

        // The flag is set as soon as the request is queued, before any response arrives.
        Constant.simdisenkronize=1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so nothing further is sent after the screen is
        // gone.
        if (requestQueue != null) requestQueue.stop();
    }

    public void Geri(View view) {
        finish();
    }
}
