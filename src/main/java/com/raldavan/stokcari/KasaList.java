/*
 * Shows the names of the Kasa records held in Constant.KasaList and opens KasaDetail with the
 * tapped record's id, or with 0 through AddNewKasa. GetAllCompanyData posts a getcompanydata
 * request to the web service. On status 1 it replaces the shared lists in Constant (users, user
 * groups, Kasa, Depo, UserKasa, UserDepo) and Constant.Company, then rebuilds the rows through
 * FillListView. The fetch runs once from onCreate and again on every resume that follows a pause,
 * so coming back from KasaDetail reloads the list.
 */
package com.raldavan.stokcari;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Company;
import com.raldavan.stokcari.DTO.Depo;
import com.raldavan.stokcari.DTO.Kasa;
import com.raldavan.stokcari.DTO.User;
import com.raldavan.stokcari.DTO.UserDepo;
import com.raldavan.stokcari.DTO.UserGroup;
import com.raldavan.stokcari.DTO.UserKasa;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class KasaList extends AppCompatActivity
{
    ListView kasaListView;
    ArrayAdapter<String> kasaNamesA;
    ArrayList<String> kasaNames;
    ProgressDialog progress;
    // One request queue for this screen, stopped when the screen is destroyed.
    RequestQueue rq;
    /**
     * Set only by onPause, so onResume can tell a return to this screen from the first resume
     * after onCreate, which has already started a fetch.
     */
    boolean isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kasa_list);


        progress = new ProgressDialog(this);
        kasaListView = (ListView) findViewById(R.id.kasaListView);

        kasaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i = new Intent(getApplicationContext(),KasaDetail.class);
                // The row position is used directly as an index into Constant.KasaList. This holds
                // only because FillListView builds kasaNames from that same list in the same
                // order.
                i.putExtra("selectedKasaId", Constant.KasaList.get(position).id);
                startActivity(i);

            }
        });

        kasaNames = new ArrayList<String>();
        GetAllCompanyData();

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    public void AddNewKasa (View v)
    {
        Intent i = new Intent(getApplicationContext(), KasaDetail.class);
        // The only path that opens KasaDetail with an id not taken from Constant.KasaList.
        i.putExtra("selectedKasaId", 0);
        startActivity(i);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The flag is cleared before fetching, so one pause leads to exactly one reload.
        if(isPaused){
            isPaused = false;
            GetAllCompanyData();
        }
    }
    @Override
    public void onPause()
    {
        super.onPause();
        isPaused = true;
    }



    public void FillListView ()
    {
        // Cleared first because the same list is refilled on every refresh; without this, names
        // would be repeated once per reload.
        kasaNames.clear();
        for (Kasa k : Constant.KasaList)
        {
            kasaNames.add(k.kasaname);
        }

        // A new adapter is built over the refilled kasaNames each time, and setAdapter makes the
        // ListView redraw from it.
        kasaNamesA = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, kasaNames);
        kasaListView.setAdapter(kasaNamesA);
    }

    public void GetAllCompanyData()
    {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // When Constant.isOnline reports false, the method returns before the dialog is shown, and
        // the list keeps whatever rows it already had.
        if (!Constant.isOnline(conMgr, this))
        {
            return;
        }

        progress.setMessage("Lütfen Bekleyiniz..");
        // Not cancelable, so the dialog stays up until one of the callbacks below dismisses it.
        progress.setCancelable(false);
        progress.show();

        // The base request object comes from Constant.getWSJsonOb, and only the metod field is
        // added here.
        JSONObject params = Constant.getWSJsonOb();

        try {
            params.put("metod", "getcompanydata");
        } catch (Exception ex) {
            ex.printStackTrace();
            progress.dismiss();
        }


        String url = Constant.getWSAddress();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {

                        try {

                            Gson gson = new Gson();
                            // A missing status field throws JSONException, which the outer catch
                            // handles by dismissing the dialog.
                            int status = obj.getInt("status");
                            try {

                                // Dismissed before the status is checked, so the dialog closes on
                                // success and on server error codes alike.
                                progress.dismiss();
                                if (status == 1) {

                                    // Gson needs these TypeToken types to rebuild generic
                                    // ArrayLists, because the element type is erased at runtime.
                                    Type UserList = new TypeToken<ArrayList<User>>() {}.getType();
                                    Type uGroupList = new TypeToken<ArrayList<UserGroup>>() {}.getType();
                                    Type KasaList = new TypeToken<ArrayList<Kasa>>() {}.getType();
                                    Type DepoList = new TypeToken<ArrayList<Depo>>() {}.getType();
                                    Type UserkasaList = new TypeToken<ArrayList<UserKasa>>() {}.getType();
                                    Type UserDepoList = new TypeToken<ArrayList<UserDepo>>() {}.getType();
                                    Type DepoyetkiliList = new TypeToken<ArrayList<UserDepo>>() {}.getType();

                                    Gson myGson = new Gson();

                                    // Each field is read with getString and parsed in turn. A
                                    // missing key throws JSONException and skips FillListView,
                                    // leaving the lists already assigned in place.
                                    Constant.UserList = myGson.fromJson(obj.getString("users"), UserList);
                                    Constant.UserGroupList = myGson.fromJson(obj.getString("userGroups"), uGroupList);
                                    Constant.KasaList = myGson.fromJson(obj.getString("kasa"), KasaList);
                                    Constant.DepoList = myGson.fromJson(obj.getString("depo"), DepoList);
                                    Constant.UserKasaList = myGson.fromJson(obj.getString("userkasa"), UserkasaList);
                                    Constant.UserDepoList = myGson.fromJson(obj.getString("userdepo"), UserDepoList);
                                    // Read with get and toString rather than getString, so a
                                    // nested JSON object is turned back into text before Gson
                                    // parses it as a Company.
                                    Constant.Company = gson.fromJson(obj.get("companydata").toString(), Company.class);

                                    FillListView();

                                } else
                                    Constant.HataBul(status, KasaList.this);

                            } catch (JsonParseException e) {
                                // Lists parsed before the bad field are already replaced, so the
                                // rows are rebuilt to match Constant.KasaList.
                                FillListView();
                                Constant.showAlert(KasaList.this, "Belirsiz Hata");
                            }


                            // toString(4) can itself throw JSONException, so logging happens
                            // inside the outer try.
                            VolleyLog.v("Response:%n %s", obj.toString(4));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On network failure only the dialog and a log entry change, and the list
                        // is left as it was.
                        progress.dismiss();
                        VolleyLog.e("Error: ", error.getMessage());
                    }
                });

        // Created lazily on the first fetch and reused for every later refresh of this screen.
        if (rq == null) rq = Volley.newRequestQueue(this);
        rq.add(jsonObjectRequest);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (rq != null) rq.stop();
    }
    public void Geri (View v)
    {
        finish();
    }
}
