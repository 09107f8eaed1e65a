/*
 * Loads one stored record (a Belge) by the uuid passed in the launching Intent and renders it as
 * an HTML page in a WebView. From that page the user can share a screenshot as an image, send the
 * WebView to the Android print framework on A5, print a plain-text version on a Bluetooth printer,
 * open the record in the Alis screen, or deactivate it. The field belgetype (1 to 9) selects both
 * an HTML builder and a matching Bluetooth builder. Bluetooth printing reuses a socket from
 * BluetoothYazAyar when it is connected. Otherwise it asks the system to enable Bluetooth,
 * connects on a worker thread to the paired device whose address is saved in the "btyaz"
 * preferences, and then calls bluetoothYazdir again to print.
 */
package com.raldavan.stokcari;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Belge;
import com.raldavan.stokcari.DTO.BelgeRow;
import com.raldavan.stokcari.DTO.Cari;
import com.raldavan.stokcari.DTO.Depo;
import com.raldavan.stokcari.DTO.Kasa;
import com.raldavan.stokcari.DTO.Stok;
import com.raldavan.stokcari.DTO.User;
import com.raldavan.stokcari.Klaslar.DortluPrintStr;
import com.raldavan.stokcari.Klaslar.PrinterCommands;
import com.raldavan.stokcari.StokCariDb.SCDB;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Shared state: selectedBelge and db are set in onCreate and read by every builder and handler.
 * The static btsocket and outputStream carry the printer connection between the connect thread,
 * the UI thread and any other instance of this screen.
 */
public class BelgeGoster extends AppCompatActivity {

    /**
     * Request code given to the ACTION_REQUEST_ENABLE intent in bluetoothYazdir; the
     * REQUEST_CONNECT_BT case of onActivityResult is the one that continues the Bluetooth print.
     */
    static public final int REQUEST_CONNECT_BT = 0;

    private static final int REQUEST_ENABLE_BT = 0;

    /**
     * Static, so every instance writes to the same stream. It is set in bluetoothYazdir and read
     * again from btsocket at the start of yazdirBT. printCustom writes to it without a null check,
     * so it must be set before any print helper runs.
     */
    private static OutputStream outputStream;

    String belgeHTML;
    SCDB db;
    /**
     * Stays null when the Intent has no extras. The builders and handlers that check for null
     * treat a uuid of three characters or fewer as "no record" as well.
     */
    Belge selectedBelge;

    WebView belgeGosterWebView;
    Button buttonbelgesil;

    /**
     * These four values are filled from the "btyaz" SharedPreferences each time bluetoothYazdir
     * runs. onActivityResult compares yaziciAdres with the paired devices, so it depends on
     * bluetoothYazdir having run first in this instance.
     */
    String ustBilgi;
    String altBilgi;
    String yaziciAd;
    String yaziciAdres;

    /**
     * Static socket to the printer. It is replaced by BluetoothYazAyar.getSocket() in
     * bluetoothYazdir, set by the connect thread, and set to null after a failed connect.
     */
    private static BluetoothSocket btsocket;

    /**
     * Assigned only in the else branch of bluetoothYazdir. That is also the only path that starts
     * the enable request, which onActivityResult later uses to list the bonded devices.
     */
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Copy of the bonded-device set. It is cleared and refilled on each successful enable result
     * before searching for the saved printer address.
     */
    List<BluetoothDevice> allBTDevice;


    private AdView mAdView;

    /**
     * Shows the connection-failed toast. The connect thread posts it with runOnUiThread, because
     * Toast must run on the UI thread. onActivityResult runs it directly, since it is already on
     * that thread.
     */
    private Runnable socketErrorRunnable = new Runnable() {

        @Override
        public void run() {
            Toast.makeText(getApplicationContext(), "Bağlantı kurulamadı lütfen cihazı kontrol ediniz.", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Builds the page once, when the activity is created. The WebView must be found before
     * belgeHtmlHazirla runs, because that method loads the HTML into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_belge_goster);

        belgeGosterWebView = (WebView) findViewById(R.id.belgeGosterWebView);
        buttonbelgesil = (Button) findViewById(R.id.buttonbelgesil);

        belgeHTML = "";
        db = new SCDB(getApplicationContext());

        // Without extras, selectedBelge stays null and belgeHtmlHazirla loads an empty page. A
        // missing "uuid" key falls back to an empty string, which GetBelgeByuuid receives as is.
        if (getIntent().getExtras() != null) {
            String uuid = getIntent().getExtras().getString("uuid", "");
            selectedBelge = db.GetBelgeByuuid(uuid);
        }

        // Runs after the view lookups and the db setup, because every builder reads selectedBelge
        // through db and writes into belgeGosterWebView.
        belgeHtmlHazirla();

        // Only users in group 100 get the delete button made visible here; for all others it keeps
        // the visibility set in the layout.
        if (Constant.SabitUser.groupid == 100)
            buttonbelgesil.setVisibility(View.VISIBLE);

        allBTDevice = new ArrayList<>();

        // Initializes the ads SDK with the app id, then requests a banner for adView3. loadAd runs
        // asynchronously, so the page does not wait for the ad.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdView = (AdView) findViewById(R.id.adView3);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
    }

    /**
     * Chooses the HTML builder by belgetype: 1 purchase, 2 sale, 3 depot transfer, 4 cash in, 5
     * cash out, 6 cash-box transfer, 7 purchase return, 8 sales return, 9 loss. Any other type, or
     * a missing record, leaves icerik empty, so the WebView shows a blank page. It is public and
     * can be called again to re-render after selectedBelge changes.
     */
    public void belgeHtmlHazirla() {
        String icerik = "";
        // The same guard (non-null record with a uuid longer than three characters) protects the
        // Bluetooth print and the delete handler.
        if (selectedBelge != null && selectedBelge.uuid != null && selectedBelge.uuid.length() > 3) {
            if (selectedBelge.belgetype == 1)
                icerik = alisHtmlHazirla();
            else if (selectedBelge.belgetype == 2)
                icerik = satisHtmlHazirla();
            else if (selectedBelge.belgetype == 3)
                icerik = depolararasiHtmlHazirla();
            else if (selectedBelge.belgetype == 4)
                icerik = kasaParagirisiHtmlHazirla();
            else if (selectedBelge.belgetype == 5)
                icerik = kasaParacikisiHtmlHazirla();
            else if (selectedBelge.belgetype == 6)
                icerik = kasaTransferHtmlHazirla();
            else if (selectedBelge.belgetype == 7)
                icerik = alisIadeHtmlHazirla();
            else if (selectedBelge.belgetype == 8)
                icerik = satisIadeHtmlHazirla();
            else if (selectedBelge.belgetype == 9)
                icerik = zayiHtmlHazirla();
        }
        // The generated HTML embeds stored names and needs no scripts
        belgeGosterWebView.getSettings().setJavaScriptEnabled(false);
        // The empty base and history URLs mean the page has no origin from which to load relative
        // resources. All styling is inline in the generated markup.
        belgeGosterWebView.loadDataWithBaseURL("", icerik, "text/html", "UTF-8", "");
    }

    /**
     * Purchase page: a header table (account, date, number, author) and an item table. Each row is
     * priced with the purchase price stokalis. The footer holds the stored total, an optional
     * payment row and the current account balance.
     */
    private String alisHtmlHazirla() {
        User user = db.GetUserByid(selectedBelge.cuserid);
        String kullanici = user.name + " " + user.surname;
        String cariAdi = "-";

        String stokList="";

        String bakiyeTr="";

        String odemeTr="";

        // A cariuuid of three characters or fewer counts as "no account". The name then stays "-"
        // and no balance row is added.
        if (selectedBelge.cariuuid != null && selectedBelge.cariuuid.length() > 3) {
            Cari cari = db.GetCariByuuid(selectedBelge.cariuuid);

            // The balance shown is cari.balance as read now, not a value saved with the record, so
            // it changes when later records change the account.
            cariAdi= cari.unvani;

            bakiyeTr+="        <tr>\n" +
                    "            <td colspan=\"3\" style=\"text-align: right\">Cari Güncel Bakiye</td>\n" +
                    "            <td style=\"text-align: right\">"+ Cevir.BigDecimalToStrForMoney(cari.balance) +"</td>\n" +
                    "        </tr>";
        }

        // Rows with isactive 0 are skipped. They stay in belgerowlist after a deletion but must
        // not be listed.
        for (BelgeRow row: selectedBelge.belgerowlist) {
            if(row.isactive==0)
                continue;
            Stok stok= db.GetStokByuuid(row.stokuuid);
            String miktar= "";
            // Stock units of birimtypeid 1 show the quantity with 0 decimals; all others show 3.
            // The unit label stok.birim is appended after a space.
            if(stok.birimtypeid==1){
                miktar= Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar,0);
            }else{
                miktar= Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar,3);
            }
            miktar+=" "+stok.birim;

            // Line amount = quantity × purchase price, using BigDecimal so the decimals stay
            // exact. For example, 2.5 × 4.00 gives 10.000, which is then formatted by Cevir for
            // display.
            BigDecimal tutarBg= row.miktar.multiply(row.stokalis);

            stokList+="        <tr style=\"border-bottom:1pt solid black;\">\n" +
                    "            <td>"+stok.stokname+"</td>\n" +
                    "            <td>"+miktar+"</td>\n" +
                    "            <td style=\"text-align: right\">"+Cevir.BigDecimalToStrForMoney(row.stokalis)+"</td>\n" +
                    "            <td style=\"text-align: right\">"+ Cevir.BigDecimalToStrForMoney(tutarBg)+"</td>\n" +
                    "        </tr>";
        }

        // The payment row appears only for a strictly positive kasabalance; zero or negative
        // payments add no row.
        if (selectedBelge.kasabalance.compareTo(new BigDecimal("0")) > 0) {
            odemeTr+="        <tr>\n" +
                    "            <td colspan=\"3\" style=\"text-align: right\">Ödeme</td>\n" +
                    "            <td style=\"text-align: right\">"+Cevir.BigDecimalToStrForMoney(selectedBelge.kasabalance)+"</td>\n" +
                    "        </tr>";
        }

