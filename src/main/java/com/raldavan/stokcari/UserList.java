/*
 * Loads every user and auth record from the web service and lets the user pick a user from a
 * spinner to see their details. GetAllUser sends the base object from Constant.getWSJsonOb, with
 * the method name getalluser added, through a Volley queue. On status 1, the response's users and
 * auths are parsed with Gson into UserList and AuthList and the spinner is rebuilt. Other statuses
 * go to Constant.HataBul. Picking a spinner entry matches its id against UserList and copies
 * surname, name and username into the edit fields.
 */
package com.raldavan.stokcari;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Auth;
import com.raldavan.stokcari.DTO.User;
import com.raldavan.stokcari.Klaslar.SpinnerObject;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserList extends AppCompatActivity {

    Spinner usersspinner;
    EditText usernameEditText;
    EditText passEditText;
    EditText nameEditText;
    EditText surnameEditText;
    EditText pass2EditText;

    /**
     * Set only by a successful response, and null until then.
     */
    List<User> UserList;
    List<Auth> AuthList;
    // One request queue for this screen, stopped when the screen is destroyed.
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);

        usersspinner = (Spinner) findViewById(R.id.usersspinner);

        usernameEditText = (EditText) findViewById(R.id.usernameEditText);
        passEditText = (EditText) findViewById(R.id.passEditText);
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        surnameEditText = (EditText) findViewById(R.id.surnameEditText);
        pass2EditText = (EditText) findViewById(R.id.pass2EditText);

        GetAllUser();

        usersspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner entries are SpinnerObject instances built in FillUsersSpinner, which is
                // what lets this cast hold.
                SpinnerObject spinnerObject = (SpinnerObject) usersspinner.getSelectedItem();
                int selectedUserID = spinnerObject.getId();

                // Linear search by id: the first match fills the fields and ends the loop, and no
                // match leaves them unchanged.
                for (User usert : UserList){
                    if (usert.id == selectedUserID){
                        surnameEditText.setText(usert.surname);
                        nameEditText.setText(usert.name);
                        usernameEditText.setText(usert.username);
                        break;
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


    }

    public void TestSpinner(View view){

        SpinnerObject spinnerObject = (SpinnerObject) usersspinner.getSelectedItem();
        int selectedUserID = spinnerObject.getId();
        // Shows the selected user's id in the surname field, turning the int into text by
        // appending an empty string.
        surnameEditText.setText(selectedUserID+"");

    }

    public void FillUsersSpinner(){

        // A null or empty list leaves the spinner as it was.
        if (UserList== null || UserList.size() < 1) {
            return;
        }

        List<SpinnerObject> userListSpin = new ArrayList<>();
        for (User usert : UserList){
            // Each label is "name surname", and the id is kept so a selection can find its User
            // again.
            userListSpin.add(new SpinnerObject(usert.id,usert.name+" "+usert.surname));
        }

        ArrayAdapter dataAdapter = new ArrayAdapter(UserList.this,android.R.layout.simple_spinner_item, userListSpin);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        usersspinner.setAdapter(dataAdapter);


    }

    public void GetAllUser(){

        // Starts from the shared request object and adds the method name. If put throws, the error
        // is printed and the request is still sent.
        JSONObject jsonObject = Constant.getWSJsonOb();
        try {
            jsonObject.put("metod","getalluser");

        }catch (Exception e){
            e.printStackTrace();
        }


        // Passing a body makes this a POST. Volley calls these listeners on the main thread, so
        // they can update views directly.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest("https://api.example/otom/stokcari/deneme", jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {


                    Gson gson = new Gson();

                    // getInt throws JSONException when status is missing, and the outer catch only
                    // logs it.
                    int statu = response.getInt("status");

                    try {
                        if (statu == 1){

                            Type listtypeuser = new TypeToken<ArrayList<User>>(){}.getType();
                            Type listtypeauth = new TypeToken<ArrayList<Auth>>(){}.getType();

                            // The users and auths values are read as JSON text and handed to Gson
                            // with TypeToken list types, so the elements become User and Auth
                            // objects instead of generic maps.
                            UserList = gson.fromJson(response.getString("users"), listtypeuser);
                            AuthList = gson.fromJson(response.getString("auths"), listtypeauth);

                            nameEditText.setText(AuthList.size()+"q");
                            FillUsersSpinner();

                        }else if (statu == 2){
                            Constant.HataBul(statu,UserList.this);
                        }else {
                            Constant.HataBul(statu,UserList.this);
                        }

                    }catch (JsonParseException ex){
                        // Gson parse errors are shown in the username field.
                        usernameEditText.setText("hata "+ ex.getMessage());
                    }

                    VolleyLog.v("Response:%n %s", response.toString(4));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged, and the fields and spinner stay as
                // they were.
                VolleyLog.e("Error: ", error.getMessage());
            }
        });


        if (queue == null) queue = Volley.newRequestQueue(UserList.this);
        queue.add(jsObjRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) queue.stop();
    }
}
