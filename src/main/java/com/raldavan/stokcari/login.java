/*
 * Decides at start whether a saved session can skip the form, and otherwise sends the typed
 * credentials to the web service. Both successful paths fill Constant.SabitUser, start
 * MenuActivity and finish this screen. A successful sign-in saves the user under the same
 * "userData" keys that the restore branch reads back on the next start.
 */
package com.raldavan.stokcari;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.User;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen. A session saved in the "userData" preferences is restored without typing;
 * otherwise the user signs in with username and password, or opens Register.
 */
public class login extends AppCompatActivity {

    EditText loginUserNameEditText;
    EditText loginPassEditText;
    ProgressDialog progress;
    // One request queue for this screen, stopped when the screen is destroyed.
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        loginUserNameEditText = (EditText) findViewById(R.id.loginUserNameEditText);
        loginPassEditText = (EditText) findViewById(R.id.loginPassEditText);
        progress = new ProgressDialog(this);

        // Same test and same keys as Senkronizasyon.onCreate. After CikisYap the stored id is 0,
        // and after a password change SabitUser still has its id, so in both cases the form is
        // shown.
        if (Constant.SabitUser == null || Constant.SabitUser.id < 1) {
            // A stored id above 0 counts as a saved session; with no saved data getInt returns the
            // default 0 and the form stays.
            SharedPreferences settings = getSharedPreferences("userData", MODE_PRIVATE);
            int id = settings.getInt("id", 0);
            if (id > 0) {
                Constant.SabitUser = new User();
                // The fields are copied back from the keys Login writes; pass is not among them,
                // because Login never stores it.
                Constant.SabitUser.id = settings.getInt("id", 0);
                Constant.SabitUser.groupid = settings.getInt("groupid", 0);
                Constant.SabitUser.companyid = settings.getInt("companyid", 0);
                Constant.SabitUser.loginkey = settings.getString("loginkey", "");
                Constant.SabitUser.username = settings.getString("username", "");
                Constant.SabitUser.name = settings.getString("name", "");
                Constant.SabitUser.surname = settings.getString("surname", "");
                Constant.SabitUser.kasalar = settings.getString("kasalar", "");
                Constant.SabitUser.depolar = settings.getString("depolar", "");
                Constant.SabitUser.yetkiler = settings.getString("yetkiler", "");

                // Finishing and returning skips the soft-input setup and removes this screen from
                // the back stack, so Back from MenuActivity does not come back to the form.
                Intent i = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(i);
                finish();
                return;
            }
        }

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Both fields are required. The typed password is kept only in Constant.SabitUser, never in
     * the preferences.
     */
    public void Login(View v) {
        final String username = loginUserNameEditText.getText().toString();
        final String pass = loginPassEditText.getText().toString();

        // Only emptiness is checked, so a value made of spaces passes on to the server.
        if (username.length() == 0) {
            Toast.makeText(getApplicationContext(), "Kullanıcı Adı Giriniz", Toast.LENGTH_LONG).show();
            return;
        }
        if (pass.length() == 0) {
            Toast.makeText(getApplicationContext(), "Şifre Giriniz", Toast.LENGTH_LONG).show();
            return;
        }

        // The check comes before SabitUser is replaced, so an offline press leaves the current
        // SabitUser untouched and no dialog is opened here.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!Constant.isOnline(cm, this)) {
            return;
        }

        progress.setMessage("Lütfen Bekleyiniz..");
        progress.setCancelable(false);
        progress.show();

        // getWSJsonOb reads the credentials from SabitUser, so the typed values are set first.
        Constant.SabitUser = new User();
        Constant.SabitUser.username = username;
        Constant.SabitUser.pass = pass;

        JSONObject jsonob = Constant.getWSJsonOb();

        try {
            // metod names the service operation; YeniUserList sends the same body shape with
            // getcompanydata instead.
            jsonob.put("metod", "login");
        } catch (Exception ex) {
            ex.printStackTrace();
            progress.dismiss();
        }

        String wsAddress = Constant.getWSAddress();
        // With a non-null body Volley sends this as a POST and delivers both callbacks on the main
        // thread.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (wsAddress, jsonob, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Gson gson = new Gson();
                            // A missing status throws JSONException, which the outer catch handles
                            // by dismissing the dialog; only status 1 counts as success.
                            final int status = response.getInt("status");
                            try {
                                progress.dismiss();
                                if (status == 1) {
                                    // Gson fills User from the text of the user object by field
                                    // name, so any key that does not match a field is left at its
                                    // default.
                                    User u = gson.fromJson(response.get("user").toString(), User.class);
                                    // The service sends no password. getWSJsonOb sends it as
                                    // keypass, and KullaniciBilgileriGuncelle compares with it.
                                    u.pass = pass;
                                    // The server's user, carrying id, companyid, groupid and
                                    // loginkey, replaces the one that held only the typed name and
                                    // password.
                                    Constant.SabitUser = u;

                                    // The same keys Senkronizasyon reads back and CikisYap
                                    // clears. id, companyid and groupid are ints.
                                    SharedPreferences.Editor editor = getSharedPreferences("userData", MODE_PRIVATE).edit();
                                    editor.putString("username", u.username);
                                    editor.putString("loginkey", u.loginkey);
                                    editor.putString("name", u.name);
                                    editor.putString("surname", u.surname);
                                    editor.putString("kasalar", u.kasalar);
                                    editor.putString("depolar", u.depolar);
                                    editor.putString("yetkiler", u.yetkiler);
                                    editor.putInt("id", u.id);
                                    editor.putInt("companyid", u.companyid);
                                    editor.putInt("groupid", u.groupid);
                                    // commit writes synchronously, so the keys are stored before
                                    // MenuActivity starts and before a later start could read
                                    // them.
                                    editor.commit();

                                    Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // On any other status SabitUser keeps the typed-only user, and
                                    // the form stays filled for another try.
                                    Constant.HataBul(status, login.this);
                                }
                            } catch (JsonParseException e) {

                            }
                            // toString(4) can itself throw JSONException, which lands in the same
                            // catch below.
                            VolleyLog.v("Response:%n %s", response.toString(4));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures only close the dialog and log; the form keeps
                        // its text, so Login can be pressed again.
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
        // Stopping halts the queue's dispatcher threads, so a request still waiting is not sent
        // after the screen is gone.
        if (queue != null) queue.stop();
    }

    public void ShowRegister(View v) {
        // This screen stays open underneath, so finishing Register shows the login form again.
        Intent i = new Intent(getApplicationContext(), Register.class);
        startActivity(i);
    }
}
