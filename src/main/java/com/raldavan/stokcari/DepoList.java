/*
 * Shows the names of all depots and opens the depot editor for one of them or for a new one. Data
 * comes from the getcompanydata web method, whose response replaces six static lists on Constant.
 * FillListView then rebuilds the rows from Constant.DepoList in the same order, and the click
 * handler relies on that order to map a row position back to a depot id. The onPause and onResume
 * pair reloads the data when the user comes back from another screen, so saved edits appear in the
 * list.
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
import com.raldavan.stokcari.DTO.Depo;
import com.raldavan.stokcari.DTO.Kasa;
import com.raldavan.stokcari.DTO.User;
import com.raldavan.stokcari.DTO.UserDepo;
import com.raldavan.stokcari.DTO.UserGroup;
import com.raldavan.stokcari.DTO.UserKasa;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DepoList extends AppCompatActivity {

    ListView depoListView;
    /**
     * Row texts, kept in the same order as Constant.DepoList. They are cleared and refilled on
     * each load.
     */
    ArrayList<String> depoNames;
    ArrayAdapter<String> depoNamesA;
    ProgressDialog progress;
    // One request queue for this screen, stopped when the screen is destroyed.
    RequestQueue queue;
    /**
     * Tells a return from another screen apart from the first onResume after onCreate.
     */
    boolean isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depo_list);
        progress = new ProgressDialog(this);
        depoListView = (ListView) findViewById(R.id.depoListView);
        depoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent myIntent = new Intent(getApplicationContext(), DepoDetail.class);
                // position indexes Constant.DepoList directly. This works because FillListView
                // adds one row per depot in list order, so tapping row 2 opens the depot at index
                // 2.
                myIntent.putExtra("selectedDepoId", Constant.DepoList.get(position).id);
               startActivity(myIntent);
            }
        });
        depoNames = new ArrayList<String>();
        // Until this load succeeds, the list has no adapter and shows no rows.
        GetAllCompanyData();

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public void AddNewDepo(View view) {
        Intent myIntent = new Intent(getApplicationContext(), DepoDetail.class);
        // Id 0 tells DepoDetail there is no existing depot to load.
        myIntent.putExtra("selectedDepoId", 0);
        startActivity(myIntent);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The first onResume after onCreate sees false and skips a second fetch, since onCreate
        // already started one. After an onPause, for example while DepoDetail was open, it reloads
        // once and clears the flag.
        if (isPaused) {
            isPaused=false;
            GetAllCompanyData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    public void FillListView() {
        depoNames.clear();
        for (Depo depo : Constant.DepoList) {
            depoNames.add(depo.deponame);
        }
        // A new adapter is built each time and replaces the old one on the list.
        depoNamesA = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, depoNames);
        depoListView.setAdapter(depoNamesA);
    }

    /**
     * Sends the same request as CompanyDetail, but this response handler never reads companydata,
     * so Constant.Company is left as it was.
     */
    public void GetAllCompanyData() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isOnline = Constant.isOnline(cm, this);
        if (!isOnline)
            return;

        progress.setMessage("Lütfen Bekleyiniz..");
        progress.setCancelable(false);
        progress.show();

        JSONObject requestBodyJsonObject = Constant.getWSJsonOb();

        try {

            requestBodyJsonObject.put("metod", "getcompanydata");

        } catch (Exception ex) {
            ex.printStackTrace();
            progress.dismiss();
        }

        String wsAdress = Constant.getWSAddress();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(wsAdress, requestBodyJsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    GsonBuilder gsonBldr = new GsonBuilder();
                    final Gson jsonObject = gsonBldr.create();
                    int status = response.getInt("status");


                    try {
                        progress.dismiss();
                        if (status == 1) {

                            Type userListType = new TypeToken<ArrayList<User>>() {
                            }.getType();
                            Type userGroupListType = new TypeToken<ArrayList<UserGroup>>() {
                            }.getType();
                            Type kasaListType = new TypeToken<ArrayList<Kasa>>() {
                            }.getType();
                            Type depoListType = new TypeToken<ArrayList<Depo>>() {
                            }.getType();
                            Type userKasaListType = new TypeToken<ArrayList<UserKasa>>() {
                            }.getType();
                            Type userDepoListType = new TypeToken<ArrayList<UserDepo>>() {
                            }.getType();
                            Gson gsonListsParse = new Gson();

                            // Lists are replaced one at a time. If a key is missing, getString
                            // throws JSONException, which leaves the earlier lists replaced and
                            // the rows not rebuilt, and only the dialog is dismissed.
                            Constant.UserList = gsonListsParse.fromJson(response.getString("users"), userListType);
                            Constant.UserGroupList = gsonListsParse.fromJson(response.getString("userGroups"), userGroupListType);
                            Constant.KasaList = gsonListsParse.fromJson(response.getString("kasa"), kasaListType);
                            Constant.DepoList = gsonListsParse.fromJson(response.getString("depo"), depoListType);
                            Constant.UserKasaList = gsonListsParse.fromJson(response.getString("userkasa"), userKasaListType);
                            Constant.UserDepoList = gsonListsParse.fromJson(response.getString("userdepo"), userDepoListType);
                            // Runs after Constant.DepoList is replaced, so the rows match the new
                            // order that the click handler indexes.
                            FillListView();
                        } else {
                            Constant.HataBul(status, DepoList.this);
                        }
                    } catch (JsonParseException parseEx) {
                        // Lists parsed before the bad field are already replaced, so the rows are
                        // rebuilt to match Constant.DepoList.
                        FillListView();
                        Constant.showAlert(DepoList.this, "Belirsiz Hata");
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
                // Network and HTTP errors leave the old rows and lists in place.
                progress.dismiss();
                VolleyLog.e("Error: ", error.getMessage());
            }
        });

        if (queue == null) queue = Volley.newRequestQueue(this);
        queue.add(jsObjRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) queue.stop();
    }

    /**
     * Closes the list screen.
     */
    public void Geri(View view) {
        finish();
    }
}
