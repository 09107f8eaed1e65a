/*
 * Edits or creates one RutRow tied to a Rut and shows that Rut's name, the row's start time and
 * note, and a user picker. onCreate binds the views, loads the users, builds the autocomplete,
 * then calls fillselectedRutRow. That method loads a row by the "uuid" extra or builds a new one
 * under the "rutuuid" extra. Choosing a user sets yetkiliid and locks the picker until the cancel
 * handler clears it. Both save handlers copy the note, reset updatetime and pass the shared
 * selectedRutRow to SaveRutRow before closing; the close variant also stamps etime.
 */
package com.raldavan.stokcari;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Rut;
import com.raldavan.stokcari.DTO.RutRow;
import com.raldavan.stokcari.DTO.User;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RutDetail extends AppCompatActivity {

    SCDB db;

    EditText editTextRutDetailName;
    EditText editTextRutDetailDateStart;
    EditText editTextRutDetailDateEnd;
    AutoCompleteTextView rutDetailAutoCompleteUser;
    EditText rutDetailEditTextNote;
    Button buttonRutDetailRutKapat;

    /**
     * The row being edited. Picking a user, the cancel button and both save handlers all change
     * this one object.
     */
    RutRow selectedRutRow;

    /**
     * Filled in the same order as userList, so index i in both lists names the same user; the
     * click listener depends on this.
     */
    List<String> userStringList;
    List<User> userList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rut_detail);

        editTextRutDetailName = (EditText) findViewById(R.id.editTextRutDetailName);
        editTextRutDetailDateStart = (EditText) findViewById(R.id.editTextRutDetailDateStart);
        editTextRutDetailDateEnd = (EditText) findViewById(R.id.editTextRutDetailDateEnd);
        rutDetailAutoCompleteUser = (AutoCompleteTextView) findViewById(R.id.rutDetailAutoCompleteUser);
        rutDetailEditTextNote = (EditText) findViewById(R.id.rutDetailEditTextNote);
        buttonRutDetailRutKapat = (Button) findViewById(R.id.buttonRutDetailRutKapat);


        // Placeholder so the field is not null until fillselectedRutRow replaces it at the end of
        // onCreate.
        selectedRutRow = new RutRow();
        db = new SCDB(getApplicationContext());

        // Must run before fillautocompleteUser, which builds its display strings from userList.
        userList = db.GetUserList(1);
        fillautocompleteUser();

        // Runs after the views are bound, because it writes the name, start date and note into
        // them.
        fillselectedRutRow();

    }


    private void fillselectedRutRow() {
        String rutrowuuid = "";
        String rutuuid = "";
        if (getIntent().getExtras() != null) {
            rutrowuuid = getIntent().getExtras().getString("uuid", "");
        }
        if (getIntent().getExtras() != null) {
            rutuuid = getIntent().getExtras().getString("rutuuid", "");
        }
        // An absent extra gives "", so a missing or short uuid (length 3 or less) creates a new
        // row instead of loading one.
        if (rutrowuuid.length() > 3) {
            selectedRutRow = db.GetRutRowByuuid(rutrowuuid);
            // A stored yetkiliid of 0 leaves the picker empty and editable; a positive id shows
            // that user and locks the field.
            if (selectedRutRow.yetkiliid > 0) {
                selectUser(selectedRutRow.yetkiliid);
            }
            // The close button is shown only for a row that was loaded.
            buttonRutDetailRutKapat.setVisibility(View.VISIBLE);
        } else {
            selectedRutRow = new RutRow();
            selectedRutRow.uuid = UUID.randomUUID().toString();
            selectedRutRow.cuserid = Constant.SabitUser.id;
            selectedRutRow.uuserid = Constant.SabitUser.id;
            selectedRutRow.companyid = Constant.SabitUser.companyid;
            selectedRutRow.isactive = 1;
            // May be "" when the caller passed no "rutuuid" extra.
            selectedRutRow.rutuuid = rutuuid;
            long timeinmillis = System.currentTimeMillis();
            // ctime is System.currentTimeMillis() divided by 1000 and
            // narrowed to int. etime stays zero until the row is closed.
            int ctime = (int) (timeinmillis / 1000);
            selectedRutRow.ctime = ctime;
            selectedRutRow.etime = 0;
        }

        // Both branches meet here: the Rut is looked up by the row's rutuuid to show its name, and
        // the start date is formatted from ctime.
        Rut selectedRut = db.GetRutByuuid(selectedRutRow.rutuuid);
        editTextRutDetailName.setText(selectedRut.rutname);
        editTextRutDetailDateStart.setText(Cevir.UtctoStrDateUzun(selectedRutRow.ctime));
        rutDetailEditTextNote.setText(selectedRutRow.note);
    }

    private void fillautocompleteUser() {
        userStringList = new ArrayList<String>();
        for (User item : userList) {
            userStringList.add(item.name + " " + item.surname);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(RutDetail.this,
                android.R.layout.simple_list_item_1, userStringList);
        // Suggestions appear after the first typed character.
        rutDetailAutoCompleteUser.setThreshold(1);
        rutDetailAutoCompleteUser.setAdapter(adapter);
        rutDetailAutoCompleteUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position refers to the filtered suggestion list, not userList. For example,
                // after typing "A" position 0 may be userList index 5, so the chosen string is
                // matched back to find the index. With duplicate names the first match wins.
                String sendstring = (String) parent.getAdapter().getItem(position);
                for (int i = 0; i < userStringList.size(); i++) {
                    if (userStringList.get(i).equals(sendstring)) {
                        selectUser(userList.get(i).id);
                        break;
                    }

                }
            }
        });

    }

    /**
     * Reads the user from the database by id; if none is found, the row and the field stay
     * unchanged.
     */
    private void selectUser(int selectuserid) {
        User user = db.GetUserByid(selectuserid);
        if (user != null) {
            selectedRutRow.yetkiliid = user.id;
            rutDetailAutoCompleteUser.setText(user.name + " " + user.surname);
            // Disabling the field stops typing over a chosen user; autoCompleteUserCancelbutton
            // enables it again.
            rutDetailAutoCompleteUser.setEnabled(false);
        }
    }

    public void autoCompleteUserCancelbutton(View v) {
        rutDetailAutoCompleteUser.setEnabled(true);
        // Sets yetkiliid to 0 so a later save stores the row without a user.
        selectedRutRow.yetkiliid = 0;
        rutDetailAutoCompleteUser.setText("");
    }

    public void saveRutDetail(View v) {

        // Of the editable fields, only the note is copied back; the name and date fields are
        // display only.
        selectedRutRow.note = rutDetailEditTextNote.getText().toString();
        selectedRutRow.updatetime = 0;
        db.SaveRutRow(selectedRutRow);
        finish();
    }

    /**
     * Saves like saveRutDetail but also sets etime to the current epoch seconds, using the same
     * int conversion as ctime.
     */
    public void saveRutDetailClose(View v) {
        long timeinmillis = System.currentTimeMillis();
        int etime = (int) (timeinmillis / 1000);
        selectedRutRow.etime = etime;
        selectedRutRow.updatetime = 0;
        selectedRutRow.note = rutDetailEditTextNote.getText().toString();
        db.SaveRutRow(selectedRutRow);
        finish();
    }


    /**
     * Closes without saving; changes to selectedRutRow are dropped.
     */
    public void Geri(View v) {
        finish();
    }

}