        String html="";

        // The page has no html/head/body wrapper. The WebView accepts the bare tables as a
        // fragment.
        html+="    <table style=\"width: 100%;\">\n" +
                "        <tr>\n" +
                "            <td colspan=\"2\" style=\"text-align:center\">\n" +
                "                Alış\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>Cari Hesap:</td>\n" +
                "            <td>"+cariAdi+"</td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>Tarih:</td>\n" +
                "            <td>"+Cevir.UtctoStrDateUzun(selectedBelge.belgetarihi)+"</td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>Belge No</td>\n" +
                "            <td>"+selectedBelge.belgeno+"</td>\n" +
                "        </tr>\n" +
                "                <tr>\n" +
                "            <td>Düzenleyen:</td>\n" +
                "            <td>"+kullanici+"</td>\n" +
                "        </tr>\n" +
                "    </table>";

        // Toplam Tutar prints the stored toplamtutar, not a sum of the rows above, so the two can
        // differ if the rows were changed without updating it.
        html+="    <table style=\"width: 100%;border-collapse: collapse; border: 1px solid black;\">\n" +
                "        <tr style=\"border-bottom:1pt solid black;\">\n" +
                "            <td class=\"auto-style1\"><b>Cinsi</b></td>\n" +
                "            <td class=\"auto-style1\"><b>Miktar</b></td>\n" +
                "            <td class=\"auto-style1\"><b>Fiyatı</b></td>\n" +
                "            <td style=\"text-align: right\" class=\"auto-style1\"><b>Tutarı</b></td>\n" +
                "        </tr>\n" +
                stokList +
                "        <tr>\n" +
                "            <td colspan=\"3\" style=\"text-align: right\">Toplam Tutar</td>\n" +
                "            <td style=\"text-align: right\">"+Cevir.BigDecimalToStrForMoney(selectedBelge.toplamtutar)+"</td>\n" +
                "        </tr>\n" +
                odemeTr +
                bakiyeTr +
                "    </table>";

