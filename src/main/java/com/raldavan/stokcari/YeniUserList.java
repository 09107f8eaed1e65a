package com.raldavan.stokcari;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.raldavan.stokcari.ListAdapter.UserlistAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the company's users from Constant.UserList, searchable by name and surname. Tapping a row
 * opens UserListDetail for that user, and the list is reloaded from the server on creation and on
 * every return.
 */
public class YeniUserList extends AppCompatActivity {

    ListView userListView;
    EditText editTextUserListSearch;
    UserlistAdapter userlistAdapter;
    ProgressDialog progress;
    // One request queue for this screen, stopped when the screen is destroyed.
    RequestQueue queue;
    boolean isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yeni_user_list);
        progress = new ProgressDialog(this);
        userListView = (ListView) findViewById(R.id.userListView);
        editTextUserListSearch = (EditText) findViewById(R.id.editTextUserListSearch);
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent myIntent = new Intent(getApplicationContext(), UserListDetail.class);
                // UserlistAdapter.getItemId returns the user's id. It is cast to int because
                // UserListDetail reads the extra with getInt, and a long extra would read as 0.
                myIntent.putExtra("selectedUserId", (int) id);
                startActivity(myIntent);
            }
        });
        editTextUserListSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Before the first load there is no adapter, and none is built here, because
                // UserlistAdapter needs Constant.UserGroupList.
                if (userlistAdapter == null) {
                    return;
                }
                // filter clears the list the adapter holds, so it always gets a fresh copy and
                // Constant.UserList itself stays whole.
                userlistAdapter.filter(editTextUserListSearch.getText().toString(), new ArrayList<User>(Constant.UserList));
            }
        });
        GetAllCompanyData();

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public void AddNewUser(View view) {
        Intent myIntent = new Intent(getApplicationContext(), UserListDetail.class);
        // Id 0 makes UserListDetail start a new user.
        myIntent.putExtra("selectedUserId", 0);
        startActivity(myIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isPaused skips the first onResume, because onCreate has already started a load. Every
        // later return, for example from UserListDetail, loads again.
        if (isPaused) {
            isPaused = false;
            GetAllCompanyData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * A new adapter is set each time, over a copy of the current Constant.UserList.
     */
    public void FillListView() {
        userlistAdapter = new UserlistAdapter(this, new ArrayList<User>(Constant.UserList));
        userListView.setAdapter(userlistAdapter);
    }

    /**
     * The same request as DepoList's load. It refreshes the six shared lists, which UserListDetail
     * reads when a row is opened, and Constant.Company as KasaList's load does.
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

                            // UserlistAdapter reads UserGroupList and UserListDetail reads the
                            // lists, so they must be set before FillListView runs.
                            Constant.UserList = gsonListsParse.fromJson(response.getString("users"), userListType);
                            Constant.UserGroupList = gsonListsParse.fromJson(response.getString("userGroups"), userGroupListType);
                            Constant.KasaList = gsonListsParse.fromJson(response.getString("kasa"), kasaListType);
                            Constant.DepoList = gsonListsParse.fromJson(response.getString("depo"), depoListType);
                            Constant.UserKasaList = gsonListsParse.fromJson(response.getString("userkasa"), userKasaListType);
                            Constant.UserDepoList = gsonListsParse.fromJson(response.getString("userdepo"), userDepoListType);
                            Constant.Company = jsonObject.fromJson(response.get("companydata").toString(), Company.class);
                            FillListView();
                        } else {
                            Constant.HataBul(status, YeniUserList.this);
                        }
                    } catch (JsonParseException parseEx) {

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

        if (queue == null) queue = Volley.newRequestQueue(this);
        queue.add(jsObjRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) queue.stop();
    }

    public void Geri(View view) {
        finish();
    }
}
