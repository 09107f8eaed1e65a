/*
 * Lets the signed-in user change their password. PassChange checks that the two new entries match
 * and that the old entry equals the password cached in Constant.SabitUser. It then posts a
 * changepass request carrying the new password. On status 1 the cached password is replaced and
 * the three fields are cleared. Other statuses go to Constant.HataBul, and JSON or network
 * failures show an alert.
 */
package com.raldavan.stokcari;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class KullaniciBilgileriGuncelle extends AppCompatActivity {
    EditText oldPass;
    EditText newPass;
    EditText newPassR;
    /**
     * Used only to show the message of a JsonParseException in the response handler.
     */
    Button sayfadakiButton;
    TextView testicinTextView;
    // One request queue for this screen, stopped when the screen is destroyed.
    RequestQueue rq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kullanici_bilgileri_guncelle);

        oldPass = (EditText)findViewById(R.id.oldPass);
        newPass = (EditText)findViewById(R.id.newPass);
        newPassR = (EditText)findViewById(R.id.newPassR);
        sayfadakiButton = (Button) findViewById(R.id.button4);
        testicinTextView= (TextView) findViewById(R.id.textView4);
    }

    public void PassChange(View v)
    {
        String oldP = oldPass.getText().toString();
        String newP = newPass.getText().toString();
        String newPrep = newPassR.getText().toString();
        // Checked first, so mismatched new entries are rejected before the old password is
        // compared.
        if (!newP.equals(newPrep)) {
            Toast.makeText(getApplicationContext(), "Parolalar uyumsuz", Toast.LENGTH_LONG).show();
            return;
        }
        // The old password is compared against the cached Constant.SabitUser.pass, with no server
        // round trip. Constant.SabitUser must be set here, since it is dereferenced.
        if (!oldPass.getText().toString().equals(Constant.SabitUser.pass)) {
            Toast.makeText(getApplicationContext(), "Parolanizi kontol ediniz", Toast.LENGTH_LONG).show();
            return;
        }


        JSONObject params = Constant.getWSJsonOb();

        try {
            params.put("metod", "changepass");
            // Only the new password is added; everything else in the request comes from
            // Constant.getWSJsonOb.
            params.put("newpass", newPass.getText().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // This request goes to a fixed address string, where KasaList and Register call
        // Constant.getWSAddress.
        String url ="https://service.example/otom/stokcari/deneme";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {

                        try {

                            Gson gson = new Gson();
                            int status = obj.getInt("status");
                            try {
                                if (status == 1) {
                                    // The cache is updated only after the server confirms. From
                                    // then on, the next PassChange checks the old-password entry
                                    // against this new value.
                                    Constant.SabitUser.pass= newPass.getText().toString();
                                    oldPass.setText("");
                                    newPass.setText("");
                                    newPassR.setText("");
                                    Toast.makeText(getApplicationContext(), "Paraolanız basariyle degisti. Lutfen Tekrar giris Yapiniz", Toast.LENGTH_LONG).show();
                                }
                                else if (status == 2)
                                {
                                    Constant.HataBul(status, KullaniciBilgileriGuncelle.this);
                                }else
                                {
                                    Constant.HataBul(status, KullaniciBilgileriGuncelle.this);
                                }


                            } catch (JsonParseException e) {
                                sayfadakiButton.setText("hata "+ e.getMessage());
                            }

                            VolleyLog.v("Response:%n %s", obj.toString(4));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reached when the response has no status field or cannot be printed
                            // for the log.
                            Constant.showAlert(KullaniciBilgileriGuncelle.this, "Belirsiz Hata");
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network errors are logged and shown; the password stays unchanged.
                        VolleyLog.e("Error: ", error.getMessage());
                        Constant.showAlert(KullaniciBilgileriGuncelle.this, "Belirsiz Hata");
                    }
                });

        if (rq == null) rq = Volley.newRequestQueue(this);
        // The queue is built lazily and reused, so repeated presses add requests to the same
        // queue.
        rq.add(jsonObjectRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rq != null) rq.stop();
    }

}
