/*
 * Creates or edits a Rut plan: its name, its note and the list of Cari entries it covers. Every
 * Cari from GetCariList(1) is offered through an autocomplete. Picks go into rutCariList, which
 * the list view shows and which saveRutPlanDetail turns into the cariler string through RutUtils.
 * A "uuid" extra longer than 3 characters loads an existing plan and allows deletion. Otherwise a
 * new Rut is built with a fresh UUID and the current user's ids. Deletion asks for confirmation
 * and then sets isactive to 0 instead of removing the record.
 */
package com.raldavan.stokcari;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.Constant.RutUtils;
import com.raldavan.stokcari.DTO.Cari;
import com.raldavan.stokcari.DTO.Rut;
import com.raldavan.stokcari.ListAdapter.RutPlanDetailCariAdapter;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RutPlanDetail extends AppCompatActivity {

    AutoCompleteTextView rutPlanDetailAutoCompleteCari;
    ListView rutPlanDetailListView;
    EditText rutPlanDetailEditTextNote;

    EditText editTextRutDetailName;

    RutPlanDetailCariAdapter rutPlanDetailCariAdapter;
    /**
     * All Cari entries available for picking, in the same order as cariStringList.
     */
    List<Cari> cariList;
    /**
     * The Cari entries of the plan being edited; this is what is saved.
     */
    List<Cari> rutCariList;

    List<String> cariStringList;

    SCDB db;
    Rut selectRut;
    /**
     * True only for a plan loaded from the database; a new unsaved plan has nothing to deactivate.
     */
    boolean isDeletable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rut_plan_detail);
        rutPlanDetailAutoCompleteCari = (AutoCompleteTextView) findViewById(R.id.rutPlanDetailAutoCompleteCari);
        rutPlanDetailListView = (ListView) findViewById(R.id.rutPlanDetailListView);
        rutPlanDetailEditTextNote = (EditText) findViewById(R.id.rutPlanDetailEditTextNote);
        editTextRutDetailName = (EditText) findViewById(R.id.editTextRutDetailName);

        // Starts empty so a new plan, and addCariList, always have a list; fillSelectRut replaces
        // it for an existing plan.
        rutCariList = new ArrayList<Cari>();

        db = new SCDB(getApplicationContext());
        cariList = db.GetCariList(1);
        // The autocomplete is built from cariList before fillSelectRut loads the plan and fills
        // the list view.
        fillautocompleteCari();
        fillSelectRut();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    private void fillSelectRut() {
        String selectruuid = "";
        if (getIntent().getExtras() != null) {
            selectruuid = getIntent().getExtras().getString("uuid", "");
        }

        // An absent extra gives "", so a missing or short uuid leads to a new plan.
        if (selectruuid.length() > 3) {
            selectRut = db.GetRutByuuid(selectruuid);
            rutCariList = RutUtils.getRutPlanCariListByStringCariler(selectRut.cariler, this.getApplication());
            fillCariListView();
            isDeletable = true;
        } else {
            selectRut = new Rut();
            selectRut.uuid = UUID.randomUUID().toString();
            selectRut.cuserid = Constant.SabitUser.id;
            selectRut.uuserid = Constant.SabitUser.id;
            selectRut.companyid = Constant.SabitUser.companyid;
            selectRut.isactive = 1;
            // Empty strings instead of nulls, so the setText calls below and a later save see
            // defined values.
            selectRut.cariler = "";
            selectRut.rutname = "";
            selectRut.note = "";

            isDeletable = false;
        }

        editTextRutDetailName.setText(selectRut.rutname);
        rutPlanDetailEditTextNote.setText(selectRut.note);
    }

    private void fillautocompleteCari() {
        cariStringList = new ArrayList<String>();
        for (Cari item : cariList) {
            cariStringList.add(item.carikodu + " " + item.unvani);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(RutPlanDetail.this,
                android.R.layout.simple_list_item_1, cariStringList);
        rutPlanDetailAutoCompleteCari.setThreshold(1);
        rutPlanDetailAutoCompleteCari.setAdapter(adapter);
        rutPlanDetailAutoCompleteCari.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is within the filtered suggestions, so the string is matched back
                // to its index in cariStringList to find the matching Cari in cariList; with
                // duplicate strings the first match wins.
                String selecteditem = (String) parent.getAdapter().getItem(position);
                for (int i = 0; i < cariStringList.size(); i++) {
                    if (cariStringList.get(i).equals(selecteditem)) {
                        addCariList(cariList.get(i).uuid);
                        break;
                    }

                }
            }
        });

    }

    private void addCariList(String selectuuid) {
        // The Cari is read again by uuid; if none is found, the list and the typed text stay
        // unchanged.
        Cari varmt = db.GetCariByuuid(selectuuid);
        if (varmt != null) {
            boolean added = false;
            // Picking a Cari already in the plan adds no duplicate. Example: the plan holds X with
            // isactive 0, and picking X again sets it to 1 and keeps one entry.
            for (Cari item : rutCariList
            ) {
                if (item.uuid.equals(selectuuid)) {
                    if (item.isactive == 0) {
                        item.isactive = 1;
                    }
                    added = true;
                }
            }
            if (!(added)) {
                rutCariList.add(varmt);
            }
            fillCariListView();
            // The text is cleared so the next Cari can be typed.
            rutPlanDetailAutoCompleteCari.setText("");
        }
    }

    private void fillCariListView() {
        // The adapter is rebuilt only when cariList holds entries; with an empty cariList the list
        // view is left as it was.
        if (cariList != null && cariList.size() > 0) {
            rutPlanDetailCariAdapter = new RutPlanDetailCariAdapter(this, rutCariList);
            rutPlanDetailListView.setAdapter(rutPlanDetailCariAdapter);
            Constant.setListViewHeightBasedOnItems(rutPlanDetailListView);
        }
    }

    public void saveRutPlanDetail(View v) {
        // Checks run in order and show one toast: first an empty Cari list, then a name of length
        // 0. A name of only spaces passes.
        if (rutCariList.size() == 0) {
            Toast.makeText(this, "Lütfen Cari Hesapları Ekleyiniz.", Toast.LENGTH_LONG).show();
        } else if (editTextRutDetailName.getText().toString().length() == 0) {
            Toast.makeText(this, "Lütfen Rut Adını Yazınız.", Toast.LENGTH_LONG).show();
        } else {
            // rutCariList is turned into the cariler string that RutUtils parses again when the
            // plan is loaded.
            selectRut.cariler = RutUtils.getCarilerStringByCariList(rutCariList);
            selectRut.rutname = editTextRutDetailName.getText().toString();
            selectRut.note = rutPlanDetailEditTextNote.getText().toString();
            // updatetime is reset to 0 on every save, as in the delete path.
            selectRut.updatetime = 0;
            db.SaveRut(selectRut);
            finish();
        }
    }


    public void deleteRutPlanDetail(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ONAY");
        builder.setMessage("Silinmesini onaylıyor musunuz?");
        // "evet" butonu
        builder.setPositiveButton("ONAY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Kullanıcı onay verdiğinde yapılacak işlemler
                if (isDeletable) {
                    // Soft delete: the Rut is kept with isactive 0 and saved through the same
                    // SaveRut call.
                    selectRut.isactive = 0;
                    selectRut.updatetime = 0;
                    db.SaveRut(selectRut);
                }
                dialog.dismiss();
                finish();
            }
        });
        // "hayır" butonu
        builder.setNegativeButton("İPTAL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); // Dialog kapatılır
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();


    }


    public void Geri(View v) {
        finish();
    }

}
