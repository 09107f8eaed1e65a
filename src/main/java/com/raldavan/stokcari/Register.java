/*
 * Registers a new company together with its first user. RegisterCompany checks that the two
 * password entries match and copies the form into the Company and User objects. It then sends both
 * as Gson-built JSON strings with metod register to the web service. On status 1 it shows a toast
 * and finishes; other statuses go to Constant.HataBul. The progress dialog stays up from the send
 * until the response or error callback dismisses it.
 */
package com.raldavan.stokcari;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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
import com.raldavan.stokcari.DTO.User;
import com.raldavan.stokcari.WSClient.HttpClientMy;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends AppCompatActivity {

    EditText unvanEditText;
    EditText phoneEditText;
    EditText emailEditText;
    EditText adressEditText;
    Spinner illerSpinner;
    EditText usernameEditText;
    EditText passEditText;
    EditText nameEditText;
    EditText surnameEditText;
    EditText pass2EditText;
    String jsonString;
    ProgressDialog progress;
    // One request queue for this screen, stopped when the screen is destroyed.
    RequestQueue rq;


    /**
     * Created once per screen and overwritten field by field on each press, so a second attempt
     * sends the latest form values.
     */
    Company yeniCompany = new Company();
    User yeniUser = new User();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        unvanEditText = (EditText) findViewById(R.id.unvanEditText);
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        emailEditText = (EditText) findViewById(R.id.emailEditText);
        adressEditText = (EditText) findViewById(R.id.adressEditText);
        illerSpinner = (Spinner) findViewById(R.id.illerspinner);
        usernameEditText = (EditText) findViewById(R.id.usernameEditText);
        passEditText = (EditText) findViewById(R.id.passEditText);
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        surnameEditText = (EditText) findViewById(R.id.surnameEditText);
        pass2EditText = (EditText) findViewById(R.id.pass2EditText);

        progress = new ProgressDialog(this);
    }

    public void RegisterCompany(View v) {
        String pass1 = passEditText.getText().toString();
        String pass2 = pass2EditText.getText().toString();

        // Returns before any field is copied or the dialog is shown, so a mismatch sends nothing.
        if (!pass2.equals(pass1)) {
            Toast.makeText(getApplicationContext(), "Parolalar uyumsuz", Toast.LENGTH_LONG).show();
            return;
        }

        // Both new objects are sent with id 0.
        yeniCompany.id = 0;
        yeniCompany.companyname = unvanEditText.getText().toString();
        yeniCompany.telephone = phoneEditText.getText().toString();
        yeniCompany.email = emailEditText.getText().toString();
        yeniCompany.adress = adressEditText.getText().toString();
        // Spinner positions start at 0, so one is added. For example, the third entry, at position
        // 2, is sent as cityno 3.
        yeniCompany.cityno = illerSpinner.getSelectedItemPosition()+1;

        yeniUser.id = 0;
        yeniUser.pass = passEditText.getText().toString();
        yeniUser.username = usernameEditText.getText().toString();
        yeniUser.name = nameEditText.getText().toString();
        yeniUser.surname = surnameEditText.getText().toString();
        // Group 100 is the value MenuActivity checks before showing its management button.
        yeniUser.groupid = 100;


        progress.setMessage("Lütfen Bekleyiniz..");
        progress.setCancelable(false);
        progress.show();

        JSONObject jsonParam = Constant.getWSJsonOb();

        try {

            Gson gson = new Gson();
            // toJson returns a String, so company and user go into the request as JSON text
            // values, not as nested objects.
            jsonParam.put("company", gson.toJson(yeniCompany).toString());
            jsonParam.put("user", gson.toJson(yeniUser).toString());
            jsonParam.put("metod", "register");

        } catch (Exception ex) {
            ex.printStackTrace();
            progress.dismiss();
        }

        String url = Constant.getWSAddress();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (url, jsonParam, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            int status = response.getInt("status");
                            try {

                                if (status == 1) {



                                    Toast.makeText(getApplicationContext(),"Kayıt tamamlandı. Lütfen giriş yapınız.", Toast.LENGTH_LONG).show();
                                    // finish() does not stop this callback; the dismiss further
                                    // down still runs before the activity is torn down.
                                    finish();
                                } else
                                    Constant.HataBul(status, Register.this);

                            } catch (JsonParseException e) {
                                progress.dismiss();
                            }

                            // Reached on every path that parses the status, whether or not it is
                            // 1.
                            progress.dismiss();
                            // toString(4) can throw JSONException, and the catch below then
                            // dismisses the dialog.
                            VolleyLog.v("Response:%n %s", response.toString(4));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("Error: ", error.getMessage());
                        // On a network failure the form keeps its values, so the user can press
                        // again.
                        progress.dismiss();
                    }
                });

        // Built lazily on the first press and reused for later attempts until onDestroy stops it.
        if (rq == null) rq = Volley.newRequestQueue(this);
        rq.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rq != null) rq.stop();
    }

    private class myAsyncTask extends AsyncTask<Void, Void, Void> {
        public myAsyncTask(String gelen) {

        }



        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            JSONObject jsonParam = new JSONObject();
            JSONObject result = new JSONObject();

            try {
                Gson gson = new Gson();
                jsonParam.put("company", gson.toJson(yeniCompany).toString());
                jsonParam.put("user", gson.toJson(yeniUser).toString());
                jsonParam.put("metod", "register");

                HttpClientMy httpCliemt = new HttpClientMy();
                jsonString = httpCliemt.callWebService("register", jsonParam);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {

                unvanEditText.setText("" + jsonString);
                JSONObject object = new JSONObject(jsonString);
                Gson gson = new Gson();
                int status = object.getInt("status");
                try {
                    if (status == 1) {
                        unvanEditText.setText("Basarili Kayit");

                    } else
                        Constant.HataBul(status, Register.this);
                } catch (JsonParseException e) {
                    unvanEditText.setText("hata " + e.getMessage());
                }

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(e.getMessage());
            }

        }

    }

}
