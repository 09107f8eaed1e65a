/*
 * Loads the company record and the shared lookup lists from the web service, shows the company
 * fields for editing, and posts the edited record back. onCreate binds the views and calls
 * GetAllCompanyData. Its success callback replaces the static lists and Constant.Company on
 * Constant, then calls FillCompanyDetail to copy that record into the fields. SaveCompanyDetail
 * checks the four text fields, writes them and the spinner choice into the same Constant.Company
 * object, and sends it with the savecompany method, closing the screen when status is 1. Both
 * requests share one lazily created Volley queue and one non-cancelable progress dialog that each
 * callback path dismisses.
 */
package com.raldavan.stokcari;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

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
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyDetail extends AppCompatActivity {

    EditText companyDetailAdressEditText;
    EditText companyDetailEmailEditText;
    EditText companyDetailPhoneEditText;
    EditText companyDetailUnvanEditText;
    Spinner companyDetailIllerspinner;
    /**
     * Shared by both requests. setCancelable(false) stops the user from closing it, so the
     * response, error and JSON failure paths each dismiss it.
     */
    ProgressDialog progress;
    // One request queue for this screen, stopped when the screen is destroyed.
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);

        progress = new ProgressDialog(this);
        companyDetailUnvanEditText=(EditText)findViewById(R.id.companyDetailUnvanEditText);
        companyDetailPhoneEditText=(EditText)findViewById(R.id.companyDetailPhoneEditText);
        companyDetailEmailEditText=(EditText)findViewById(R.id.companyDetailEmailEditText);
        companyDetailAdressEditText=(EditText)findViewById(R.id.companyDetailAdressEditText);
        companyDetailIllerspinner=(Spinner)findViewById(R.id.companyDetailIllerspinner);

        // Starts loading at once. The fields stay empty until the success callback runs
        // FillCompanyDetail, and they stay empty if the device is offline, because
        // GetAllCompanyData returns early.
        GetAllCompanyData();


        // Keeps the soft keyboard hidden when the screen opens, even though the screen holds text
        // fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    /**
     * Takes a View so it can serve as a click handler; the parameter is unused. Fields are checked
     * in the order address, title, phone, email, and only the first empty one is reported before
     * returning, so nothing is written or sent.
     */
    public void SaveCompanyDetail(View view) {


        if(companyDetailAdressEditText.getText().length()==0)
        {
            Toast toast=Toast.makeText(getApplicationContext(),"Lütfen adresi doldurunuz.",Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        else if(companyDetailUnvanEditText.getText().length()==0)
        {
            Toast toast=Toast.makeText(getApplicationContext(),"Lütfen ünvanınızı doldurunuz.",Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        else if(companyDetailPhoneEditText.getText().length()==0)
        {
            Toast toast=Toast.makeText(getApplicationContext(),"Lütfen telefonunu doldurunuz.",Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        else if(companyDetailEmailEditText.getText().length()==0)
        {
            Toast toast=Toast.makeText(getApplicationContext(),"Lütfen e-mailinizi doldurunuz.",Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        // The spinner is zero-based while cityno is one-based, so position 0 stores 1 and position
        // 33 stores 34. FillCompanyDetail subtracts 1 to go back. These writes happen before the
        // connectivity check, so Constant.Company holds the edits even if the send is then
        // skipped.
        Constant.Company.cityno=companyDetailIllerspinner.getSelectedItemPosition()+1;
        Constant.Company.adress=companyDetailAdressEditText.getText().toString();
        Constant.Company.companyname=companyDetailUnvanEditText.getText().toString();
        Constant.Company.telephone=companyDetailPhoneEditText.getText().toString();
        Constant.Company.email=companyDetailEmailEditText.getText().toString();

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // When Constant.isOnline reports false, this returns with no request sent and no dialog
        // shown.
        boolean isOnline = Constant.isOnline(cm,this);
        if(!isOnline)
            return;

        progress.setMessage("Lütfen Bekleyiniz..");
        progress.setCancelable(false);
        progress.show();

        // Starts from the common body from Constant.getWSJsonOb, then adds the method name and the
        // payload.
        JSONObject requestBodyJsonObject = Constant.getWSJsonOb();

        try
        {
            Gson gson = new Gson();
            requestBodyJsonObject.put("metod","savecompany");
            // The company goes in as a JSON string under company, not as a nested object, so the
            // service receives text that it parses a second time.
            String jsonString=gson.toJson(Constant.Company).toString();
            requestBodyJsonObject.put("company", jsonString);

        }
        catch(Exception ex)
        {
            // If building the body fails, the dialog is closed, but the request below is still
            // built and sent with whatever fields were already put.
            ex.printStackTrace();
            progress.dismiss();
        }

        String wsAdress=Constant.getWSAddress();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(wsAdress, requestBodyJsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try
                {
                    GsonBuilder gsonBldr = new GsonBuilder();
                    final Gson jsonObject = gsonBldr.create();
                    // getInt throws JSONException when status is missing or not a number. The
                    // outer catch then dismisses the dialog.
                    int status = response.getInt("status");


                        try
                        {
                            progress.dismiss();
                            // Status 1 is the only success value. Any other value goes to
                            // Constant.HataBul along with this activity.
                            if(status==1) {
                                Toast toast= Toast.makeText(getApplicationContext(),"Kaydedildi",Toast.LENGTH_LONG);
                                toast.show();
                                // Closes the editor and returns to the previous screen.
                                finish();
                            }
                            else
                            {
                                Constant.HataBul(status,CompanyDetail.this);
                            }
                        }catch(JsonParseException parseEx)
                        {

                        }

                    // Logs the whole response indented by 4 spaces. This call can also throw
                    // JSONException, which the catch below handles.
                    VolleyLog.v("Response:%n %s",response.toString(4));
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only close the dialog and log. Constant.Company keeps
                // the edited values already written into it.
                progress.dismiss();
                VolleyLog.e("Error: ", error.getMessage());
            }
        });

        // Created on first use, so both requests share one queue, which onDestroy stops.
        if (queue == null) queue = Volley.newRequestQueue(this);
        queue.add(jsObjRequest);

    }

    /**
     * Copies Constant.Company into the fields; with no record loaded, the fields are left as they
     * are. A cityno of 34 selects position 33, while 0 or less leaves the spinner where it is.
     */
    private void FillCompanyDetail()
    {
        if(Constant.Company!=null)
        {

            companyDetailUnvanEditText.setText(Constant.Company.companyname);
            companyDetailPhoneEditText.setText(Constant.Company.telephone);
            companyDetailEmailEditText.setText(Constant.Company.email);
            companyDetailAdressEditText.setText(Constant.Company.adress);
            if(Constant.Company.cityno>0)
                companyDetailIllerspinner.setSelection(Constant.Company.cityno-1);

        }
    }

    /**
     * Fetches with the method getcompanydata. DepoList makes the same call and parses the response
     * the same way, except that it skips companydata.
     */
    public void GetAllCompanyData()
    {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isOnline = Constant.isOnline(cm,this);
        if(!isOnline)
            return;

        progress.setMessage("Lütfen Bekleyiniz..");
        progress.setCancelable(false);
        progress.show();

        JSONObject requestBodyJsonObject = Constant.getWSJsonOb();

        try
        {

            requestBodyJsonObject.put("metod","getcompanydata");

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
                    GsonBuilder gsonBldr = new GsonBuilder();
                    final Gson jsonObject = gsonBldr.create();
                    int status = response.getInt("status");


                    try
                    {
                        progress.dismiss();
                        if(status==1) {

                            Type userListType = new TypeToken<ArrayList<User>>(){}.getType();
                            Type userGroupListType = new TypeToken<ArrayList<UserGroup>>(){}.getType();
                            Type kasaListType = new TypeToken<ArrayList<Kasa>>(){}.getType();
                            Type depoListType = new TypeToken<ArrayList<Depo>>(){}.getType();
                            Type userKasaListType = new TypeToken<ArrayList<UserKasa>>(){}.getType();
                            Type userDepoListType = new TypeToken<ArrayList<UserDepo>>(){}.getType();
                            Gson gsonListsParse = new Gson();

                            // Each list arrives as a JSON string inside the response. It is read
                            // with getString and parsed by Gson into the typed ArrayList that its
                            // TypeToken describes. The lists are assigned one by one, so if a
                            // later key is missing, getString throws JSONException after the
                            // earlier lists on Constant were already replaced.
                            Constant.UserList = gsonListsParse.fromJson(response.getString("users"), userListType);
                            Constant.UserGroupList = gsonListsParse.fromJson(response.getString("userGroups"), userGroupListType);
                            Constant.KasaList = gsonListsParse.fromJson(response.getString("kasa"), kasaListType);
                            Constant.DepoList = gsonListsParse.fromJson(response.getString("depo"), depoListType);
                            Constant.UserKasaList = gsonListsParse.fromJson(response.getString("userkasa"), userKasaListType);
                            Constant.UserDepoList = gsonListsParse.fromJson(response.getString("userdepo"), userDepoListType);
                            // companydata is read with get and turned into text before parsing, so
                            // it parses whether the service sends an object or a string holding
                            // JSON.
                            Constant.Company=jsonObject.fromJson(response.get("companydata").toString(),Company.class);
                            // Runs only after Constant.Company is replaced, so the fields show the
                            // fresh record.
                            FillCompanyDetail();
                        }
                        else
                        {
                            Constant.HataBul(status,CompanyDetail.this);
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

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the dispatchers keeps the queue from running requests still waiting after the
        // screen is gone.
        if (queue != null) queue.stop();
    }

    /**
     * Closes the screen without saving. Text typed into the fields was never written to
     * Constant.Company, so it is dropped.
     */
    public void Geri(View view) {
        finish();
    }
}
