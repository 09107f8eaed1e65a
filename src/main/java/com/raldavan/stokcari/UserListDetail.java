/*
 * Edits one user record, or creates a new one, and posts it to the web service. onCreate reads an
 * optional user id from the intent and looks the user up in the shared Constant lists. It then
 * fills the group spinner and the kasa and depot checklists from those same lists. The checklists
 * keep their ticks in the isChecked flags of the shared Constant.KasaList and Constant.DepoList,
 * so onCreate resets and sets those flags before SaveUser reads them back. SaveUser validates the
 * form, builds a User plus the ticked kasa and depot ids, and sends one "saveuser" request through
 * a per-screen Volley queue; a status of 1 closes the screen.
 */
package com.raldavan.stokcari;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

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
import com.raldavan.stokcari.ListAdapter.DepoCheckboxlistAdapter;
import com.raldavan.stokcari.ListAdapter.KasaCheckboxlistAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserListDetail extends AppCompatActivity {
    EditText UserListDetailUserNameEditText;
    EditText UserListDetailNameEditText;
    EditText UserListDetailSurNameEditText;
    Button UserListDetailChangePassButton;
    Switch UserListDetailSwitch;
    TextView UserListDetailPassTextView;
    EditText UserListDetailPassEditText;
    TextView UserListDetailPass2TextView;
    EditText UserListDetailPass2EditText;
    Spinner UserListDetailUserGroupSpinner;
    ArrayAdapter<String> adapter;
    List<String> list;
    /**
     * Holds 0 when the screen is creating a new user, otherwise the positive id taken from the
     * "selectedUserId" intent extra.
     */
    int selectedUserId;
    /**
     * Stays null for a new user, and also when the id from the intent matches no entry in
     * Constant.UserList.
     */
    User selectedUser;


    ListView kasaListView;
    KasaCheckboxlistAdapter kasaCheckboxlistAdapter;
    ListView depoListView;
    DepoCheckboxlistAdapter depoCheckboxlistAdapter;
    ProgressDialog progress;
    // One request queue for this screen, stopped when the screen is destroyed.
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list_detail);

        UserListDetailUserNameEditText = (EditText) findViewById(R.id.UserListDetailUserNameEditText);
        UserListDetailNameEditText = (EditText) findViewById(R.id.UserListDetailNameEditText);
        UserListDetailSurNameEditText = (EditText) findViewById(R.id.UserListDetailSurNameEditText);
        UserListDetailChangePassButton = (Button) findViewById(R.id.UserListDetailChangePassButton);
        UserListDetailSwitch = (Switch) findViewById(R.id.UserListDetailSwitch);
        UserListDetailPassTextView = (TextView) findViewById(R.id.UserListDetailPassTextView);
        UserListDetailPassEditText = (EditText) findViewById(R.id.UserListDetailPassEditText);
        UserListDetailPass2TextView = (TextView) findViewById(R.id.UserListDetailPass2TextView);
        UserListDetailPass2EditText = (EditText) findViewById(R.id.UserListDetailPass2EditText);
        UserListDetailUserGroupSpinner = (Spinner) findViewById(R.id.UserListDetailUserGroupSpinner);
        // A new user starts as active; for an existing user this is overwritten below from
        // isactive.
        UserListDetailSwitch.setChecked(true);
        progress = new ProgressDialog(this);

        // setSelectedUser must run first, because the form filling below and both checklists read
        // selectedUserId and selectedUser. fillSpinner must run before setSelection so that the
        // spinner already has its items.
        setSelectedUser();
        fillSpinner();
        if (selectedUser != null) {
            UserListDetailUserNameEditText.setText(selectedUser.username);
            UserListDetailUserNameEditText.setEnabled(false);
            UserListDetailNameEditText.setText(selectedUser.name);
            UserListDetailSurNameEditText.setText(selectedUser.surname);
            UserListDetailChangePassButton.setVisibility(View.VISIBLE);
            // Password fields start hidden when editing an existing user. SaveUser checks the
            // visibility of UserListDetailPassTextView to decide whether a password is validated
            // and sent.
            UserListDetailPassTextView.setVisibility(View.GONE);
            UserListDetailPassEditText.setVisibility(View.GONE);
            UserListDetailPass2TextView.setVisibility(View.GONE);
            UserListDetailPass2EditText.setVisibility(View.GONE);
            UserListDetailSwitch.setChecked(selectedUser.isactive == 1);
            // m is the spinner position. fillSpinner adds groups in the order of
            // Constant.UserGroupList, so position m is group m. There is no break, so if two
            // groups share the id, the later one is selected.
            int m = 0;
            for (UserGroup ug: Constant.UserGroupList) {
                if(ug.id == selectedUser.groupid) {
                    UserListDetailUserGroupSpinner.setSelection(m);
                }
                m++;
            }
        }


        // The checklists are built after selectedUserId is known, because both use it to pick
        // which entries start ticked.
        kasaListView=(ListView)findViewById(R.id.kasaListView);
        fillKasaChecklist();
        depoListView=(ListView)findViewById(R.id.depoListView);
        fillDepoChecklist();
    }

    /**
     * Clears isChecked on every entry of the shared Constant.KasaList, then ticks the kasas linked
     * to this user in Constant.UserKasaList. The reset is needed because the flags live on the
     * shared list: without it, ticks left by an earlier visit to this screen would carry over to
     * the next user.
     */
    private void fillKasaChecklist() {
        for (int i=0;i<Constant.KasaList.size();i++){
            Constant.KasaList.get(i).isChecked=false;
        }

        // A new user (id 0) keeps every kasa unticked. Example: if UserKasaList holds (userid 5,
        // kasaid 2) and (userid 5, kasaid 9), opening user 5 ticks kasas 2 and 9.
        if (selectedUserId>0){
            for (UserKasa Ukasalar: Constant.UserKasaList){
                for (int i=0;i<Constant.KasaList.size();i++) {
                    if (Ukasalar.userid == selectedUserId && Constant.KasaList.get(i).id==Ukasalar.kasaid){
                        Constant.KasaList.get(i).isChecked=true;
                        break;
                    }
                }
            }
        }
        kasaCheckboxlistAdapter=new KasaCheckboxlistAdapter(this,Constant.KasaList,selectedUserId);
        kasaListView.setAdapter(kasaCheckboxlistAdapter);
    }

    /**
     * Works like fillKasaChecklist, but for depots, using Constant.DepoList and
     * Constant.UserDepoList. It starts with the same reset of the shared flags.
     */
    private void fillDepoChecklist() {
        for (int i=0;i<Constant.DepoList.size();i++){
            Constant.DepoList.get(i).isChecked=false;
        }

        if (selectedUserId>0){
            for (UserDepo UserDepolar: Constant.UserDepoList){
                for (int i=0;i<Constant.DepoList.size();i++) {
                    if (UserDepolar.userid == selectedUserId && Constant.DepoList.get(i).id==UserDepolar.depoid){
                        Constant.DepoList.get(i).isChecked=true;
                        break;
                    }
                }
            }
        }
        depoCheckboxlistAdapter=new DepoCheckboxlistAdapter(this,Constant.DepoList);
        depoListView.setAdapter(depoCheckboxlistAdapter);
    }

    /**
     * Builds the spinner items from group names in the order of Constant.UserGroupList. SaveUser
     * and onCreate rely on this order to map a position back to a group.
     */
    private void fillSpinner() {
        list = new ArrayList<String>();
        for (UserGroup ug: Constant.UserGroupList) {
            list.add(ug.groupName);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        UserListDetailUserGroupSpinner.setAdapter(dataAdapter);
    }

    /**
     * If there are no extras, or the key is absent, selectedUserId stays 0 and selectedUser stays
     * null.
     */
    private void setSelectedUser() {
        selectedUserId = 0;
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            selectedUserId = bundle.getInt("selectedUserId", 0);
        }

        if (selectedUserId > 0) {
            for (User u : Constant.UserList) {
                if (u.id == selectedUserId) {
                    selectedUser = u;
                    break;
                }
            }
        }
    }

    /**
     * Shows the password fields, which makes SaveUser validate the new password and send it.
     */
    public void ChangePass(View view) {
        UserListDetailChangePassButton.setVisibility(View.GONE);
        UserListDetailPassTextView.setVisibility(View.VISIBLE);
        UserListDetailPassEditText.setVisibility(View.VISIBLE);
        UserListDetailPass2TextView.setVisibility(View.VISIBLE);
        UserListDetailPass2EditText.setVisibility(View.VISIBLE);
    }

    public void Geri(View view){
        finish();
    }

    /**
     * Checks the three name fields in order and stops at the first empty one with a toast. The
     * password is checked only when its fields are shown.
     */
    public void SaveUser(View view) {
        if (UserListDetailUserNameEditText.getText().length()<1) {
            Toast.makeText(getApplicationContext(),"Kullanıcı Adı Giriniz",Toast.LENGTH_LONG).show();
            return;
        }
        if (UserListDetailNameEditText.getText().length()<1) {
            Toast.makeText(getApplicationContext(),"Ad Giriniz",Toast.LENGTH_LONG).show();
            return;
        }
        if (UserListDetailSurNameEditText.getText().length()<1) {
            Toast.makeText(getApplicationContext(),"Soyad Giriniz",Toast.LENGTH_LONG).show();
            return;
        }

        if (UserListDetailPassTextView.getVisibility()==View.VISIBLE){
            // Mismatch is tested before emptiness, so when only one box is filled the user sees
            // the mismatch message. When both are empty they are equal, and the emptiness message
            // shows instead.
            if (!UserListDetailPassEditText.getText().toString().equals(UserListDetailPass2EditText.getText().toString())) {
                Toast.makeText(getApplicationContext(),"Parolalar Uyumsuz",Toast.LENGTH_LONG).show();
                return;
            }
            if (UserListDetailPassEditText.getText().length()<1) {
                Toast.makeText(getApplicationContext(),"Parolalar Boş Olamaz",Toast.LENGTH_LONG).show();
                return;
            }
        }

        User u = new User();
        // The id is selectedUserId as it stands, so it is 0 for a user created on this screen.
        u.id = selectedUserId;
        u.username = UserListDetailUserNameEditText.getText().toString();
        u.name = UserListDetailNameEditText.getText().toString();
        u.surname = UserListDetailSurNameEditText.getText().toString();
        // The spinner position indexes Constant.UserGroupList directly, because fillSpinner built
        // the items in that order.
        u.groupid = Constant.UserGroupList.get(UserListDetailUserGroupSpinner.getSelectedItemPosition()).id;
        u.yetkiler = "";
        if (UserListDetailSwitch.isChecked()) {
            u.isactive = 1;
        } else {
            u.isactive = 0;
        }

        // When the password fields are hidden, an empty pass is sent.
        if (UserListDetailPassTextView.getVisibility()==View.VISIBLE) {
            u.pass = UserListDetailPassEditText.getText().toString();
        } else {
            u.pass = "";
        }

        // The selection is read from the isChecked flags on the shared lists, not from the list
        // views.
        List<UserDepo> SavingUserDepo =new ArrayList<>();
        List<UserKasa> SavingUserKasa =new ArrayList<>();
        for (Depo aDepoList : Constant.DepoList) {
            if (aDepoList.isChecked){
                UserDepo userDepo=new UserDepo();
                userDepo.depoid=aDepoList.id;
                SavingUserDepo.add(userDepo);
            }
        }
        for (Kasa aKasaList : Constant.KasaList) {
            if (aKasaList.isChecked) {
                UserKasa userKasa = new UserKasa();
                userKasa.kasaid=aKasaList.id;
                SavingUserKasa.add(userKasa);
            }
        }
        // The ids are joined into comma-and-space strings. Example: ticked kasas 3 and 7 give
        // kasalar "3, 7"; with nothing ticked the string is empty.
        List<String> strings=new ArrayList<>();
        for (UserKasa u1:SavingUserKasa) {
            strings.add(""+u1.kasaid);
        }

        List<String> strings2=new ArrayList<>();
        for (UserDepo u1:SavingUserDepo) {
            strings2.add(""+u1.depoid);
        }

        u.kasalar = TextUtils.join(", ", strings);
        u.depolar = TextUtils.join(", ", strings2);

        progress.setMessage("Lütfen Bekleyiniz..");
        progress.setCancelable( false );
        progress.show();

        // The base object from Constant.getWSJsonOb gets four extra keys. The two lists and the
        // user are stored as JSON text strings inside it, not as nested JSON objects.
        JSONObject jsonob=Constant.getWSJsonOb();

        try {
            Gson gson = new Gson();

            jsonob.put("savinguserkasa", gson.toJson(SavingUserKasa).toString());
            jsonob.put("savinguserdepo", gson.toJson(SavingUserDepo).toString());
            jsonob.put("user", gson.toJson(u).toString());
            jsonob.put("metod", "saveuser");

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
                            final int status = response.getInt("status");
                            try {
                                progress.dismiss();
                                // Status 1 means the save succeeded, so the screen closes. Any
                                // other status goes to Constant.HataBul together with this
                                // activity.
                                if (status == 1) {
                                    Toast.makeText(getApplicationContext(),"Kaydedildi",Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    Constant.HataBul(status,UserListDetail.this);
                                }
                            } catch (JsonParseException e){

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
                        // Network or server errors only dismiss the dialog and log the message.
                        // The screen stays open, so the user can try again.
                        progress.dismiss();
                        VolleyLog.e("Error: ", error.getMessage());
                    }
                });

                // The queue is created on first save and reused for later saves; onDestroy stops
                // it.
                if (queue == null) queue = Volley.newRequestQueue(this);
        queue.add(jsObjRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) queue.stop();
    }
}
