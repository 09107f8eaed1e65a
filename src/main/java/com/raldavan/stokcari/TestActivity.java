/*
 * Scratch screen with two separate actions. Hesapla multiplies the numbers in two fields and
 * writes the product to a third. It also rewrites the second field with a fixed timestamp parsed
 * and formatted in GMT. UUid starts the Senkronizasyon service when servisCalisiyormu reports it
 * is not running, and stops it otherwise.
 */
package com.raldavan.stokcari;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.Constant.DecimalInputTextWatcher;
import com.raldavan.stokcari.DTO.User;
import com.raldavan.stokcari.StokCariDb.SCDB;
import com.raldavan.stokcari.StokCariSevice.Senkronizasyon;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TestActivity extends AppCompatActivity {

    EditText bir,iki,uc,editTextdort;
    TextView ubir,uiki;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        bir = (EditText) findViewById(R.id.editTextbir);
        iki = (EditText) findViewById(R.id.editTextiki);
        uc= (EditText) findViewById(R.id.editTextuc);

        ubir = (TextView) findViewById(R.id.ubir);
        uiki = (TextView) findViewById(R.id.uiki);
        editTextdort = (EditText) findViewById(R.id.editTextdort);
        editTextdort.addTextChangedListener(new DecimalInputTextWatcher(editTextdort, 2));

    }


    public void Hesapla(View v){
        double first = 0;
        double second = 0;
        // Both values are parsed in one try block, so a bad first value also leaves the second at
        // 0 and the product is 0. With "3" and "x" the product is 3 × 0 = 0. Either failure shows
        // the parser's message as a toast.
        try {
            first = Double.parseDouble(bir.getText().toString());
            second = Double.parseDouble(iki.getText().toString());
        }catch (NumberFormatException e){
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
        }

        double product= first*second;



        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");

        // Parsing and formatting with the same format in GMT gives back the same text, whatever
        // the device time zone is.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));


        try {
            Date dokuman = dateFormat.parse("11-11-1999 12:12:55");
            // This replaces the second input with date text, so a later Hesapla cannot parse that
            // field as a number and shows the error toast.
            iki.setText(dateFormat.format(dokuman));
        }catch (ParseException e){
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
        }




        uc.setText(Cevir.DoubleToStr(product));



    }

    public void UUid(View v){
        new SCDB(getApplicationContext());
        User user = Constant.SabitUser;

        // The running check decides the direction of the toggle, so each press flips the service
        // between started and stopped.
        if (servisCalisiyormu()){
            stopService(new Intent(getApplicationContext(), Senkronizasyon.class));
        }else{
            startService(new Intent(getApplicationContext(), Senkronizasyon.class));
        }
    }

    public boolean servisCalisiyormu() {


        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Walks the services reported by ActivityManager and matches by fully qualified class
        // name, returning true at the first match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (Senkronizasyon.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