        return html;
    }

    /**
     * Sale page: the same structure as the purchase page, but each row uses the sale price
     * stoksatis and the footer has an extra discount row.
     */
    private String satisHtmlHazirla() {
        User user = db.GetUserByid(selectedBelge.cuserid);
        String kullanici = user.name + " " + user.surname;
        String cariAdi = "-";

        String stokList="";

        String bakiyeTr="";

        String odemeTr="";

        String indirimTr = "";

        if (selectedBelge.cariuuid != null && selectedBelge.cariuuid.length() > 3) {
            Cari cari = db.GetCariByuuid(selectedBelge.cariuuid);

            cariAdi= cari.unvani;

            bakiyeTr+="        <tr>\n" +
                    "            <td colspan=\"3\" style=\"text-align: right\">Cari Güncel Bakiye</td>\n" +
                    "            <td style=\"text-align: right\">"+ Cevir.BigDecimalToStrForMoney(cari.balance) +"</td>\n" +
                    "        </tr>";
        }

        for (BelgeRow row: selectedBelge.belgerowlist) {
            if(row.isactive==0)
                continue;
            Stok stok= db.GetStokByuuid(row.stokuuid);
            String miktar= "";
            if(stok.birimtypeid==1){
                miktar= Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar,0);
            }else{
                miktar= Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar,3);
            }
            miktar+=" "+stok.birim;

            // Line amount = quantity × sale price. For example, 3 × 12.50 gives 37.50 before
            // formatting.
            BigDecimal tutarBg= row.miktar.multiply(row.stoksatis);

            stokList+="        <tr style=\"border-bottom:1pt solid black;\">\n" +
                    "            <td>"+stok.stokname+"</td>\n" +
                    "            <td>"+miktar+"</td>\n" +
                    "            <td style=\"text-align: right\">"+Cevir.BigDecimalToStrForMoney(row.stoksatis)+"</td>\n" +
                    "            <td style=\"text-align: right\">"+ Cevir.BigDecimalToStrForMoney(tutarBg)+"</td>\n" +
                    "        </tr>";
        }

        if (selectedBelge.kasabalance.compareTo(new BigDecimal("0")) > 0) {
            odemeTr+="        <tr>\n" +
                    "            <td colspan=\"3\" style=\"text-align: right\">Ödeme</td>\n" +
                    "            <td style=\"text-align: right\">"+Cevir.BigDecimalToStrForMoney(selectedBelge.kasabalance)+"</td>\n" +
                    "        </tr>";
        }

        // The discount row, like the payment row, is added only when indirim is greater than zero.
        if (selectedBelge.indirim.compareTo(new BigDecimal("0")) > 0) {
            indirimTr+="        <tr>\n" +
                    "            <td colspan=\"3\" style=\"text-align: right\">İndirim</td>\n" +
                    "            <td style=\"text-align: right\">"+Cevir.BigDecimalToStrForMoney(selectedBelge.indirim)+"</td>\n" +
                    "        </tr>";
        }

        // This is the only page wrapped in a full html document. Its @page rule sets all margins
        // to zero, which takes effect when the WebView content is printed through PaylasPDF.
        String html="<html>\n" +
                "<head>\n" +
                "    <style type=\"text/css\">\n" +
                "        @page{\n" +
                "margin-left: 0px;\n" +
                "margin-right: 0px;\n" +
                "margin-top: 0px;\n" +
                "margin-bottom: 0px;\n" +
                "}\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body>";

        html+="    <table style=\"width: 100%;\">\n" +
                "        <tr>\n" +
                "            <td colspan=\"2\" style=\"text-align:center\">\n" +
                "                Satış\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>Cari Hesap:</td>\n" +
                "            <td>"+cariAdi+"</td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>Tarih:</td>\n" +
                "            <td>"+Cevir.UtctoStrDateUzun(selectedBelge.belgetarihi)+"</td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>Belge No</td>\n" +
                "            <td>"+selectedBelge.belgeno+"</td>\n" +
                "        </tr>\n" +
                "                <tr>\n" +
                "            <td>Düzenleyen:</td>\n" +
                "            <td>"+kullanici+"</td>\n" +
                "        </tr>\n" +
                "    </table>";

        // Footer order is total, discount, payment, then balance. Empty strings drop the rows that
        // do not apply.
        html+="    <table style=\"width: 100%;border-collapse: collapse; border: 1px solid black;\">\n" +
                "        <tr style=\"border-bottom:1pt solid black;\">\n" +
                "            <td class=\"auto-style1\"><b>Cinsi</b></td>\n" +
                "            <td class=\"auto-style1\"><b>Miktar</b></td>\n" +
                "            <td class=\"auto-style1\"><b>Fiyatı</b></td>\n" +
                "            <td style=\"text-align: right\" class=\"auto-style1\"><b>Tutarı</b></td>\n" +
                "        </tr>\n" +
                stokList +
                "        <tr>\n" +
                "            <td colspan=\"3\" style=\"text-align: right\">Toplam Tutar</td>\n" +
                "            <td style=\"text-align: right\">"+Cevir.BigDecimalToStrForMoney(selectedBelge.toplamtutar)+"</td>\n" +
                "        </tr>\n" +
                indirimTr +
                odemeTr +
                bakiyeTr +
                "    </table>";


        html+="</body>\n" +
                "</html>";

        return html;
    }

    /**
     * Depot-transfer page: lists only stock names and quantities, with no prices. The receiving
     * and giving depots are printed in the header.
     */
    private String depolararasiHtmlHazirla() {
        User user = db.GetUserByid(selectedBelge.cuserid);
        String kullanici = user.name + " " + user.surname;

        String stokList="";

        // Both depots are read from the first row of belgerowlist, whether or not that row is
        // active. The list must therefore hold at least one row, or get(0) throws.
        Depo alanDepo= db.GetDepoByid(selectedBelge.belgerowlist.get(0).alandepoid);
        Depo verenDepo= db.GetDepoByid(selectedBelge.belgerowlist.get(0).verendepoid);

        // Inactive rows are skipped, as in the other builders. Quantity precision again depends on
        // birimtypeid.
        for (BelgeRow row: selectedBelge.belgerowlist) {
            if(row.isactive==0)
                continue;
            Stok stok= db.GetStokByuuid(row.stokuuid);
            String miktar= "";
            if(stok.birimtypeid==1){
                miktar= Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar,0);
            }else{
                miktar= Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar,3);
            }
            miktar+=" "+stok.birim;

            stokList+="        <tr style=\"border-bottom:1pt solid black;\">\n" +
                    "            <td>"+stok.stokname+"</td>\n" +
                    "            <td>"+miktar+"</td>\n" +
                    "        </tr>";
        }

        String html="";

        html+="    <table style=\"width: 100%;\">\n" +
                "        <tr>\n" +
                "            <td colspan=\"2\" style=\"text-align:center\">\n" +
                "                Depolar Arası Transfer\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>Tarih:</td>\n" +
                "            <td>"+Cevir.UtctoStrDateUzun(selectedBelge.belgetarihi)+"</td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>Belge No</td>\n" +
                "            <td>"+selectedBelge.belgeno+"</td>\n" +
                "        </tr>\n" +
                "                <tr>\n" +
                "            <td>Düzenleyen:</td>\n" +
                "            <td>"+kullanici+"</td>\n" +
                "        </tr>\n" +
                "                <tr>\n" +
                "            <td>Alan Depo:</td>\n" +
                "            <td>"+alanDepo.deponame+"</td>\n" +
                "        </tr>\n" +
                "                <tr>\n" +
                "            <td>Veren Depo:</td>\n" +
                "            <td>"+verenDepo.deponame+"</td>\n" +
                "        </tr>\n" +
                "    </table>";

        html+="    <table style=\"width: 100%;border-collapse: collapse; border: 1px solid black;\">\n" +
                "        <tr style=\"border-bottom:1pt solid black;\">\n" +
                "            <td class=\"auto-style1\"><b>Cinsi</b></td>\n" +
                "            <td class=\"auto-style1\"><b>Miktar</b></td>\n" +
                "        </tr>\n" +
                stokList +
                "    </table>";

        return html;
    }

    /**
     * Cash-in page: a single two-column table with no item rows. The account row and the balance
     * row appear only when a cariuuid is set.
     */
    private String kasaParagirisiHtmlHazirla() {
        User user = db.GetUserByid(selectedBelge.cuserid);
        String kullanici = user.name + " " + user.surname;
        String cariAdi = "";
        String bakiyeTr="";

        if(selectedBelge.cariuuid!=null && selectedBelge.cariuuid.length()>3){
            Cari cari = db.GetCariByuuid(selectedBelge.cariuuid);

            // Unlike the item pages, cariAdi here holds the whole table row. With no account it
            // stays empty and the row disappears, instead of showing "-".
            cariAdi="        <tr>\n" +
                    "            <td>Cari Hesap:</td>\n" +
                    "            <td>"+cari.unvani+"</td>\n" +
                    "        </tr>\n";

            bakiyeTr="        <tr>\n" +
                    "            <td>Cari Güncel Bakiye</td>\n" +
                    "            <td style=\"text-align: right\">"+Cevir.BigDecimalToStrForMoney(cari.balance)+"</td>\n" +
                    "        </tr>";
        }

        String html="";
        // The payment row is always shown here, even for zero, unlike the item pages, which hide
        // it unless the amount is positive.
        html+="    <table style=\"width: 100%;\">\n" +
                "        <tr>\n" +
                "            <td colspan=\"2\" style=\"text-align:center\">\n" +
                "                Kasa Para Girişi\n" +
                "            </td>\n" +
                "        </tr>\n" +
                cariAdi+
                "        <tr>\n" +
                "            <td>Tarih:</td>\n" +
                "            <td>"+Cevir.UtctoStrDateUzun(selectedBelge.belgetarihi)+"</td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>Belge No</td>\n" +
                "            <td>"+selectedBelge.belgeno+"</td>\n" +
                "        </tr>\n" +
                "                <tr>\n" +
                "            <td>Düzenleyen:</td>\n" +
                "            <td>"+kullanici+"</td>\n" +
                "        </tr>\n" +
                "                <tr>\n" +
                "            <td>Ödeme:</td>\n" +
                "            <td style=\"text-align: right\">"+Cevir.BigDecimalToStrForMoney(selectedBelge.kasabalance)+"</td>\n" +
                "        </tr>\n" +
                bakiyeTr +
                "    </table>";


        return html;
    }

    /**
     * Cash-out page: the same layout and rules as the cash-in page, except for the title.
     */
    private String kasaParacikisiHtmlHazirla() {
        User user = db.GetUserByid(selectedBelge.cuserid);
        String kullanici = user.name + " " + user.surname;
        String cariAdi = "";
        String bakiyeTr="";

        if(selectedBelge.cariuuid!=null && selectedBelge.cariuuid.length()>3){
            Cari cari = db.GetCariByuuid(selectedBelge.cariuuid);

            cariAdi="        <tr>\n" +
                    "            <td>Cari Hesap:</td>\n" +
                    "            <td>"+cari.unvani+"</td>\n" +
                    "        </tr>\n";

            bakiyeTr="        <tr>\n" +
                    "            <td>Cari Güncel Bakiye</td>\n" +
                    "            <td style=\"text-align: right\">"+Cevir.BigDecimalToStrForMoney(cari.balance)+"</td>\n" +
                    "        </tr>";
        }

        String html="";
        html+="    <table style=\"width: 100%;\">\n" +
                "        <tr>\n" +
                "            <td colspan=\"2\" style=\"text-align:center\">\n" +
                "                Kasa Para Çıkışı\n" +
                "            </td>\n" +
                "        </tr>\n" +
                cariAdi+
                "        <tr>\n" +
                "            <td>Tarih:</td>\n" +
                "            <td>"+Cevir.UtctoStrDateUzun(selectedBelge.belgetarihi)+"</td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>Belge No</td>\n" +
                "            <td>"+selectedBelge.belgeno+"</td>\n" +
                "        </tr>\n" +
                "                <tr>\n" +
                "            <td>Düzenleyen:</td>\n" +
                "            <td>"+kullanici+"</td>\n" +
                "        </tr>\n" +
                "                <tr>\n" +
                "            <td>Ödeme:</td>\n" +
                "            <td style=\"text-align: right\">"+Cevir.BigDecimalToStrForMoney(selectedBelge.kasabalance)+"</td>\n" +
                "        </tr>\n" +
                bakiyeTr +
                "    </table>";


        return html;
    }

    /**
     * Cash-box transfer page: no account and no items. Both cash boxes come from the record's own
     * alankasaid and verenkasaid fields, and the amount is kasabalance.
     */
    private String kasaTransferHtmlHazirla() {
        User user = db.GetUserByid(selectedBelge.cuserid);
        String kullanici = user.name + " " + user.surname;

        // Each id is looked up directly. A missing cash box would leave the lookup result without
        // a kasaname to print.
        Kasa alanKasa= db.GetKasaByid(selectedBelge.alankasaid);
        Kasa verenKasa= db.GetKasaByid(selectedBelge.verenkasaid);

        String html="";
        html+="    <table style=\"width: 100%;\">\n" +
                "        <tr>\n" +
                "            <td colspan=\"2\" style=\"text-align:center\">\n" +
                "                Kasa Para Transfer\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>Tarih:</td>\n" +
                "            <td>"+Cevir.UtctoStrDateUzun(selectedBelge.belgetarihi)+"</td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>Belge No</td>\n" +
                "            <td>"+selectedBelge.belgeno+"</td>\n" +
                "        </tr>\n" +
                "                <tr>\n" +
                "            <td>Düzenleyen:</td>\n" +
                "            <td>"+kullanici+"</td>\n" +
                "        </tr>\n" +
                "                <tr>\n" +
                "            <td>Alan Kasa:</td>\n" +
                "            <td>"+alanKasa.kasaname+"</td>\n" +
                "        </tr>\n" +
                "                <tr>\n" +
                "            <td>Veren Kasa:</td>\n" +
                "            <td>"+verenKasa.kasaname+"</td>\n" +
                "        </tr>\n" +
                "                <tr>\n" +
                "            <td>Ödeme:</td>\n" +
                "            <td style=\"text-align: right\">"+Cevir.BigDecimalToStrForMoney(selectedBelge.kasabalance)+"</td>\n" +
                "        </tr>\n" +
                "    </table>";


        return html;
    }

    /**
     * Purchase-return page: items are priced with the purchase price stokalis. There is no payment
     * row, only the total and the optional account balance.
     */
    private String alisIadeHtmlHazirla() {
        User user = db.GetUserByid(selectedBelge.cuserid);
        String kullanici = user.name + " " + user.surname;
        String cariAdi = "-";

        String stokList="";

        String bakiyeTr="";

        if (selectedBelge.cariuuid != null && selectedBelge.cariuuid.length() > 3) {
            Cari cari = db.GetCariByuuid(selectedBelge.cariuuid);

            cariAdi= cari.unvani;

            bakiyeTr+="        <tr>\n" +
                    "            <td colspan=\"3\" style=\"text-align: right\">Cari Güncel Bakiye</td>\n" +
                    "            <td style=\"text-align: right\">"+ Cevir.BigDecimalToStrForMoney(cari.balance) +"</td>\n" +
                    "        </tr>";
        }
        for (BelgeRow row: selectedBelge.belgerowlist) {
            if(row.isactive==0)
                continue;
            Stok stok= db.GetStokByuuid(row.stokuuid);
            String miktar= "";
            if(stok.birimtypeid==1){
                miktar= Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar,0);
            }else{
                miktar= Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar,3);
            }
            miktar+=" "+stok.birim;

            // Line amount = quantity × purchase price, as on the purchase page.
            BigDecimal tutarBg= row.miktar.multiply(row.stokalis);

            stokList+="        <tr style=\"border-bottom:1pt solid black;\">\n" +
                    "            <td>"+stok.stokname+"</td>\n" +
                    "            <td>"+miktar+"</td>\n" +
                    "            <td style=\"text-align: right\">"+Cevir.BigDecimalToStrForMoney(row.stokalis)+"</td>\n" +
                    "            <td style=\"text-align: right\">"+ Cevir.BigDecimalToStrForMoney(tutarBg)+"</td>\n" +
                    "        </tr>";
        }


        String html="";

        html+="    <table style=\"width: 100%;\">\n" +
                "        <tr>\n" +
                "            <td colspan=\"2\" style=\"text-align:center\">\n" +
                "                Alış İade\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>Cari Hesap:</td>\n" +
                "            <td>"+cariAdi+"</td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>Tarih:</td>\n" +
                "            <td>"+Cevir.UtctoStrDateUzun(selectedBelge.belgetarihi)+"</td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>Belge No</td>\n" +
                "            <td>"+selectedBelge.belgeno+"</td>\n" +
                "        </tr>\n" +
                "                <tr>\n" +
                "            <td>Düzenleyen:</td>\n" +
                "            <td>"+kullanici+"</td>\n" +
                "        </tr>\n" +
                "    </table>";

        // The footer has only the stored total and, when an account is set, its current balance.
        html+="    <table style=\"width: 100%;border-collapse: collapse; border: 1px solid black;\">\n" +
                "        <tr style=\"border-bottom:1pt solid black;\">\n" +
                "            <td class=\"auto-style1\"><b>Cinsi</b></td>\n" +
                "            <td class=\"auto-style1\"><b>Miktar</b></td>\n" +
                "            <td class=\"auto-style1\"><b>Fiyatı</b></td>\n" +
                "            <td style=\"text-align: right\" class=\"auto-style1\"><b>Tutarı</b></td>\n" +
                "        </tr>\n" +
                stokList +
                "        <tr>\n" +
                "            <td colspan=\"3\" style=\"text-align: right\">Toplam Tutar</td>\n" +
                "            <td style=\"text-align: right\">"+Cevir.BigDecimalToStrForMoney(selectedBelge.toplamtutar)+"</td>\n" +
                "        </tr>\n" +
                bakiyeTr +
                "    </table>";

        return html;
    }

    /**
     * Sales-return page: the same layout as the purchase return, but rows use the sale price
     * stoksatis.
     */
    private String satisIadeHtmlHazirla() {
        User user = db.GetUserByid(selectedBelge.cuserid);
        String kullanici = user.name + " " + user.surname;
        String cariAdi = "-";

        String stokList="";

        String bakiyeTr="";

        if (selectedBelge.cariuuid != null && selectedBelge.cariuuid.length() > 3) {
            Cari cari = db.GetCariByuuid(selectedBelge.cariuuid);

            cariAdi= cari.unvani;

            bakiyeTr+="        <tr>\n" +
                    "            <td colspan=\"3\" style=\"text-align: right\">Cari Güncel Bakiye</td>\n" +
                    "            <td style=\"text-align: right\">"+ Cevir.BigDecimalToStrForMoney(cari.balance) +"</td>\n" +
                    "        </tr>";
        }
        for (BelgeRow row: selectedBelge.belgerowlist) {
            if(row.isactive==0)
                continue;
            Stok stok= db.GetStokByuuid(row.stokuuid);
            String miktar= "";
            if(stok.birimtypeid==1){
                miktar= Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar,0);
            }else{
                miktar= Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar,3);
            }
            miktar+=" "+stok.birim;

            // Line amount = quantity × sale price, matching the sale page.
            BigDecimal tutarBg= row.miktar.multiply(row.stoksatis);

            stokList+="        <tr style=\"border-bottom:1pt solid black;\">\n" +
                    "            <td>"+stok.stokname+"</td>\n" +
                    "            <td>"+miktar+"</td>\n" +
                    "            <td style=\"text-align: right\">"+Cevir.BigDecimalToStrForMoney(row.stoksatis)+"</td>\n" +
                    "            <td style=\"text-align: right\">"+ Cevir.BigDecimalToStrForMoney(tutarBg)+"</td>\n" +
                    "        </tr>";
        }


        String html="";

        html+="    <table style=\"width: 100%;\">\n" +
                "        <tr>\n" +
                "            <td colspan=\"2\" style=\"text-align:center\">\n" +
                "                Satış İade\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>Cari Hesap:</td>\n" +
                "            <td>"+cariAdi+"</td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>Tarih:</td>\n" +
                "            <td>"+Cevir.UtctoStrDateUzun(selectedBelge.belgetarihi)+"</td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>Belge No</td>\n" +
                "            <td>"+selectedBelge.belgeno+"</td>\n" +
                "        </tr>\n" +
                "                <tr>\n" +
                "            <td>Düzenleyen:</td>\n" +
                "            <td>"+kullanici+"</td>\n" +
                "        </tr>\n" +
                "    </table>";

        html+="    <table style=\"width: 100%;border-collapse: collapse; border: 1px solid black;\">\n" +
                "        <tr style=\"border-bottom:1pt solid black;\">\n" +
                "            <td class=\"auto-style1\"><b>Cinsi</b></td>\n" +
                "            <td class=\"auto-style1\"><b>Miktar</b></td>\n" +
                "            <td class=\"auto-style1\"><b>Fiyatı</b></td>\n" +
                "            <td style=\"text-align: right\" class=\"auto-style1\"><b>Tutarı</b></td>\n" +
                "        </tr>\n" +
                stokList +
                "        <tr>\n" +
                "            <td colspan=\"3\" style=\"text-align: right\">Toplam Tutar</td>\n" +
                "            <td style=\"text-align: right\">"+Cevir.BigDecimalToStrForMoney(selectedBelge.toplamtutar)+"</td>\n" +
                "        </tr>\n" +
                bakiyeTr +
                "    </table>";

        return html;
    }

    /**
     * Loss page: no account section. Items are valued at the purchase price stokalis, and the
     * footer holds only the stored total.
     */
    private String zayiHtmlHazirla() {
        User user = db.GetUserByid(selectedBelge.cuserid);
        String kullanici = user.name + " " + user.surname;

        String stokList="";

        for (BelgeRow row: selectedBelge.belgerowlist) {
            if(row.isactive==0)
                continue;
            Stok stok= db.GetStokByuuid(row.stokuuid);
            String miktar= "";
            if(stok.birimtypeid==1){
                miktar= Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar,0);
            }else{
                miktar= Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar,3);
            }
            miktar+=" "+stok.birim;

            // Line amount = quantity × purchase price. For example, 0.750 units at 8.00 gives
            // 6.00000 before formatting.
            BigDecimal tutarBg= row.miktar.multiply(row.stokalis);

            stokList+="        <tr style=\"border-bottom:1pt solid black;\">\n" +
                    "            <td>"+stok.stokname+"</td>\n" +
                    "            <td>"+miktar+"</td>\n" +
                    "            <td style=\"text-align: right\">"+Cevir.BigDecimalToStrForMoney(row.stokalis)+"</td>\n" +
                    "            <td style=\"text-align: right\">"+ Cevir.BigDecimalToStrForMoney(tutarBg)+"</td>\n" +
                    "        </tr>";
        }


        String html="";

        html+="    <table style=\"width: 100%;\">\n" +
                "        <tr>\n" +
                "            <td colspan=\"2\" style=\"text-align:center\">\n" +
                "                Fire - Zayi\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>Tarih:</td>\n" +
                "            <td>"+Cevir.UtctoStrDateUzun(selectedBelge.belgetarihi)+"</td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>Belge No</td>\n" +
                "            <td>"+selectedBelge.belgeno+"</td>\n" +
                "        </tr>\n" +
                "                <tr>\n" +
                "            <td>Düzenleyen:</td>\n" +
                "            <td>"+kullanici+"</td>\n" +
                "        </tr>\n" +
                "    </table>";

        html+="    <table style=\"width: 100%;border-collapse: collapse; border: 1px solid black;\">\n" +
                "        <tr style=\"border-bottom:1pt solid black;\">\n" +
                "            <td class=\"auto-style1\"><b>Cinsi</b></td>\n" +
                "            <td class=\"auto-style1\"><b>Miktar</b></td>\n" +
                "            <td class=\"auto-style1\"><b>Fiyatı</b></td>\n" +
                "            <td style=\"text-align: right\" class=\"auto-style1\"><b>Tutarı</b></td>\n" +
                "        </tr>\n" +
                stokList +
                "        <tr>\n" +
                "            <td colspan=\"3\" style=\"text-align: right\">Toplam Tutar</td>\n" +
                "            <td style=\"text-align: right\">"+Cevir.BigDecimalToStrForMoney(selectedBelge.toplamtutar)+"</td>\n" +
                "        </tr>\n" +
                "    </table>";

        return html;
    }

    /**
     * Opens the Alis screen with this record's uuid and type, so it can be shown there in detail.
     * finish() closes this screen, so going back from Alis does not return to this page.
     */
    public void BelgeAyrintisi(View view) {
        Intent intent = new Intent(getApplicationContext(), Alis.class);
        intent.putExtra("uuid", selectedBelge.uuid);
        intent.putExtra("belgeType", selectedBelge.belgetype);
        startActivity(intent);
        finish();
    }

    /**
     * Shares the rendered page as an image. Without storage-write permission, it shows a rationale
     * toast when Android asks for one, then requests the permission. The flow continues in
     * onRequestPermissionsResult under request code 111.
     */
    public void Paylas(View view){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest
                    .permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(getApplicationContext(), "İşlem için lütfen izin veriniz.", Toast.LENGTH_LONG).show();
            }
            // The code 111 must match the case in onRequestPermissionsResult, which calls
            // belgeGonder once the user grants the permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    111);
            return;
        }
        else
            belgeGonder();
    }

    /**
     * Draws the WebView into an ARGB_8888 bitmap and stores it through MediaStore. It then opens a
     * chooser to send that image. The bitmap is only as large as the WebView itself, so content
     * outside that area is not captured.
     */
    private void belgeGonder(){
        // createBitmap needs a non-zero width and height, so this works only after the WebView has
        // been laid out. That is the case when the share button is tapped.
        Bitmap b = Bitmap.createBitmap(belgeGosterWebView.getWidth(),belgeGosterWebView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        belgeGosterWebView.draw(c);
        // insertImage adds the bitmap to the device's image collection under the title "title" and
        // returns a content URI string, which is parsed for the share intent.
        Uri uri=Uri.parse(MediaStore.Images.Media.insertImage(this.getContentResolver(), b, "title", null));

        // The stream is sent with the MIME type image/jpeg through EXTRA_STREAM, and the user
        // picks the receiving app in the system chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(intent, "Share image using"));
    }

    /**
     * Continues Paylas after the permission dialog. Only request 111 is handled, and all other
     * codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 111:
                // An empty grantResults array (the dialog was cancelled) is treated as a denial
                // and shows the permission toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted
                    belgeGonder();
                } else {
                    Toast.makeText(getApplicationContext(), "Belge gönderimi için lütfen izin veriniz.", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Prints the WebView through PrintManager. The default page size is ISO A5, and the job name
     * is "Print" followed by the current time in milliseconds.
     */
    public void PaylasPDF(View view){
        PrintManager printManager = (PrintManager)this.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = belgeGosterWebView.createPrintDocumentAdapter();

        String jobName = "Print" + System.currentTimeMillis();

        PrintAttributes.Builder b = new PrintAttributes.Builder();
        // Only the media size is preset; the user can still change the other print options in the
        // system dialog.
        b.setMediaSize(PrintAttributes.MediaSize.ISO_A5);


        // The job state is read once, right after print() returns. A job that completes or fails
        // later shows no toast here.
        PrintJob printJob = printManager.print(jobName, printAdapter, b.build());
        if (printJob.isCompleted()) {
            Toast.makeText(getApplicationContext(), "Yazıcıya Gönderildi", Toast.LENGTH_LONG).show();
        } else if (printJob.isFailed()) {
            Toast.makeText(getApplicationContext(), "Yazdırma Hatası", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Entry point of the Bluetooth print button; all the work happens in bluetoothYazdir.
     */
    public void PaylasBT(View view){
        bluetoothYazdir();
    }

    /**
     * Step one of Bluetooth printing, also re-entered from the connect thread once a socket is up.
     * It reloads header, footer, printer name and address from the "btyaz" preferences. It prints
     * directly when BluetoothYazAyar already holds a connected socket. Otherwise it asks to enable
     * Bluetooth, and onActivityResult takes over from there.
     */
    private void bluetoothYazdir() {
        SharedPreferences btsp = getSharedPreferences("btyaz", MODE_PRIVATE);
        ustBilgi = btsp.getString("ustBilgi", "");
        altBilgi = btsp.getString("altBilgi", "");
        yaziciAd = btsp.getString("yaziciAd", "");
        yaziciAdres = btsp.getString("yaziciAdres", "");

        // With no saved printer address, nothing can be matched later, so the user is sent to the
        // Bluetooth printer settings and the method stops.
        if (yaziciAdres.length() < 1) {
            Toast.makeText(BelgeGoster.this, "Ayarlar -> Bluetooth Yazıcı Ayarları ekranından yazıcıyı ayarlayınız.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The static btsocket is replaced by whatever socket BluetoothYazAyar currently holds,
        // possibly null.
        btsocket = BluetoothYazAyar.getSocket();
        if (btsocket != null && btsocket.isConnected()) {
            outputStream = null;
            try {
                // If getOutputStream fails, outputStream stays null. yazdirBT reads the stream
                // from btsocket again before writing.
                outputStream = btsocket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A connected socket without a valid record prints nothing. The guard is the same one
            // used by belgeHtmlHazirla.
            if (selectedBelge != null && selectedBelge.uuid != null && selectedBelge.uuid.length() > 3) {
                yazdirBT();
            }
        } else {
            // A null default adapter means the device has no Bluetooth hardware, and the print
            // stops with a toast.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter == null) {
                Toast.makeText(getApplicationContext(), "Cihazınız Bluetooth Desteklememektedir!!", Toast.LENGTH_LONG).show();
            } else {
                // Any running discovery is cancelled before the enable request.
                if (mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                // The enable request returns to onActivityResult with REQUEST_CONNECT_BT. Only
                // RESULT_OK continues to the device search.
                Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

                try {
                    startActivityForResult(enableBTIntent, REQUEST_CONNECT_BT);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Bluetooth Bağlantı Hatası!!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Writes one printer line: a mode sequence chosen by size (0 to 3; any other size writes
     * none), an alignment command chosen by align (0 left, 1 center, 2 right), the text with
     * Turkish letters replaced, and a line feed byte. Every call in this class passes size 1 and
     * align 0, so centering is done by padding with spaces.
     */
    private void printCustom(String msg, int size, int align) {
        //Print config "mode"
        byte[] cc = new byte[]{0x1B, 0x21, 0x03};  // 0- normal size text
        byte[] bb = new byte[]{0x1B, 0x21, 0x08};  // 1- only bold text
        byte[] bb2 = new byte[]{0x1B, 0x21, 0x20}; // 2- bold with medium text
        byte[] bb3 = new byte[]{0x1B, 0x21, 0x10}; // 3- bold with large text
        try {
            // Values outside 0 to 3 match no case, so the printer keeps the mode it already had.
            switch (size) {
                case 0:
                    outputStream.write(cc);
                    break;
                case 1:
                    outputStream.write(bb);
                    break;
                case 2:
                    outputStream.write(bb2);
                    break;
                case 3:
                    outputStream.write(bb3);
                    break;
            }

            // The alignment is sent again on every line, so an earlier call cannot leave another
            // alignment active.
            switch (align) {
                case 0:
                    //left align
                    outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
                    break;
                case 1:
                    //center align
                    outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                    break;
                case 2:
                    //right align
                    outputStream.write(PrinterCommands.ESC_ALIGN_RIGHT);
                    break;
            }
            // The printer has no Turkish code page, so letters are mapped to ASCII
            msg=msg.replace("ş","s");
            msg=msg.replace("Ş","S");
            msg=msg.replace("ç","c");
            msg=msg.replace("Ç","C");
            msg=msg.replace("ı","i");
            msg=msg.replace("İ","I");
            msg=msg.replace("ğ","g");
            msg=msg.replace("Ğ","G");
            msg=msg.replace("ü","u");
            msg=msg.replace("Ü","U");
            msg=msg.replace("ö","o");
            msg=msg.replace("Ö","O");
            // Characters not replaced above go out as the platform default charset's bytes, and an
            // ASCII character is one byte.
            outputStream.write(msg.getBytes());
            // Byte 10 is a line feed, so each call advances the paper by exactly one line after
            // the text.
            outputStream.write(10);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the saved header text one line per printCustom call. An empty header prints nothing.
     */
    private void ustBilgiYazdir() {
        if (ustBilgi.length() < 1)
            return;
        // Splitting on "\n" turns each line typed in the settings into one printer line. Lines
        // longer than the printer width are not trimmed here.
        String[] ust = ustBilgi.split("\n");
        List<String> bilgiList = new ArrayList<>(Arrays.asList(ust));
        for (String str : bilgiList) {
            printCustom(str, 1, 0);
        }
    }

    /**
     * Prints the saved footer text with the same rules as the header: one printer line per
     * "\n"-separated line, and nothing when it is empty.
     */
    private void altBilgiYazdir() {
        if (altBilgi.length() < 1)
            return;
        String[] ust = altBilgi.split("\n");
        List<String> bilgiList = new ArrayList<>(Arrays.asList(ust));
        for (String str : bilgiList) {
            printCustom(str, 1, 0);
        }
    }

    /**
     * Centers a title on a 32-character line by putting half of the free space in front. For
     * example, "Satış" (5 chars) leaves 27, and 27 / 2 = 13 spaces come before it. "Kasa Para
     * Girişi (Tahsilat)" (27 chars) leaves 5, so 2 spaces come first. Titles of 32 characters or
     * more are cut to their first 32.
     */
    private void ortayaYazBT(String str) {
        if (str.length() < 31) {
            int kalan = 32 - str.length();
            int bosluk = kalan / 2;
            // new String(new char[n]) is n NUL characters, and the replace turns them into n
            // spaces. The other padding code in this class uses the same method.
            printCustom(new String(new char[bosluk]).replace("\0", " ") + str, 1, 0);
        } else {
            printCustom(str.substring(0, 32), 1, 0);
        }
    }

    /**
     * Prints a label at the left and a value at the right of one 32-char line. "Belge No:" (9
     * chars) with a 4-char number is 13, so 19 spaces go between them. When the two together are
     * too long, the label is shortened by the excess: a 20-char label with a 15-char value is 3
     * over, so 17 label chars are kept. A value of 32 chars or more drops the whole label and is
     * printed in full, wrapping on the printer.
     */
    private void ikiliYazBT(String sol, String sag) {
        // Lengths are counted in Java chars before printCustom replaces Turkish letters. Each
        // replacement swaps one letter for one letter, so the 32-character layout still holds
        // afterwards.
        String toplam = sol + sag;
        if (toplam.length() < 32) {
            int kalan = 32 - toplam.length();
            printCustom(sol + new String(new char[kalan]).replace("\0", " ") + sag, 1, 0);
        } else if (toplam.length() == 32) {
            printCustom(toplam, 1, 0);
        } else {
            int fazla = toplam.length() - 32;
            int solluk = Math.max(0, sol.length() - fazla);
            printCustom(sol.substring(0, solluk) + sag, 1, 0);
        }
    }

    /**
     * Prints item rows as three columns on 32-character lines: birinci left-aligned, ikinci in the
     * middle, dorduncu right-aligned. Only these three are read, and ucuncu is never printed. The
     * DortluPrintStr objects in the list are changed in place by the padding. An empty list prints
     * nothing.
     */
    private void ucluYazBT(List<DortluPrintStr> list) {
        // The first pass finds the widest birinci and dorduncu across all rows, so every row uses
        // the same column widths.
        int enUzunBirinci = -1;
        int enUzunDorduncu = -1;
        for (DortluPrintStr str : list) {
            if (enUzunBirinci < str.birinci.length())
                enUzunBirinci = str.birinci.length();
            if (enUzunDorduncu < str.dorduncu.length())
                enUzunDorduncu = str.dorduncu.length();
        }
        for (DortluPrintStr str : list) {
            if (str.birinci.length() < enUzunBirinci) {
                int kalanBirinci = enUzunBirinci - str.birinci.length();
                str.birinci = str.birinci + new String(new char[kalanBirinci]).replace("\0", " ");
            }
            if (str.dorduncu.length() < enUzunDorduncu) {
                int kalanDorduncu = enUzunDorduncu - str.dorduncu.length();
                // dorduncu is padded on the left, so the amounts line up at the right edge.
                str.dorduncu = new String(new char[kalanDorduncu]).replace("\0", " ") + str.dorduncu;
            }
            // The middle column gets whatever is left of 32. For example, birinci widths up to 3
            // and dorduncu widths up to 6 leave 32 − 9 = 23.
            int ikinciIcinYer = 32 - (enUzunBirinci + enUzunDorduncu);

            // A longer name is cut to the column width (a 30-character name keeps 23 characters),
            // and a shorter one is padded with spaces. Either way every printed line comes to
            // exactly 32 characters.
            if (ikinciIcinYer < str.ikinci.length()) {
                str.ikinci = str.ikinci.substring(0, ikinciIcinYer);
            } else if (ikinciIcinYer > str.ikinci.length()) {
                int kalanIkinci = ikinciIcinYer - str.ikinci.length();
                str.ikinci = str.ikinci + new String(new char[kalanIkinci]).replace("\0", " ");
            }
            printCustom(str.birinci + str.ikinci + str.dorduncu, 1, 0);
        }
    }

    /**
     * Four-column version of ucluYazBT. ucuncu is left-aligned between the middle column and the
     * right-aligned dorduncu, and it also changes the passed objects in place.
     */
    private void dortluYaz(List<DortluPrintStr> list) {
        int enUzunBirinci = -1;
        int enUzunUcuncu = -1;
        int enUzunDorduncu = -1;
        for (DortluPrintStr str : list) {
            if (enUzunBirinci < str.birinci.length())
                enUzunBirinci = str.birinci.length();
            if (enUzunUcuncu < str.ucuncu.length())
                enUzunUcuncu = str.ucuncu.length();
            if (enUzunDorduncu < str.dorduncu.length())
                enUzunDorduncu = str.dorduncu.length();
        }
        for (DortluPrintStr str : list) {
            if (str.birinci.length() < enUzunBirinci) {
                int kalanBirinci = enUzunBirinci - str.birinci.length();
                str.birinci = str.birinci + new String(new char[kalanBirinci]).replace("\0", " ");
            }
            if (str.ucuncu.length() < enUzunUcuncu) {
                int kalanUcuncu = enUzunUcuncu - str.ucuncu.length();
                str.ucuncu = str.ucuncu + new String(new char[kalanUcuncu]).replace("\0", " ");
            }
            if (str.dorduncu.length() < enUzunDorduncu) {
                int kalanDorduncu = enUzunDorduncu - str.dorduncu.length();
                str.dorduncu = new String(new char[kalanDorduncu]).replace("\0", " ") + str.dorduncu;
            }
            // The middle width is 32 minus the three other widest columns. For example, widths 3,
            // 8 and 6 leave 15 characters for ikinci.
            int ikinciIcinYer = 32 - (enUzunBirinci + enUzunUcuncu + enUzunDorduncu);

            if (ikinciIcinYer < str.ikinci.length()) {
                str.ikinci = str.ikinci.substring(0, ikinciIcinYer);
            } else if (ikinciIcinYer > str.ikinci.length()) {
                int kalanIkinci = ikinciIcinYer - str.ikinci.length();
                str.ikinci = str.ikinci + new String(new char[kalanIkinci]).replace("\0", " ");
            }
            printCustom(str.birinci + str.ikinci + str.ucuncu + str.dorduncu, 1, 0);
        }
    }

    /**
     * Step two of Bluetooth printing. It waits one second on the calling thread (the UI thread,
     * since bluetoothYazdir runs there), then writes an initial mode sequence, the header, the
     * record body chosen by belgetype, the footer and two feed lines, and flushes. Types outside 1
     * to 9 print only the header and footer.
     */
    private void yazdirBT() {
        try {
            try {
                // Thread.sleep blocks the UI thread here for the full second, and an interrupt
                // only cuts the wait short.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The stream is taken again from btsocket, so this method does not depend on the
            // earlier getOutputStream in bluetoothYazdir having succeeded.
            outputStream = btsocket.getOutputStream();
            byte[] printformat = {0x1B, 0X21, 0X03};
            outputStream.write(printformat);

            ustBilgiYazdir();

            // Each type maps to the Bluetooth builder matching its HTML builder. The numbering is
            // the same as in belgeHtmlHazirla.
            if (selectedBelge.belgetype == 1)
                alisBtYaz();
            else if (selectedBelge.belgetype == 2)
                satisBtYaz();
            else if (selectedBelge.belgetype == 3)
                depolararasiBtYaz();
            else if (selectedBelge.belgetype == 4)
                kasaParagirisiBtYaz();
            else if (selectedBelge.belgetype == 5)
                kasaparacikisiBtYaz();
            else if (selectedBelge.belgetype == 6)
                kasatransferBtYaz();
            else if (selectedBelge.belgetype == 7)
                alisiadeBtYaz();
            else if (selectedBelge.belgetype == 8)
                satisIadeBtYaz();
            else if (selectedBelge.belgetype == 9)
                zayiBtYaz();

            altBilgiYazdir();

            // Two feed lines after the footer move the last printed line past the printer's tear
            // edge before flush pushes everything out.
            outputStream.write(PrinterCommands.FEED_LINE);
            outputStream.write(PrinterCommands.FEED_LINE);

            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bluetooth form of the purchase page. A centered title and label/value lines use ikiliYazBT,
     * item lines use ucluYazBT between dashed separators, and the totals come last. Rows are
     * priced with stokalis, as in alisHtmlHazirla.
     */
    private void alisBtYaz() {
        ortayaYazBT("Alış");
        User user = db.GetUserByid(selectedBelge.cuserid);
        String kullanici = user.name + " " + user.surname;
        // An empty Cari is the default, so cari is never null. Its balance is printed only when a
        // real cariuuid was found.
        Cari cari = new Cari();
        String cariAdi = "-";

        if (selectedBelge.cariuuid != null && selectedBelge.cariuuid.length() > 3) {
            cari = db.GetCariByuuid(selectedBelge.cariuuid);

            cariAdi = cari.unvani;
        }
        // Without an account the value printed is "-", the same placeholder as on the HTML page.
        ikiliYazBT("Cari Hesap:", cariAdi);
        ikiliYazBT("Tarih:", Cevir.UtctoStrDateUzun(selectedBelge.belgetarihi));
        ikiliYazBT("Belge No:", selectedBelge.belgeno);
        ikiliYazBT("Düzenleyen:", kullanici);
        if (selectedBelge.cariuuid != null && selectedBelge.cariuuid.length() > 3) {
            cari = db.GetCariByuuid(selectedBelge.cariuuid);

            cariAdi = cari.unvani;
        }
        // The separator is exactly 32 dashes, which matches the line width used by every layout
        // helper.
        printCustom("--------------------------------", 1, 0);
        List<DortluPrintStr> yazList = new ArrayList<>();
        // Inactive rows are skipped. A DortluPrintStr created before the check is then dropped.
        for (BelgeRow row : selectedBelge.belgerowlist) {
            DortluPrintStr drtl = new DortluPrintStr();
            if (row.isactive == 0)
                continue;
            Stok stok = db.GetStokByuuid(row.stokuuid);
            String miktar = "";
            if (stok.birimtypeid == 1) {
                miktar = Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar, 0);
            } else {
                miktar = Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar, 3);
            }

            // Line amount = quantity × purchase price, the same value the HTML page shows.
            BigDecimal tutarBg = row.miktar.multiply(row.stokalis);
            // birinci is the quantity with a trailing space, ikinci is the stock name, and
            // dorduncu is the line amount. ucuncu holds the unit price, but ucluYazBT does not
            // print it.
            drtl.birinci = miktar + " ";
            drtl.ikinci = stok.stokname;
            drtl.ucuncu = " " + Cevir.BigDecimalToStrForMoney(row.stokalis) + " ";
            drtl.dorduncu = Cevir.BigDecimalToStrForMoney(tutarBg);
            yazList.add(drtl);
        }
        ucluYazBT(yazList);
        printCustom("--------------------------------", 1, 0);
        // The total printed is the stored toplamtutar, as on the HTML page.
        ikiliYazBT("Toplam Tutar:", Cevir.BigDecimalToStrForMoney(selectedBelge.toplamtutar));
        // Payment is printed only for a strictly positive kasabalance.
        if (selectedBelge.kasabalance.compareTo(new BigDecimal("0")) > 0) {
            ikiliYazBT("Ödeme", Cevir.BigDecimalToStrForMoney(selectedBelge.kasabalance));
        }
        // This uses the Cari loaded above. With no account the branch is skipped, so the empty
        // default Cari's balance is never read.
        if (selectedBelge.cariuuid != null && selectedBelge.cariuuid.length() > 3) {
            ikiliYazBT("Cari Güncel Bakiye:", Cevir.BigDecimalToStrForMoney(cari.balance));
        }
    }

    /**
     * Bluetooth form of the sale page. Rows are priced with stoksatis, and the footer adds a
     * discount line when indirim is above zero.
     */
    private void satisBtYaz() {
        ortayaYazBT("Satış");
        User user = db.GetUserByid(selectedBelge.cuserid);
        String kullanici = user.name + " " + user.surname;
        Cari cari = new Cari();
        String cariAdi = "-";

        if (selectedBelge.cariuuid != null && selectedBelge.cariuuid.length() > 3) {
            cari = db.GetCariByuuid(selectedBelge.cariuuid);

            cariAdi = cari.unvani;
        }
        ikiliYazBT("Cari Hesap:", cariAdi);
        ikiliYazBT("Tarih:", Cevir.UtctoStrDateUzun(selectedBelge.belgetarihi));
        ikiliYazBT("Belge No:", selectedBelge.belgeno);
        ikiliYazBT("Düzenleyen:", kullanici);

        printCustom("--------------------------------", 1, 0);
        List<DortluPrintStr> yazList = new ArrayList<>();
        for (BelgeRow row : selectedBelge.belgerowlist) {
            DortluPrintStr drtl = new DortluPrintStr();
            if (row.isactive == 0)
                continue;
            Stok stok = db.GetStokByuuid(row.stokuuid);
            String miktar = "";
            if (stok.birimtypeid == 1) {
                miktar = Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar, 0);
            } else {
                miktar = Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar, 3);
            }

            // Line amount = quantity × sale price. For example, 4 × 2.25 gives 9.00 before
            // formatting.
            BigDecimal tutarBg = row.miktar.multiply(row.stoksatis);
            drtl.birinci = miktar + " ";
            drtl.ikinci = stok.stokname;
            drtl.ucuncu = " " + Cevir.BigDecimalToStrForMoney(row.stoksatis) + " ";
            drtl.dorduncu = Cevir.BigDecimalToStrForMoney(tutarBg);
            yazList.add(drtl);
        }
        ucluYazBT(yazList);
        printCustom("--------------------------------", 1, 0);
        ikiliYazBT("Toplam Tutar:", Cevir.BigDecimalToStrForMoney(selectedBelge.toplamtutar));
        if (selectedBelge.kasabalance.compareTo(new BigDecimal("0")) > 0) {
            ikiliYazBT("Ödeme", Cevir.BigDecimalToStrForMoney(selectedBelge.kasabalance));
        }
        // On paper the discount comes after the payment line, whereas the HTML page puts the
        // discount first.
        if (selectedBelge.indirim.compareTo(new BigDecimal("0")) > 0) {
            ikiliYazBT("İndirim", Cevir.BigDecimalToStrForMoney(selectedBelge.indirim));
        }
        if (selectedBelge.cariuuid != null && selectedBelge.cariuuid.length() > 3) {
            ikiliYazBT("Cari Güncel Bakiye:", Cevir.BigDecimalToStrForMoney(cari.balance));
        }
    }

    /**
     * Bluetooth form of the depot transfer. Both depots come from the first row of belgerowlist,
     * so at least one row must exist.
     */
    private void depolararasiBtYaz() {
        ortayaYazBT("Depolar Arası Transfer");

        User user = db.GetUserByid(selectedBelge.cuserid);
        String kullanici = user.name + " " + user.surname;

        Depo alanDepo= db.GetDepoByid(selectedBelge.belgerowlist.get(0).alandepoid);
        Depo verenDepo= db.GetDepoByid(selectedBelge.belgerowlist.get(0).verendepoid);

        ikiliYazBT("Tarih:", Cevir.UtctoStrDateUzun(selectedBelge.belgetarihi));
        ikiliYazBT("Belge No:", selectedBelge.belgeno);
        ikiliYazBT("Düzenleyen:", kullanici);
        ikiliYazBT("Alan Depo:", alanDepo.deponame);
        ikiliYazBT("Veren Depo:", verenDepo.deponame);
        printCustom("--------------------------------", 1, 0);
        List<DortluPrintStr> yazList = new ArrayList<>();
        for (BelgeRow row : selectedBelge.belgerowlist) {
            DortluPrintStr drtl = new DortluPrintStr();
            if (row.isactive == 0)
                continue;
            Stok stok = db.GetStokByuuid(row.stokuuid);
            String miktar = "";
            if (stok.birimtypeid == 1) {
                miktar = Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar, 0);
            } else {
                miktar = Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar, 3);
            }

            drtl.birinci = miktar + " ";
            drtl.ikinci = stok.stokname;
            // ucuncu gets the sale price, but ucluYazBT does not print it. dorduncu is a single
            // space, so the right column is one character wide and the name gets 32 − (quantity
            // width + 1).
            drtl.ucuncu = " " + Cevir.BigDecimalToStrForMoney(row.stoksatis) + " ";
            drtl.dorduncu = " ";
            yazList.add(drtl);
        }
        ucluYazBT(yazList);
        printCustom("--------------------------------", 1, 0);
    }

    /**
     * Bluetooth form of the cash-in page. Unlike the HTML page, the payment line is printed only
     * for a positive amount, and "-" is printed when there is no account.
     */
    private void kasaParagirisiBtYaz() {
        ortayaYazBT("Kasa Para Girişi (Tahsilat)");
        User user = db.GetUserByid(selectedBelge.cuserid);
        String kullanici = user.name + " " + user.surname;

        Cari cari = new Cari();
        String cariAdi = "-";

        // The Cari loaded here is reused for the balance line, which is printed only when a
        // cariuuid was present.
        if (selectedBelge.cariuuid != null && selectedBelge.cariuuid.length() > 3) {
            cari = db.GetCariByuuid(selectedBelge.cariuuid);

            cariAdi = cari.unvani;
        }

        ikiliYazBT("Cari Hesap:", cariAdi);
        ikiliYazBT("Tarih:", Cevir.UtctoStrDateUzun(selectedBelge.belgetarihi));
        ikiliYazBT("Belge No:", selectedBelge.belgeno);
        ikiliYazBT("Düzenleyen:", kullanici);

        if (selectedBelge.kasabalance.compareTo(new BigDecimal("0")) > 0) {
            ikiliYazBT("Ödeme", Cevir.BigDecimalToStrForMoney(selectedBelge.kasabalance));
        }
        if (selectedBelge.cariuuid != null && selectedBelge.cariuuid.length() > 3) {
            ikiliYazBT("Cari Güncel Bakiye:", Cevir.BigDecimalToStrForMoney(cari.balance));
        }

    }

    /**
     * Bluetooth form of the cash-out page, with the same rules as kasaParagirisiBtYaz and a
     * different title.
     */
    private void kasaparacikisiBtYaz() {
        ortayaYazBT("Kasa Para Çıkışı (Tediye)");
        User user = db.GetUserByid(selectedBelge.cuserid);
        String kullanici = user.name + " " + user.surname;

        Cari cari = new Cari();
        String cariAdi = "-";

        if (selectedBelge.cariuuid != null && selectedBelge.cariuuid.length() > 3) {
            cari = db.GetCariByuuid(selectedBelge.cariuuid);

            cariAdi = cari.unvani;
        }

        ikiliYazBT("Cari Hesap:", cariAdi);
        ikiliYazBT("Tarih:", Cevir.UtctoStrDateUzun(selectedBelge.belgetarihi));
        ikiliYazBT("Belge No:", selectedBelge.belgeno);
        ikiliYazBT("Düzenleyen:", kullanici);

        if (selectedBelge.kasabalance.compareTo(new BigDecimal("0")) > 0) {
            ikiliYazBT("Ödeme", Cevir.BigDecimalToStrForMoney(selectedBelge.kasabalance));
        }
        if (selectedBelge.cariuuid != null && selectedBelge.cariuuid.length() > 3) {
            ikiliYazBT("Cari Güncel Bakiye:", Cevir.BigDecimalToStrForMoney(cari.balance));
        }
    }

    /**
     * Bluetooth form of the cash-box transfer. Both cash boxes come from the record's alankasaid
     * and verenkasaid, and the amount line is printed only when it is positive.
     */
    private void kasatransferBtYaz() {
        ortayaYazBT("Kasalar Arası Para Transferi");

        Kasa alanKasa = db.GetKasaByid(selectedBelge.alankasaid);
        Kasa verenKasa = db.GetKasaByid(selectedBelge.verenkasaid);
        User user = db.GetUserByid(selectedBelge.cuserid);
        String kullanici = user.name + " " + user.surname;

        ikiliYazBT("Tarih:", Cevir.UtctoStrDateUzun(selectedBelge.belgetarihi));
        ikiliYazBT("Belge No:", selectedBelge.belgeno);
        ikiliYazBT("Düzenleyen:", kullanici);
        ikiliYazBT("Alan Kasa:", alanKasa.kasaname);
        ikiliYazBT("Veren Kasa:", verenKasa.kasaname);
        if (selectedBelge.kasabalance.compareTo(new BigDecimal("0")) > 0) {
            ikiliYazBT("Ödeme", Cevir.BigDecimalToStrForMoney(selectedBelge.kasabalance));
        }
    }

    /**
     * Bluetooth form of the purchase return. Items are priced with stokalis, and there is no
     * payment line.
     */
    private void alisiadeBtYaz() {
        ortayaYazBT("Alış İadesi");
        User user = db.GetUserByid(selectedBelge.cuserid);
        String kullanici = user.name + " " + user.surname;
        Cari cari = new Cari();
        String cariAdi = "-";

        if (selectedBelge.cariuuid != null && selectedBelge.cariuuid.length() > 3) {
            cari = db.GetCariByuuid(selectedBelge.cariuuid);

            cariAdi = cari.unvani;
        }
        ikiliYazBT("Cari Hesap:", cariAdi);
        ikiliYazBT("Tarih:", Cevir.UtctoStrDateUzun(selectedBelge.belgetarihi));
        ikiliYazBT("Belge No:", selectedBelge.belgeno);
        ikiliYazBT("Düzenleyen:", kullanici);
        printCustom("--------------------------------", 1, 0);
        List<DortluPrintStr> yazList = new ArrayList<>();
        for (BelgeRow row : selectedBelge.belgerowlist) {
            DortluPrintStr drtl = new DortluPrintStr();
            if (row.isactive == 0)
                continue;
            Stok stok = db.GetStokByuuid(row.stokuuid);
            String miktar = "";
            if (stok.birimtypeid == 1) {
                miktar = Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar, 0);
            } else {
                miktar = Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar, 3);
            }

            // Line amount = quantity × purchase price, matching alisIadeHtmlHazirla.
            BigDecimal tutarBg = row.miktar.multiply(row.stokalis);
            drtl.birinci = miktar + " ";
            drtl.ikinci = stok.stokname;
            drtl.ucuncu = " " + Cevir.BigDecimalToStrForMoney(row.stokalis) + " ";
            drtl.dorduncu = Cevir.BigDecimalToStrForMoney(tutarBg);
            yazList.add(drtl);
        }
        ucluYazBT(yazList);
        printCustom("--------------------------------", 1, 0);
        ikiliYazBT("Toplam Tutar:", Cevir.BigDecimalToStrForMoney(selectedBelge.toplamtutar));
        if (selectedBelge.cariuuid != null && selectedBelge.cariuuid.length() > 3) {
            ikiliYazBT("Cari Güncel Bakiye:", Cevir.BigDecimalToStrForMoney(cari.balance));
        }
    }

    /**
     * Bluetooth form of the sales return. Items are priced with stoksatis, and the footer has the
     * total and the optional account balance.
     */
    private void satisIadeBtYaz() {
        ortayaYazBT("Satış İadesi");
        User user = db.GetUserByid(selectedBelge.cuserid);
        String kullanici = user.name + " " + user.surname;
        Cari cari = new Cari();
        String cariAdi = "-";

        if (selectedBelge.cariuuid != null && selectedBelge.cariuuid.length() > 3) {
            cari = db.GetCariByuuid(selectedBelge.cariuuid);

            cariAdi = cari.unvani;
        }
        ikiliYazBT("Cari Hesap:", cariAdi);
        ikiliYazBT("Tarih:", Cevir.UtctoStrDateUzun(selectedBelge.belgetarihi));
        ikiliYazBT("Belge No:", selectedBelge.belgeno);
        ikiliYazBT("Düzenleyen:", kullanici);

        printCustom("--------------------------------", 1, 0);
        List<DortluPrintStr> yazList = new ArrayList<>();
        for (BelgeRow row : selectedBelge.belgerowlist) {
            DortluPrintStr drtl = new DortluPrintStr();
            if (row.isactive == 0)
                continue;
            Stok stok = db.GetStokByuuid(row.stokuuid);
            String miktar = "";
            if (stok.birimtypeid == 1) {
                miktar = Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar, 0);
            } else {
                miktar = Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar, 3);
            }

            // Line amount = quantity × sale price, matching satisIadeHtmlHazirla.
            BigDecimal tutarBg = row.miktar.multiply(row.stoksatis);
            drtl.birinci = miktar + " ";
            drtl.ikinci = stok.stokname;
            drtl.ucuncu = " " + Cevir.BigDecimalToStrForMoney(row.stoksatis) + " ";
            drtl.dorduncu = Cevir.BigDecimalToStrForMoney(tutarBg);
            yazList.add(drtl);
        }
        ucluYazBT(yazList);
        printCustom("--------------------------------", 1, 0);
        ikiliYazBT("Toplam Tutar:", Cevir.BigDecimalToStrForMoney(selectedBelge.toplamtutar));
        if (selectedBelge.cariuuid != null && selectedBelge.cariuuid.length() > 3) {
            ikiliYazBT("Cari Güncel Bakiye:", Cevir.BigDecimalToStrForMoney(cari.balance));
        }
    }

    /**
     * Bluetooth form of the loss record. There is no account section, items are valued at
     * stokalis, and the stored total is printed last.
     */
    private void zayiBtYaz() {
        ortayaYazBT("Fire - Zayi");
        User user = db.GetUserByid(selectedBelge.cuserid);
        String kullanici = user.name + " " + user.surname;

        ikiliYazBT("Tarih:", Cevir.UtctoStrDateUzun(selectedBelge.belgetarihi));
        ikiliYazBT("Belge No:", selectedBelge.belgeno);
        ikiliYazBT("Düzenleyen:", kullanici);

        printCustom("--------------------------------", 1, 0);
        List<DortluPrintStr> yazList = new ArrayList<>();
        for (BelgeRow row : selectedBelge.belgerowlist) {
            DortluPrintStr drtl = new DortluPrintStr();
            if (row.isactive == 0)
                continue;
            Stok stok = db.GetStokByuuid(row.stokuuid);
            String miktar = "";
            if (stok.birimtypeid == 1) {
                miktar = Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar, 0);
            } else {
                miktar = Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar, 3);
            }

            // Line amount = quantity × purchase price, as on the loss HTML page.
            BigDecimal tutarBg = row.miktar.multiply(row.stokalis);
            drtl.birinci = miktar + " ";
            drtl.ikinci = stok.stokname;
            drtl.ucuncu = " " + Cevir.BigDecimalToStrForMoney(row.stokalis) + " ";
            drtl.dorduncu = Cevir.BigDecimalToStrForMoney(tutarBg);
            yazList.add(drtl);
        }
        ucluYazBT(yazList);
        printCustom("--------------------------------", 1, 0);
        ikiliYazBT("Toplam Tutar:", Cevir.BigDecimalToStrForMoney(selectedBelge.toplamtutar));
    }

    /**
     * Receives the result of the enable-Bluetooth request. On RESULT_OK it looks among the bonded
     * devices for the one whose address equals the saved yaziciAdres. It then connects to it on a
     * new thread, because connect() blocks. On success that thread calls bluetoothYazdir again on
     * the UI thread, which now finds a connected socket and prints.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CONNECT_BT:
                if (resultCode == Activity.RESULT_OK) {
                    // Only devices already paired with the phone are searched; no discovery is
                    // started, so an unpaired printer is never found.
                    Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                    boolean bulundu = false;
                    try {
                        // With no bonded devices at all, bulundu stays false and the error toast
                        // below is shown.
                        if (pairedDevices.size() > 0) {
                            allBTDevice.clear();
                            for (BluetoothDevice bt : pairedDevices) {
                                allBTDevice.add(bt);
                            }

                            for (BluetoothDevice tempDevice : allBTDevice) {
                                // Addresses are compared as exact strings, so the saved address
                                // must use the same format and letter case that getAddress
                                // returns.
                                if (tempDevice.getAddress().equals(yaziciAdres)) {
                                    // bulundu is set before the thread runs, so a later connect
                                    // failure is reported by the thread through
                                    // socketErrorRunnable, not by the check after the loop.
                                    bulundu = true;
                                    Thread socketThread = new Thread(new Runnable() {

                                        public void run() {
                                            try {
                                                tempDevice.fetchUuidsWithSdp();
                                                // fetchUuidsWithSdp returns at once and reports by
                                                // broadcast, so getUuids here reads the list the
                                                // system already holds. The first service UUID in
                                                // that list is used. With none held yet, the print
                                                // fails like a failed connect.
                                                if (tempDevice.getUuids() == null) {
                                                    runOnUiThread(socketErrorRunnable);
                                                    return;
                                                }
                                                // Only the first UUID the device reports is used to
                                                // open the RFCOMM socket.
                                                UUID uuid = tempDevice.getUuids()[0].getUuid();
                                                btsocket = tempDevice.createRfcommSocketToServiceRecord(uuid);
                                                // connect() blocks until the link is up or fails.
                                                // Running it on this worker thread keeps the UI
                                                // responsive, and a failure arrives as an
                                                // IOException.
                                                btsocket.connect();

                                                if (btsocket.isConnected()) {
                                                    // The connected socket is handed to
                                                    // BluetoothYazAyar, so the next print, from this
                                                    // screen or any other instance, finds it through
                                                    // getSocket() and skips the connection step.
                                                    BluetoothYazAyar.setSocket(btsocket);
                                                    BelgeGoster.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // bluetoothYazdir must run on the UI thread because
                                                            // it shows toasts, and yazdirBT then writes through
                                                            // the socket just stored.
                                                            bluetoothYazdir();
                                                        }
                                                    });
                                                }
                                            } catch (IOException eConnectException) {
                                                // On a failed connect the toast is posted to the UI
                                                // thread, the socket is closed and the static
                                                // btsocket is cleared, so the next attempt starts
                                                // from scratch.
                                                runOnUiThread(socketErrorRunnable);
                                                try {
                                                    btsocket.close();
                                                } catch (IOException eCloseException2) {
                                                    eCloseException2.printStackTrace();
                                                }
                                                btsocket = null;
                                            }
                                        }
                                    });
                                    // One thread is started per matching bonded device.
                                    socketThread.start();
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                    // No paired device has the saved address, or listing them failed.
                    if (!bulundu) {
                        socketErrorRunnable.run();
                    }
                }
                break;

        }
        // A discovery would slow the RFCOMM connect started above, so none is left running.
        mBluetoothAdapter.cancelDiscovery();
    }

    /**
     * Asks for confirmation, then deactivates the record instead of removing it. The record and
     * every row get isactive 0 and updatetime 0, and the record is saved. Then the account
     * balance, the stock of each row's item and the balances of any referenced cash boxes are
     * recomputed, and the shared sync flag is raised. The screen closes after confirmation either
     * way.
     */
    public void BelgeSil(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BelgeGoster.this);
        alertDialogBuilder.setTitle("ONAY");
        alertDialogBuilder.setMessage("Belge silinmesini onaylıyor musunuz?");
        alertDialogBuilder.setPositiveButton("ONAY", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (selectedBelge != null && selectedBelge.uuid != null && selectedBelge.uuid.length() > 3) {
                    // Every row is cleared as well, including rows that were already inactive, so
                    // no active row is left under an inactive record.
                    selectedBelge.isactive = 0;
                    selectedBelge.updatetime = 0;
                    for (BelgeRow br : selectedBelge.belgerowlist) {
                        br.isactive = 0;
                        br.updatetime = 0;
                    }
                    // SaveBelge runs before every recomputation below, so each of them runs after
                    // the deactivated record has been saved.
                    db.SaveBelge(selectedBelge);
                    // The account balance is recomputed from the record's cariuuid, as it stands.
                    db.caribalanceHesapla(selectedBelge.cariuuid);
                    // Stock is recomputed once per row. A stock item that appears on several rows
                    // is recomputed several times, which gives the same result.
                    for (BelgeRow br : selectedBelge.belgerowlist) {
                        db.depostokHesapla(br.stokuuid);
                    }
                    // Cash-box ids of 0 or below mean no cash box, so only positive ids are
                    // recomputed.
                    if (selectedBelge.alankasaid > 0) {
                        db.kasaBalanceHesapla(selectedBelge.alankasaid);
                    }
                    if (selectedBelge.verenkasaid > 0) {
                        db.kasaBalanceHesapla(selectedBelge.verenkasaid);
                    }
                    // Sets the shared static Constant.simdisenkronize to 1 after a deletion; this
                    // class does not read it.
                    Constant.simdisenkronize = 1;
                }
                dialog.dismiss();
                // finish() runs whether or not the guard passed, so confirming on an empty page
                // also closes the screen.
                finish();
            }
        });
        alertDialogBuilder.setNegativeButton("İPTAL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Closes the screen without saving anything; nothing here holds unsaved changes.
     */
    public void Geri(View view) {
        finish();
    }
}
