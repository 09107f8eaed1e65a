/*
 * Lets the user pick and connect a Bluetooth printer and edit header and footer text kept in the
 * btyaz preferences. btCihazbul drops any connection and asks for Bluetooth to be turned on.
 * onActivityResult then lists the bonded devices and starts discovery, and mBTReceiver adds each
 * newly found device. A tapped row's position selects the device in allBTDevice, which is
 * connected on a background thread through the static socket. The printer and both texts are saved
 * only when Geri runs.
 */
package com.raldavan.stokcari;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.raldavan.stokcari.Constant.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BluetoothYazAyar extends AppCompatActivity {
    public final static int REQUEST_CONNECT_BT = 0x0;
    private static final int REQUEST_ENABLE_BT = 0x0;
    /**
     * Static, so the socket can be reached through getSocket() without an instance of this
     * activity. Each connect attempt closes and replaces it.
     */
    private static BluetoothSocket mbtSocket;
    /**
     * Static, and null until btCihazbul first assigns it; the row click handler returns early
     * while it is null.
     */
    private static BluetoothAdapter mBluetoothAdapter;
    EditText altBilgiEditText,ustBilgiEditText,tanimliBluetoothYaziciEditText;
    ListView bluetoothCihazListView;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * btStringlist holds the displayed name-and-address lines and allBTDevice holds the devices at
     * the same indexes. Each rebuild of the display list refills it from allBTDevice in order,
     * which keeps that pairing.
     */
    List<String> btStringlist;
    List<BluetoothDevice> allBTDevice;
    /**
     * Start as the saved values and are replaced after a successful connect; Geri stores whatever
     * they hold.
     */
    String yaziciAd,yaziciAdres,ustBilgi,altBilgi;
    public static BluetoothSocket getSocket() {
        return mbtSocket;
    }
    public static void setSocket(BluetoothSocket mbtSocket) {
        BluetoothYazAyar.mbtSocket = mbtSocket;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_yaz_ayar);
        bluetoothCihazListView=(ListView)findViewById(R.id.bluetoothCihazListView);
        altBilgiEditText = findViewById(R.id.altBilgiEditText);
        ustBilgiEditText = findViewById(R.id.ustBilgiEditText);
        tanimliBluetoothYaziciEditText = findViewById(R.id.tanimliBluetoothYaziciEditText);
        preferences = getSharedPreferences("btyaz", MODE_PRIVATE);
        ustBilgi = preferences.getString("ustBilgi", "");
        altBilgi = preferences.getString("altBilgi", "");
        yaziciAd = preferences.getString("yaziciAd", "");
        yaziciAdres = preferences.getString("yaziciAdres", "");
        altBilgiEditText.setText(altBilgi);
        ustBilgiEditText.setText(ustBilgi);
        // The saved printer is shown, as name / address, only when an address was stored.
        if(yaziciAdres.length()>0)tanimliBluetoothYaziciEditText.setText(yaziciAd+" / "+yaziciAdres);
        bluetoothCihazListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int pozisyon, long id) {
                if (mBluetoothAdapter == null) return;
                // A discovery in progress slows down connection attempts, so it is stopped before
                // connecting.
                if (mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                // connect() blocks until it succeeds or fails, so the work runs off the UI thread
                // and posts its toasts back with runOnUiThread.
                Thread btSoketTh=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            allBTDevice.get(pozisyon).fetchUuidsWithSdp();
                            // fetchUuidsWithSdp() returns immediately, so getUuids() gives the
                            // UUIDs cached at this moment. The first one is used. A device found
                            // only by discovery has none yet; the tap then fails like a connect.
                            if (allBTDevice.get(pozisyon).getUuids() == null) {
                                runOnUiThread(socketErrorRunnable);
                                return;
                            }
                            UUID uuid = allBTDevice.get(pozisyon).getUuids()[0].getUuid();
                            // The socket of an earlier tap is closed before it is replaced.
                            if (getSocket() != null) getSocket().close();
                            setSocket(allBTDevice.get(pozisyon).createRfcommSocketToServiceRecord(uuid));
                            getSocket().connect();
                            if (getSocket().isConnected()) {
                                // Name and address are written on this thread and read in the
                                // posted Runnable; they reach the preferences only if Geri runs
                                // afterwards.
                                yaziciAd=allBTDevice.get(pozisyon).getName();
                                yaziciAdres=allBTDevice.get(pozisyon).getAddress();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tanimliBluetoothYaziciEditText.setText(yaziciAd+" / "+yaziciAdres);
                                        Toast.makeText(BluetoothYazAyar.this, "Bağlantı Kuruldu.", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }catch (IOException e) {
                            // The failed socket is closed and the static field cleared, so
                            // getSocket() returns null and the next tap skips the close step.
                            runOnUiThread(socketErrorRunnable);
                            try {
                                getSocket().close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                            mbtSocket = null;
                        }
                    }
                });
                btSoketTh.start();
            }
        });
        btStringlist =new ArrayList<String>();
        allBTDevice =new ArrayList<BluetoothDevice>();
        final IntentFilter intent = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(mBTReceiver, intent);
    }
    /**
     * Shared by the missing-UUID and IOException paths; restarting discovery lets devices be found
     * again after a failed tap.
     */
    private Runnable socketErrorRunnable = new Runnable(){
        @Override
        public void run() {
            Toast.makeText(getApplicationContext(), "Bağlantı kurulamadı lütfen cihazı kontrol ediniz.", Toast.LENGTH_SHORT).show();
            mBluetoothAdapter.startDiscovery();
        }
    };
    public void btCihazbul(View v){
        // Tears down the previous session: any open socket is closed, discovery is stopped and the
        // displayed names are cleared. Every error in this teardown is swallowed, so the search
        // always continues.
        try {
            if(mbtSocket!=null) {
                mbtSocket.close();
                mbtSocket = null;
            }
            if(mBluetoothAdapter!=null)mBluetoothAdapter.cancelDiscovery();
            btStringlist.clear();
            finalize();
        } catch (Throwable e) {
        }
        // getDefaultAdapter returns null on hardware without Bluetooth, which ends the search
        // here.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(getApplicationContext(), "Cihazınız Bluetooth Desteklememektedir!!", Toast.LENGTH_LONG).show();
            return;
        }
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        try {
            // The system prompt to turn Bluetooth on answers through onActivityResult with
            // REQUEST_ENABLE_BT.
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Bluetooth Bağlantı Hatası!!", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_ENABLE_BT:
                if (resultCode == RESULT_OK) {
                    // When the user accepted, the bonded devices replace both lists; with no
                    // bonded device the lists keep their previous contents. Errors while listing
                    // are ignored.
                    Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                    try{
                        if (pairedDevices.size() > 0) {
                            allBTDevice.clear();
                            for (BluetoothDevice device : pairedDevices) {
                                allBTDevice.add(device);
                            }
                            btStringlist.clear();
                            for(BluetoothDevice dev:allBTDevice){
                                btStringlist.add(dev.getName()+"\n"+dev.getAddress());
                            }
                            ArrayAdapter<String> adapter =new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, btStringlist);
                            bluetoothCihazListView.setAdapter(adapter);
                            Constant.setListViewHeightBasedOnItems(bluetoothCihazListView);
                        }
                    }catch (Exception e){
                    }

                }
        }
        // Discovery starts whatever the request or result code, and found devices arrive through
        // mBTReceiver.
        mBluetoothAdapter.startDiscovery();
    }
    private final BroadcastReceiver mBTReceiver= new BroadcastReceiver()
    {
        public void onReceive(Context context,Intent intent)
        {
            // Each ACTION_FOUND broadcast carries one device. A device whose address is already
            // listed, whether bonded or found earlier, is skipped; a bonded printer that is also
            // discovered therefore appears once.
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device=intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                try {
                    for(BluetoothDevice dev:allBTDevice){
                        if(dev.getAddress().equals(device.getAddress())){
                            return;
                        }
                    }
                    allBTDevice.add(device);
                    // The whole display list is rebuilt from allBTDevice and a new adapter is set,
                    // keeping row positions equal to device indexes.
                    btStringlist.clear();
                    for(BluetoothDevice dev:allBTDevice){
                        btStringlist.add(dev.getName()+"\n"+dev.getAddress());
                    }
                    ArrayAdapter<String> adapter =new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, btStringlist);
                    bluetoothCihazListView.setAdapter(adapter);
                    Constant.setListViewHeightBasedOnItems(bluetoothCihazListView);
                }catch (Exception ex){
                    ex.fillInStackTrace();
                }
            }
        }
    };
    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop unregistered the receiver; found devices appear again after the user returns.
        registerReceiver(mBTReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
    }
    @Override
    protected void onStop() {
        // Unregistering here pairs with the registration in onCreate and onRestart. A connected
        // socket is closed when the screen stops being visible, and the static field keeps the
        // closed socket until the next connect or search.
        super.onStop();
        try {
            unregisterReceiver(mBTReceiver);
            if (mbtSocket != null && mbtSocket.isConnected()) {
                mbtSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void Geri(View view) {
        // Saves both texts as typed, plus the printer from the last successful connect or the one
        // loaded at start, with a synchronous commit, then closes.
        ustBilgi = ustBilgiEditText.getText().toString();
        altBilgi = altBilgiEditText.getText().toString();
        editor = preferences.edit();
        editor.putString("ustBilgi",ustBilgi);
        editor.putString("altBilgi",altBilgi);
        editor.putString("yaziciAd",yaziciAd);
        editor.putString("yaziciAdres",yaziciAdres);
        editor.commit();
        finish();
    }
}
