/*
 * Lets the signed-in user change their password or log out. onCreate fills the read-only name and
 * username fields from Constant.SabitUser. ChangePass checks the three password boxes and the
 * network, then sends a "changepass" request with the old and new password through a per-screen
 * Volley queue. When the server answers with status 1, the screen closes and the login activity is
 * started.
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
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfil extends AppCompatActivity {
    EditText userProfilNameSurnameEditText;
    EditText userProfilUserNameEditText;
    EditText userProfilPassEditText;
    EditText userProfilNewPassEditText;
    EditText userProfilNewPass2EditText;
    ProgressDialog progress;
    // One request queue for this screen, stopped when the screen is destroyed.
    RequestQueue queue;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profil);

        progress = new ProgressDialog(this);
        userProfilNameSurnameEditText = (EditText) findViewById(R.id.userProfilNameSurnameEditText);
        userProfilUserNameEditText = (EditText) findViewById(R.id.userProfilUserNameEditText);
        userProfilPassEditText = (EditText) findViewById(R.id.userProfilPassEditText);
        userProfilNewPassEditText = (EditText) findViewById(R.id.userProfilNewPassEditText);
        userProfilNewPass2EditText = (EditText) findViewById(R.id.userProfilNewPass2EditText);

        // Name and surname of the signed-in user are shown joined by a single space.
        userProfilNameSurnameEditText.setText(Constant.SabitUser.name+" "+Constant.SabitUser.surname);
        userProfilUserNameEditText.setText(Constant.SabitUser.username);
        preferences=getSharedPreferences("userData",MODE_PRIVATE);
        editor=preferences.edit();
        // The soft keyboard stays hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public void Geri(View view) {
        finish();
    }

    public void Logout(View view) {
        Constant.CikisYap(this);
    }

    /**
     * Checks run in order: current password given, new password given, repeat equals new. The
     * first one that fails shows a toast and stops.
     */
    public void ChangePass(View view) {
        if (userProfilPassEditText.getText().length() == 0) {
            Toast.makeText(getApplicationContext(),"Mevcut şifreyi yazınız.",Toast.LENGTH_LONG).show();
            return;
        }

        if (userProfilNewPassEditText.getText().length() == 0) {
            Toast.makeText(getApplicationContext(),"Yeni şifre yazınız.",Toast.LENGTH_LONG).show();
            return;
        }


        if (!userProfilNewPass2EditText.getText().toString().equals(userProfilNewPassEditText.getText().toString())) {
            Toast.makeText(getApplicationContext(),"Şifre terkarı uyumsuz.",Toast.LENGTH_LONG).show();
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        // If the device is offline, this returns before the progress dialog is shown, so nothing
        // needs dismissing.
        if (!Constant.isOnline(connectivityManager,this)) {
            return;
        }

        progress.setMessage("Lütfen Bekleyiniz..");
        progress.setCancelable( false );
        progress.show();

        JSONObject jsonob=Constant.getWSJsonOb();

        try {
            Gson gson = new Gson();

            // The request body is the base object from Constant.getWSJsonOb plus the method name
            // and both passwords as plain strings.
            jsonob.put("metod", "changepass");
            jsonob.put("newpass", userProfilNewPassEditText.getText().toString());
            jsonob.put("oldpass", userProfilPassEditText.getText().toString());

        } catch (Exception ex) {
            ex.printStackTrace();
            progress.dismiss();
        }
        String wsAddress = Constant.getWSAddress();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (wsAddress, jsonob, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response){
                        try {
                            Gson gson = new Gson();
                            final int status = response.getInt("status");
                            try {
                            progress.dismiss();
                            // On status 1 this screen finishes and the login activity is started,
                            // so the user has to sign in again with the new password.
                            if (status == 1) {
                                Toast.makeText(getApplicationContext(),"Paraolanız basariyle degisti. Lutfen Tekrar giris Yapiniz",Toast.LENGTH_LONG).show();
                                finish();
                                Intent intent = new Intent(getApplicationContext(), login.class);
                                startActivity(intent);
                            } else {
                                // Any status other than 1 goes to Constant.HataBul for handling.
                                Constant.HataBul(status,UserProfil.this);
                            }
                            }

                            catch (JsonParseException e){

                            }
                            VolleyLog.v("Response:%n %s", response.toString(4));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error){
                        // A network error dismisses the dialog and logs the message. The form
                        // stays filled so the user can retry.
                        progress.dismiss();
                        VolleyLog.e("Error: ", error.getMessage());
                    }
                });

        // The queue is created on the first request and reused; onDestroy stops it.
        if (queue == null) queue = Volley.newRequestQueue(this);
        queue.add(jsObjRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) queue.stop();
    }


}
