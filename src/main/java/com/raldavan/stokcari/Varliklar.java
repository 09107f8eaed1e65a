/*
 * Reads three totals from the local SCDB database: current account balances, kasa balances, and a
 * stock value it computes itself. It shows each total and their sum as money text. It then draws a
 * pie chart of the three in a WebView. The chart page is built as an HTML string with the totals
 * written into its script, and negative totals are shown as zero only in the chart.
 */
package com.raldavan.stokcari;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.DTO.Depo;
import com.raldavan.stokcari.DTO.Stok;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.math.BigDecimal;
import java.util.List;

/**
 * Shows totals for current account balances, kasa balances and stock value, their sum, and a
 * pie chart of the three.
 */
public class Varliklar extends AppCompatActivity {

    TextView textViewCariHesaplarToplami;
    TextView textViewKasalarToplami;
    TextView textViewStoklarToplami;
    TextView textViewToplamVarlik;
    SCDB db;
    WebView webViewVarliklarGrafik;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_varliklar);

        // One database helper serves every query on this screen.
        db=new SCDB(getApplicationContext());

        textViewCariHesaplarToplami = (TextView) findViewById(R.id.textViewCariHesaplarToplami);
        textViewKasalarToplami = (TextView) findViewById(R.id.textViewKasalarToplami);
        textViewStoklarToplami = (TextView) findViewById(R.id.textViewStoklarToplami);
        textViewToplamVarlik = (TextView) findViewById(R.id.textViewToplamVarlik);
        webViewVarliklarGrafik = (WebView) findViewById(R.id.webViewVarliklarGrafik);
        BigDecimal bdCari = db.caribalanceToplam();
        textViewCariHesaplarToplami.setText(Cevir.BigDecimalToStrForMoney(bdCari));

        BigDecimal bd = db.kasaBalanceToplam();
        textViewKasalarToplami.setText(Cevir.BigDecimalToStrForMoney(bd));

        // Stock value is the quantity of each stock in each depot times that stock's purchase
        // price (alisfiyati), summed over all pairs. Example: a stock priced 10 with 2 units in
        // one depot and 3 in another adds 20 + 30 = 50.
        List<Stok> slist=db.GetStokList(1);
        List<Depo> dlist=db.GetDepoList(1);
        BigDecimal sumofStok=new BigDecimal(0);
        for (Stok s: slist) {
            for (Depo d: dlist) {
                // Each stock-and-depot pair is its own database lookup, so the number of queries
                // is the number of stocks times the number of depots.
                BigDecimal total = db.GetDepoStokBystokuuidanddepoid(s.uuid,d.id).miktar.multiply(s.alisfiyati);
                sumofStok=sumofStok.add(total);
            }
        }
        textViewStoklarToplami.setText(Cevir.BigDecimalToStrForMoney(sumofStok));

        // The shown total uses the raw values, including negative ones, because the clamping to
        // zero below happens only after this sum.
        BigDecimal tr = sumofStok.add(bd).add(bdCari);
        textViewToplamVarlik.setText(Cevir.BigDecimalToStrForMoney(tr));
        // Negative totals are shown as zero in the chart
        if (bd.compareTo(new BigDecimal(0))<0){
            bd = new BigDecimal(0);
        }
        BigDecimal bd2=bdCari;
        if (bd2.compareTo(new BigDecimal(0))<0){
            bd2 = new BigDecimal(0);
        }
         BigDecimal bd3=sumofStok;
        if (bd3.compareTo(new BigDecimal(0))<0){
            bd3 = new BigDecimal(0);
        }
        // The three totals go into the script's data array in the internal number form, while the
        // text views above use the money form.
        String s="<!DOCTYPE html>\n" +
                "<html lang=\"en-US\">\n" +
                "<body>\n" +
                "\n" +
                "\n" +
                "\n" +
                "<div id=\"piechart\"></div>\n" +
                "\n" +
                "<script type=\"text/javascript\" src=\"https://www.gstatic.com/charts/loader.js\"></script>\n" +
                "\n" +
                "<script type=\"text/javascript\">\n" +
                "// Load google charts\n" +
                "google.charts.load('current', {'packages':['corechart']});\n" +
                "google.charts.setOnLoadCallback(drawChart);\n" +
                "\n" +
                "// Draw the chart and set the chart values\n" +
                "function drawChart() {\n" +
                "  var data = google.visualization.arrayToDataTable([\n" +
                "  ['Task', 'Varlıklar'],\n" +
                "  ['Kasalar', "+Cevir.BigDecimaltoSTRForinternal(bd)+"],\n" +
                "  ['Cari Hesaplar', "+Cevir.BigDecimaltoSTRForinternal(bd2)+"],\n" +
                "  ['Stoklar', "+Cevir.BigDecimaltoSTRForinternal(bd3)+"]\n" +
                "]);\n" +
                "\n" +
                "  // Optional; add a title and set the width and height of the chart\n" +
                "  var options = {};\n" +
                "\n" +
                "  // Display the chart inside the <div> element with id=\"piechart\"\n" +
                "  var chart = new google.visualization.PieChart(document.getElementById('piechart'));\n" +
                "  chart.draw(data, options);\n" +
                "}\n" +
                "</script>\n" +
                "\n" +
                "</body>\n" +
                "</html>";
        // The chart is drawn by the loader script, so JavaScript must be on
        webViewVarliklarGrafik.getSettings().setJavaScriptEnabled(true);
        // The page is loaded from the string as UTF-8 HTML with empty base and history URLs.
        webViewVarliklarGrafik.loadDataWithBaseURL("", s, "text/html", "UTF-8", "");
    }

    public void Geri(View view) {
        finish();
    }
}
