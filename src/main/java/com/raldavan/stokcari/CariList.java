/*
 * Shows the company's cari accounts in a searchable list and exports them to an Excel sheet that
 * is then offered for sharing. onCreate sets the listisactive argument from the user's group and
 * fills the list. Each change in the search box reloads the rows from SCDB and hands them to the
 * adapter's filter. The export button first secures the external-storage write permission: it
 * either runs CariExcelExportBus at once or waits for the result callback under request code 111.
 * The add button opens CariDetail with an empty uuid.
 */
package com.raldavan.stokcari;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Cari;
import com.raldavan.stokcari.ListAdapter.CariListAdapter;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class CariList extends AppCompatActivity {

    SCDB db;
    ListView cariListView;
    EditText editTextCariListSearch;
    CariListAdapter cariListAdapter;
    /**
     * Set by onPause and cleared by onResume, so the list is reloaded only when the activity comes
     * back from a pause, not on the first resume right after onCreate, which has already filled
     * it.
     */
    boolean isPaused = false;
    /**
     * Argument passed to db.GetCariList for the on-screen list and the search. It is 0 for group
     * 100 and 1 otherwise, fixed once in onCreate.
     */
    int listisactive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cari_list);

        cariListView = (ListView) findViewById(R.id.cariListView);
        editTextCariListSearch = (EditText) findViewById(R.id.editTextCariListSearch);
        db = new SCDB(getApplicationContext());

        Cari cari = new Cari();
        cari.unvani = "Bakiyesi var";
        cari.uuid = "dfb3if3ii";
        cari.isactive = 1;
        cari.balance = Cevir.STRtoBigdecimalForinternal("5555.51");
        cari.companyid = Constant.SabitUser.companyid;

        // Group 100 sees inactive accounts as well
        if (Constant.SabitUser.groupid == 100){
            listisactive = 0;
        } else {
            listisactive = 1;
        }
        // Runs after listisactive is set, because the first query depends on it.
        FillListView();

        editTextCariListSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // After onCreate, FillListView has already set an adapter, so this branch only
                // builds one when none exists and filtering normally reuses the current adapter.
                if (cariListAdapter == null) {
                    cariListAdapter = new CariListAdapter(CariList.this,db.GetCariList(listisactive));
                    cariListView.setAdapter(cariListAdapter);
                }
                // Each keystroke queries SCDB again and passes the full list plus the current text
                // to the adapter, which decides what to show. A cleared box passes an empty
                // string.
                cariListAdapter.filter(editTextCariListSearch.getText().toString(),db.GetCariList(listisactive));
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


    }

    /**
     * Builds a new adapter on a fresh query each time, dropping any filtered state. Text left in
     * the search box is not applied again until it next changes.
     */
    public void FillListView(){
        cariListAdapter = new CariListAdapter(CariList.this,db.GetCariList(listisactive));
        cariListView.setAdapter(cariListAdapter);
    }
    public void onResume() {
        super.onResume();
        if (isPaused) {
            isPaused = false;
            FillListView();

        }
    }
    @Override
    public void onPause() {
        // Always call the superclass method first
        super.onPause();
        isPaused = true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 111 is the request code CariExcelExport uses, so a grant here continues the export
            // the button started.
            case 111: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CariExcelExportBus();
                } else {
                    // permission denied: ask the user to grant it
                    Toast.makeText(getApplicationContext(), "İşlem için lütfen izin veriniz.",Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Button handler. Without permission, the request is made (after a message when a rationale
     * is due), and the export then runs from onRequestPermissionsResult.
     */
    public void CariExcelExport(View view){
        if (ContextCompat.checkSelfPermission(CariList.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(CariList.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(getApplicationContext(), "İşlem için lütfen izin veriniz.", Toast.LENGTH_LONG).show();
            }
            // The request is asynchronous, so nothing is exported here. The outcome arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(CariList.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    111);

        } else {
            CariExcelExportBus();
        }
    }

    /**
     * Writes every account returned by GetCariList(1) to Cari.xls at the root of external storage,
     * overwriting any earlier file, then opens a share chooser for it. Row 0 holds eleven text
     * headers, and each account takes the next row with the same eleven columns in the same order.
     * Any exception from the lookup, the sheet building or the file writing is printed and
     * dropped, so the user then gets no file and no chooser.
     */
    private void CariExcelExportBus(){
        String path=Environment.getExternalStorageDirectory().toString()+"/"+"Cari.xls";
        // The export always asks for 1, whatever listisactive holds, so its rows need not match
        // what the screen shows.
        List<Cari> cariList = db.GetCariList(1);
        // Looked up by ilid to fill the fourth column.
        String[] ilArray = getResources().getStringArray(R.array.illerItems);
        try
        {
            HSSFWorkbook workbook = new HSSFWorkbook();//Excel workbook
            HSSFSheet sheet = workbook.createSheet("cari");//excel sheet
            HSSFRow row =sheet.createRow((short) 0);

            HSSFCell cell=row.createCell((short) 0);
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell.setCellValue("Ünvanı");
            cell=row.createCell((short) 1);
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell.setCellValue("Cari Kodu");
            cell=row.createCell((short) 2);
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell.setCellValue("Adres");
            cell=row.createCell((short) 3);
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell.setCellValue("İl");
            cell=row.createCell((short) 4);
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell.setCellValue("Vergi Dairesi");
            cell=row.createCell((short) 5);
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell.setCellValue("Vergi No");
            cell=row.createCell((short) 6);
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell.setCellValue("E-Mail");
            cell=row.createCell((short) 7);
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell.setCellValue("Telefon");
            cell=row.createCell((short) 8);
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell.setCellValue("GSM");
            cell=row.createCell((short) 9);
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell.setCellValue("Not");
            cell=row.createCell((short) 10);
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell.setCellValue("Bakiye");

            // k is the sheet row. It is raised before use, so the first account lands in row 1,
            // under the headers.
            int k = 0;
            for (Cari cari:cariList){
                k++;
                // ilid is used as a 1-based index, so ilid 1 gives ilArray[0]. A value of 0 or
                // above the array length throws, which ends the whole export in the catch below.
                String il = ilArray[cari.ilid-1];
                row =sheet.createRow((short) k);
                cell=row.createCell((short) 0);
                cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                cell.setCellValue(cari.unvani);
                cell=row.createCell((short) 1);
                cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                cell.setCellValue(cari.carikodu);
                cell=row.createCell((short) 2);
                cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                cell.setCellValue(cari.adres);
                cell=row.createCell((short) 3);
                cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                cell.setCellValue(il);
                cell=row.createCell((short) 4);
                cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                cell.setCellValue(cari.vergidairesi);
                cell=row.createCell((short) 5);
                cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                cell.setCellValue(cari.vergino);
                cell=row.createCell((short) 6);
                cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                cell.setCellValue(cari.email);
                cell=row.createCell((short) 7);
                cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                cell.setCellValue(cari.telefon);
                cell=row.createCell((short) 8);
                cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                cell.setCellValue(cari.gsm);
                cell=row.createCell((short) 9);
                cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                cell.setCellValue(cari.note);
                cell=row.createCell((short) 10);
                cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                // The balance goes in as formatted text through Cevir.BigDecimalToStrForMoney,
                // like every other cell, not as a numeric cell.
                cell.setCellValue(Cevir.BigDecimalToStrForMoney(cari.balance));

            }

            FileOutputStream fileOutputStream =  new FileOutputStream(path);

            workbook.write(fileOutputStream);
            // The stream is closed before sharing, so the written workbook is complete when the
            // chooser opens.
            fileOutputStream.close();

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            File file = new File(Environment.getExternalStorageDirectory().toString() + '/' + "Cari.xls");
            // The chooser opens only if the file is found; otherwise the method ends without a
            // message.
            if (file.exists()) {
                intent.setType("application/excel");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+file));
                startActivity(Intent.createChooser(intent, "Cari Excel"));
            }

            System.out.println("Your excel file has been generated");

        } catch ( Exception ex ) {
            ex.printStackTrace();

        }
    }

    public void AddNewCari(View view){
        Intent intent = new Intent(getApplicationContext(), CariDetail.class);
        // An empty uuid is what this screen passes to CariDetail for a new account.
        intent.putExtra("uuid", "");
        startActivity(intent);
    }

    public void Geri(View view){
        this.finish();
    }
}
