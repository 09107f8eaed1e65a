/*
 * Edits one depot record, or creates one, and sends it to the web service with the savedepo
 * method. onCreate binds the views, turns the active switch on by default and calls
 * setSelectedDepo. setSelectedDepo looks up the depot whose id came in the selectedDepoId extra
 * within Constant.DepoList. SaveDepo and DeleteDepo each build a new Depo from the screen and pass
 * it to SaveDepoWS; delete sends the same save with isactive set to 0. A status of 1 closes the
 * screen and returns to the caller.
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
import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Depo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class DepoDetail extends AppCompatActivity {

    EditText DepoDetailDepoNameEditText;
    Button DepoDetailDeleteButton;
    Switch DepoDetailSwitch;
    ProgressDialog progress;
    // One request queue for this screen, stopped when the screen is destroyed.
    RequestQueue queue;
    /**
     * Set only when the id matches a depot in Constant.DepoList. The save paths use
     * selectedDepoId, not this object.
     */
    Depo selectedDepo;
    /**
     * 0 means a new depot. This value is also the id sent on save.
     */
    int selectedDepoId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depo_detail);
        DepoDetailDeleteButton=(Button)findViewById(R.id.DepoDetailDeleteButton);
        DepoDetailDepoNameEditText=(EditText)findViewById(R.id.DepoDetailDepoNameEditText);
        progress=new ProgressDialog(this);
        DepoDetailSwitch=(Switch)findViewById(R.id.DepoDetailSwitch);
        // New depots start active. setSelectedDepo overrides this for existing ones.
        DepoDetailSwitch.setChecked(true);
        setSelectedDepo();

    }
    private void setSelectedDepo()
    {
        // A missing extras bundle and a missing key both leave the id at 0.
        selectedDepoId=0;
        if (getIntent().getExtras() != null)
        {
            selectedDepoId=getIntent().getExtras().getInt("selectedDepoId",0);
        }

        if(selectedDepoId >0)
        {
    // Linear scan by id. If nothing matches, the fields stay empty but selectedDepoId keeps the
    // passed value, so a save still carries that id.
    for (Depo depo: Constant.DepoList)
        {
            if(depo.id==selectedDepoId)
            {
                selectedDepo=depo;
                DepoDetailDepoNameEditText.setText(depo.deponame);
                // Only isactive 1 shows as on; any other value shows as off.
                DepoDetailSwitch.setChecked(depo.isactive==1?true:false);
                break;
            }
        }
        }
    }

    public void SaveDepo(View view) {
        if(DepoDetailDepoNameEditText.getText().length()<=0)
        {
            Toast toast=Toast.makeText(getApplicationContext(),"Depo Adını Yazınız.",Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        // Builds a fresh Depo from the screen. It carries id 0 when the depot was opened through
        // AddNewDepo.
        Depo newDepo = new Depo();
        newDepo.deponame=DepoDetailDepoNameEditText.getText().toString();
        newDepo.id=selectedDepoId;
        if(DepoDetailSwitch.isChecked())
        {
            newDepo.isactive=1;
        }
        else
        {
            newDepo.isactive=0;
        }
        SaveDepoWS(newDepo);
    }

    /**
     * An unsaved depot has nothing to remove, so the screen just closes. Otherwise removal is a
     * deactivation: the current name and id go out through the same savedepo call with isactive 0.
     */
    public void DeleteDepo(View view) {
        if(selectedDepoId==0)
            finish();
        else
        {
            Depo deletedDepo = new Depo();
            deletedDepo.deponame=DepoDetailDepoNameEditText.getText().toString();
            deletedDepo.id=selectedDepoId;
            deletedDepo.isactive=0;
            SaveDepoWS(deletedDepo);
        }
    }

    private void SaveDepoWS(Depo depo) {

        progress.setMessage("Lütfen Bekleyiniz..");
        progress.setCancelable(false);
        progress.show();

        JSONObject requestBodyJsonObject = Constant.getWSJsonOb();
        try
        {
            Gson gson =new Gson();
            String depodata = gson.toJson(depo).toString();
            // The depot is put as a JSON string under depo, not as a nested object.
            requestBodyJsonObject.put("depo",depodata);
            requestBodyJsonObject.put("metod","savedepo");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            progress.dismiss();
        }


        String wsAdress=Constant.getWSAddress();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(wsAdress, requestBodyJsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try
                {

                    int status = response.getInt("status");


                    try
                    {
                        progress.dismiss();
                        // Any status other than 1 leaves the screen open and goes to
                        // Constant.HataBul.
                        if(status==1) {
                            Toast toast= Toast.makeText(getApplicationContext(),"Kaydedildi",Toast.LENGTH_LONG);
                            toast.show();
                            finish();
                        }
                        else
                        {
                            Constant.HataBul(status,DepoDetail.this);
                        }
                    }catch(JsonParseException parseEx)
                    {

                    }

                    VolleyLog.v("Response:%n %s",response.toString(4));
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

        if (queue == null) queue = Volley.newRequestQueue(this);
        queue.add(jsObjRequest);
        // Set as soon as the request is queued, before any response arrives, and whether or not
        // the save later succeeds.
        Constant.simdisenkronize=1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue so a request still waiting is not run for a closed screen.
        if (queue != null) queue.stop();
    }

    public void Geri(View view) {
        finish();
    }
}
