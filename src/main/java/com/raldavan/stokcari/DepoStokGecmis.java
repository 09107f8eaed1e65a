/*
 * Shows the stock movement history of one stock item in one depot between a start and an end time.
 * The depot and stock are picked from auto-complete boxes filled from SCDB, or are passed in
 * through the intent. Each setter stores the selection, locks its box and calls FillListView.
 * FillListView queries document rows only once both a depot and a stock are set, and tapping a row
 * opens that document in BelgeGoster. The two date pickers and onResume also re-run the query with
 * the current selection.
 */
package com.raldavan.stokcari;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.DTO.BelgeRow;
import com.raldavan.stokcari.DTO.Depo;
import com.raldavan.stokcari.DTO.Stok;
import com.raldavan.stokcari.ListAdapter.DepoStokGecmisAdapter;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DepoStokGecmis extends AppCompatActivity {

    SCDB db;
    //
    //DTO
    //
    List<Depo> depoList;
    List<Stok> stokList;
    //
    //SELECTED
    //
    int selectDepoid;

    String selectStokuuid;

    /**
     * Start of the queried range in epoch seconds; it defaults to 30 days before now.
     */
    int selectdateutc;
    EditText alisEditTextDate;
    /**
     * End of the queried range in epoch seconds; it defaults to the moment the screen opens.
     */
    int selectEndDateutc;
    EditText editTextEndDate;

    /**
     * Shared by both date pickers; each picker call replaces it with a fresh Calendar before its
     * dialogs fill it.
     */
    Calendar date;

    //
    // AUTOCOMPLETE
    //
    AutoCompleteTextView alisAutoCompleteDepo;
    List<String> depoStringList;

    AutoCompleteTextView alisAutoCompleteStok;
    List<String> stokStringList;
    //
    //List
    //

    ListView depoStokGecmisListView;
    DepoStokGecmisAdapter depoStokGecmisAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depo_stok_gecmis);

        alisEditTextDate = findViewById(R.id.alisEditTextDate);
        alisAutoCompleteDepo = findViewById(R.id.alisAutoCompleteDepo);
        alisAutoCompleteStok = findViewById(R.id.alisAutoCompleteStok);
        depoStokGecmisListView = findViewById(R.id.depoStokGecmisListView);
        editTextEndDate = findViewById(R.id.editTextEndDate);
        selectdateutc = (int) (System.currentTimeMillis() / 1000);
        selectEndDateutc = (int) (System.currentTimeMillis() / 1000);
        // 30 days in seconds is 30 * 24 * 60 * 60 = 2,592,000, subtracted from now to give the
        // default start.
        selectdateutc = selectdateutc - (30 * 24 * 60 * 60);
        alisEditTextDate.setText(Cevir.UtctoStrDateUzun(selectdateutc));
        editTextEndDate.setText(Cevir.UtctoStrDateUzun(selectEndDateutc));

        db = new SCDB(getApplicationContext());
        depoList = db.GetYetkiliDepoList();
        stokList = db.GetStokList(1);

        fillAutoCompleteDepo();
        fillautocompleteStok();


        // The defaults 0 and "" still go through the setters, which change nothing unless the
        // database lookup finds a row.
        if (getIntent().getExtras() != null) {
            int depoid = getIntent().getExtras().getInt("depoid", 0);
            String stokuuid = getIntent().getExtras().getString("stokuuid", "");
            setBelgeDepoid(depoid);
            setStokuuid(stokuuid);
        }

        // Returns at once unless both a depot and a stock are selected.
        FillListView();

        this.alisAutoCompleteDepo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        // Exceptions from showing the drop-down are swallowed here, but the stock
                        // box's listener below has no such guard.
                        alisAutoCompleteDepo.showDropDown();
                    } catch (Exception e) {
                    }
                }
            }
        });
        this.alisAutoCompleteStok.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    alisAutoCompleteStok.showDropDown();
                }
            }
        });
        // Keeps the soft keyboard hidden when the screen opens, even though an auto-complete box
        // may take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    /**
     * Needs a stock uuid of at least 3 characters and a non-zero depot id; otherwise it keeps
     * whatever adapter is already shown. The "" written by the stock cancel button fails the first
     * check, and the 0 written by the depot cancel button fails the second.
     */
    private void FillListView() {
        if (selectStokuuid == null || selectStokuuid.length() < 3)
            return;
        if (selectDepoid == 0)
            return;

        List<BelgeRow> belgeRowList = db.GetBelgeRowListForDepoStokGecmis(
                selectStokuuid,
                selectDepoid,
                selectdateutc,
                selectEndDateutc
        );
        // The depot id is handed to the adapter along with the rows.
        depoStokGecmisAdapter = new DepoStokGecmisAdapter(DepoStokGecmis.this, belgeRowList, selectDepoid);
        depoStokGecmisListView.setAdapter(depoStokGecmisAdapter);
        depoStokGecmisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The list position maps straight to a BelgeRow, and its belgeuuid goes to
                // BelgeGoster under the "uuid" key.
                BelgeRow belgeRow = (BelgeRow) depoStokGecmisListView.getItemAtPosition(position);
                Intent intent = new Intent(getApplicationContext(), BelgeGoster.class);
                intent.putExtra("uuid", belgeRow.belgeuuid);
                startActivity(intent);
            }
        });

    }

    private void fillAutoCompleteDepo() {
        depoStringList = new ArrayList<>();
        for (Depo depo : depoList
        ) {
            depoStringList.add(depo.deponame);
        }

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, depoStringList);
        alisAutoCompleteDepo.setThreshold(1);
        alisAutoCompleteDepo.setAdapter(adapter);
        alisAutoCompleteDepo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The position the click gives is within the filtered drop-down, not the full
                // list. So the chosen name is looked up again in depoStringList, which holds
                // depoList's names in the same order, so index i in one points to index i in the
                // other. If two depots share a name, the first one wins.
                String deponame = (String) arg0.getAdapter().getItem(arg2);
                for (int i = 0; i < depoStringList.size(); i++) {
                    if (depoStringList.get(i).equals(deponame)) {
                        setBelgeDepoid(depoList.get(i).id);
                        break;
                    }
                }
            }
        });
    }

    private void setBelgeDepoid(int depoid) {
        Depo depo = db.GetDepoByid(depoid);
        if (depo != null) {
            selectDepoid = depo.id;
            // The box stays disabled until autoCompleteDepocancelbutton turns it back on, so the
            // selection can't be changed by typing.
            alisAutoCompleteDepo.setText(depo.deponame + "  ");
            alisAutoCompleteDepo.setEnabled(false);
            FillListView();
        }
    }

    /**
     * Clears the depot but does not refresh the list, so the last results stay on screen.
     */
    public void autoCompleteDepocancelbutton(View v) {
        alisAutoCompleteDepo.setEnabled(true);
        selectDepoid = 0;
        alisAutoCompleteDepo.setText("");
    }

    private void fillautocompleteStok() {
        stokStringList = new ArrayList<>();
        for (Stok stok : stokList
        ) {
            // Entries are "code name", built in stokList order so the click handler can match an
            // index back to a Stok.
            stokStringList.add(stok.stokkodu + " " + stok.stokname);
        }

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, stokStringList);
        alisAutoCompleteStok.setThreshold(1);
        alisAutoCompleteStok.setAdapter(adapter);
        alisAutoCompleteStok.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String stok = (String) arg0.getAdapter().getItem(arg2);
                for (int i = 0; i < stokStringList.size(); i++) {
                    if (stokStringList.get(i).equals(stok)) {
                        setStokuuid(stokList.get(i).uuid);
                        break;
                    }
                }
            }
        });
    }

    private void setStokuuid(String stokuuid) {
        Stok stok = db.GetStokByuuid(stokuuid);
        if (stok != null) {
            selectStokuuid = stok.uuid;
            // Only the stock name is shown here, without the code used in the drop-down entries.
            alisAutoCompleteStok.setText(stok.stokname);
            alisAutoCompleteStok.setEnabled(false);
            FillListView();
        }
    }

    public void autoCompleteStokcancelbutton(View v) {
        alisAutoCompleteStok.setEnabled(true);
        // An empty uuid makes FillListView's length check fail until a new stock is picked; the
        // shown list is not cleared.
        selectStokuuid = "";
        alisAutoCompleteStok.setText("");
    }

    /**
     * The dialogs always open at the current date and time, not at the value already selected. A
     * date is first picked, then a time, and only the time callback updates the start.
     */
    public void showDateTimePicker(View v) {
        final Calendar currentDate = Calendar.getInstance();
        date = Calendar.getInstance();
        final DepoStokGecmis cont = this;
        new DatePickerDialog(DepoStokGecmis.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                date.set(year, month, day);
                new TimePickerDialog(cont, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hour);
                        date.set(Calendar.MINUTE, minute);
                        // The Calendar's milliseconds are divided by 1000 to get seconds, the unit
                        // the database query uses.
                        selectdateutc =(int)( date.getTimeInMillis() / 1000);
                        alisEditTextDate.setText(Cevir.UtctoStrDateUzun(selectdateutc));
                        FillListView();
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Works the same way as showDateTimePicker but sets the end of the range.
     */
    public void showEndDateTimePicker(View v) {
        final Calendar currentDate = Calendar.getInstance();
        date = Calendar.getInstance();
        final DepoStokGecmis cont = this;
        new DatePickerDialog(DepoStokGecmis.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                date.set(year, month, day);
                new TimePickerDialog(cont, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hour);
                        date.set(Calendar.MINUTE, minute);
                        selectEndDateutc = (int)(date.getTimeInMillis() / 1000);
                        editTextEndDate.setText(Cevir.UtctoStrDateUzun(selectEndDateutc));
                        FillListView();
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-running the query here also refreshes the list after returning from BelgeGoster.
        FillListView();
    }

    public void Geri(View v) {
        finish();
    }

}
