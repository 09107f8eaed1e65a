/*
 * Robolectric tests for the report screens reached from RaporMenu: cari and kasa histories, depot
 * stock history and quantities, profit, assets, recent documents and the transaction history. Each
 * test builds data with BelgeTest's helpers. tarihli backdates documents through the date dialogs.
 * The test then opens a report through rapor and compares flattened row text from satirlar. yazi
 * produces that text by walking a row's visible views and dropping dates, so results do not depend
 * on the clock. Exports go through xls, which walks the storage permission flow before reading the
 * written sheet.
 */
package com.raldavan.stokcari;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldavan.stokcari.DTO.Belge;
import com.raldavan.stokcari.DTO.BelgeRow;
import com.raldavan.stokcari.StokCariDb.SCDB;

import org.apache.poi.ss.usermodel.Row;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import static com.raldavan.stokcari.BelgeTest.belge;
import static com.raldavan.stokcari.BelgeTest.belgesi;
import static com.raldavan.stokcari.BelgeTest.hazirla;
import static com.raldavan.stokcari.BelgeTest.kaydet;
import static com.raldavan.stokcari.BelgeTest.satis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RaporTest extends AppTestBase {

    /**
     * Pattern for a shown date and time: two digits, dot, two digits, dot, a four-digit year, then
     * hours and minutes. yazi strips it and xls turns it into #.
     */
    private static final String TARIH = "\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d";

    /**
     * Opens RaporMenu from the main menu and lets the caller press one of its buttons. It then
     * returns the report screen of the requested class started from that menu.
     */
    private static <T extends Activity> T rapor(MenuActivity menu, Consumer<RaporMenu> button, Class<T> screen) {
        menu.ShowRaporMenu(null);
        RaporMenu r = next(menu, RaporMenu.class);
        button.accept(r);
        return next(r, screen);
    }

    /** Answers the date and time dialogs just opened with now plus the given hours. */
    private static void tarih(int saat) {
        Calendar c = Calendar.getInstance();
        // Hours may be negative. tarihli passes 24 * gun, so gun = -10 gives now minus 240 hours.
        c.add(Calendar.HOUR_OF_DAY, saat);
        tarih(c);
    }

    /** A document of the given type through Alis, dated the given days from now. */
    private static Alis tarihli(MenuActivity menu, int type, int gun) {
        Alis a = belge(menu, type);
        // The date dialog is opened before tarih answers it, so the document holds the backdated
        // time when the caller saves it later.
        a.showDateTimePickerAlis(null);
        tarih(24 * gun);
        return a;
    }

    /** The visible texts of a shown row (nested lists included), dates left out. */
    private static String yazi(View v) {
        // Views that are not visible add nothing, so only what a user would see is compared.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) {
            // Dates are removed together with one optional trailing space. A text that was only a
            // date then counts as empty and adds no separator.
            String t = ((TextView) v).getText().toString().replaceAll(TARIH + " ?", "");
            // Each non-empty text ends with |, so a row with the texts Satış and 7,00 becomes
            // Satış|7,00|.
            return t.isEmpty() ? "" : t + "|";
        }
        StringBuilder s = new StringBuilder();
        // Nested lists are read through their adapter rather than their children, so every item is
        // read whether or not a child view exists for it. Each item gets a fresh view.
        if (v instanceof ListView) {
            ListView l = (ListView) v;
            for (int i = 0; i < l.getAdapter().getCount(); i++) s.append(yazi(l.getAdapter().getView(i, null, l)));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(yazi(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /**
     * Joins the flattened text of every row with single spaces and trims the end. Two rows give
     * Satış|7,00| Kasa Para Girişi (Tahsilat)|-5,00|, and an empty list gives an empty string.
     */
    private static String satirlar(Activity a, int listId) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < ((ListView) a.findViewById(listId)).getAdapter().getCount(); i++)
            s.append(yazi(satir(a, listId, i))).append(' ');
        return s.toString().trim();
    }

    /** Taps the row and returns the document screen it opens. */
    private static BelgeGoster ac(Activity a, int listId, int i) {
        ListView l = a.findViewById(listId);
        // The row's own view is passed along with position i, so the item click handler sees that
        // row.
        l.performItemClick(satir(a, listId, i), i, 0);
        return next(a, BelgeGoster.class);
    }

    /** Runs an export after storage was denied once, allowing it when asked; the shared file's sheet, each row's cells joined, dates as #. */
    private static String xls(Activity a, Runnable export, String sheet) throws Exception {
        String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Makes the activity see that the user already refused once. The first export run
        // therefore shows the rationale toast and asks for permission instead of writing.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(perm[0], true);
        export.run();
        assertEquals("İşlem için lütfen izin veriniz.", ShadowToast.getTextOfLatestToast());
        // The same code 111 is handed back below when the grant is reported to the activity.
        assertEquals(111, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(a.getApplication()).grantPermissions(perm);
        if (a instanceof IslemGecmisi) export.run(); // it has no permission callback: the user taps again
        else a.onRequestPermissionsResult(111, perm, new int[]{PackageManager.PERMISSION_GRANTED});
        List<String> rows = new ArrayList<>();
        // Every date in each row's joined cells is replaced by #, so header and data lines compare
        // the same whenever the test runs.
        for (Row r : sheet(shared(a), sheet)) rows.add(cells(r).replaceAll(TARIH, "#"));
        return String.join("\n", rows);
    }

    @Test
    public void cariHistoryNarrowsOpensDocumentAndExports() throws Exception {
        MenuActivity menu = hazirla(this);
        Belge sale = belgesi(satis(menu));
        // A type 4 document for C1, dated ten days back, pays 5 into Merkez Kasa. It shows below
        // as the -5,00 row.
        Alis a = tarihli(menu, 4, -10);
        sec(a, R.id.alisAutoCompleteCari, "C1");
        sec(a, R.id.alisAutoCompleteKasa, "Merkez Kasa");
        type(a, R.id.alisEditTextOdeme, "5");
        kaydet(a);
        CariGecmis g = rapor(menu, r -> r.ShowCariGecmis(null), CariGecmis.class);
        // Until a cari is chosen, the list is empty.
        assertEquals("", satirlar(g, R.id.cariGecmisListView));
        sec(g, R.id.alisAutoCompleteCari, "C1");
        // Balance traced: the sale's 7,00 minus the 5,00 payment gives 2,00.
        assertEquals("2,00", text(g, R.id.cariGecmisTextViewCariGuncelBakiye));
        assertEquals("Satış|7,00| Kasa Para Girişi (Tahsilat)|-5,00|", satirlar(g, R.id.cariGecmisListView));
        g.showDateTimePicker(null);
        // Moving the date five days back (-120 hours) drops the payment dated ten days back and
        // keeps today's sale.
        tarih(-120);
        assertEquals("Satış|7,00|", satirlar(g, R.id.cariGecmisListView));
        // Row 0 is the sale, so tapping it must open BelgeGoster with that document's uuid.
        assertEquals(sale.uuid, ac(g, R.id.cariGecmisListView, 0).getIntent().getStringExtra("uuid"));
        // The export follows the narrowed list: only the sale row, with 12,00 total, 4,00 paid and
        // a 7,00 balance change.
        assertEquals("Ünvanı|Cari Kodu|İşlem|Tarih|Belge Numarası|Not|İşlem Tutarı|Ödeme|Bakiye Değişimi\n"
                + "Ayşe Market|C1|Satış|#|||12,00|4,00|7,00", xls(g, () -> g.CariGecmisExcelExport(null), "cariGecmis"));

        // CariList's history button on the first cari opens the same screen with the cari already
        // chosen and no date narrowing, so both rows come back.
        CariList list = cariList(menu);
        satir(list, R.id.cariListView, 0).findViewById(R.id.buttonCariListHistory).performClick();
        CariGecmis h = next(list, CariGecmis.class);
        assertEquals("Ayşe Market   ", text(h, R.id.alisAutoCompleteCari));
        assertEquals("Satış|7,00| Kasa Para Girişi (Tahsilat)|-5,00|", satirlar(h, R.id.cariGecmisListView));
    }

    @Test
    public void kasaHistorySignsMovementsAndExports() throws Exception {
        MenuActivity menu = hazirla(this);
        satis(menu);
        // A type 6 document dated yesterday moves 10 from Merkez Kasa to Yedek Kasa.
        Alis a = tarihli(menu, 6, -1);
        sec(a, R.id.alisAutoCompleteKasa, "Yedek Kasa");
        sec(a, R.id.alisAutoCompleteVerenKasa, "Merkez Kasa");
        type(a, R.id.alisEditTextOdeme, "10");
        Belge transfer = belgesi(kaydet(a));
        KasaGecmis k = rapor(menu, r -> r.ShowKasaGecmis(null), KasaGecmis.class);
        sec(k, R.id.alisAutoCompleteKasa, "Merkez Kasa");
        // Merkez Kasa traced: 4,00 in from the sale minus the 10,00 transferred out gives -6,00.
        assertEquals("-6,00", text(k, R.id.kasaGecmisTextViewKasaGuncelBakiye));
        assertEquals("Satış|4,00| Kasalar Arası Transfer|-10,00|", satirlar(k, R.id.kasaGecmisListView));
        // Index 1 is the transfer row, which is listed after the sale.
        assertEquals(transfer.uuid, ac(k, R.id.kasaGecmisListView, 1).getIntent().getStringExtra("uuid"));
        assertEquals("Kasa|İşlem|Tarih|Belge Numarası|Not|Kasa Değişimi\nMerkez Kasa|Satış|#|||4,00\n"
                + "Merkez Kasa|Kasalar Arası Transfer|#|||-10,00", xls(k, () -> k.KasaGecmisExcelExport(null), "kasaGecmis"));
    }

    /** Ana Depo: 10 Elma bought two days ago, 1 moved to Yan Depo yesterday, 2 sold today (with 1 Armut). */
    private static Belge hareketler(MenuActivity menu) {
        Alis a = tarihli(menu, 1, -2);
        sec(a, R.id.alisAutoCompleteCari, "C2");
        sec(a, R.id.alisAutoCompleteDepo, "Ana Depo");
        sec(a, R.id.alisAutoCompleteStok, "S1");
        ((EditText) satir(a, R.id.alisatisListView, 0).findViewById(R.id.editTextbelgealissatisMiktar)).setText("10");
        kaydet(a);
        // Type 3 document dated yesterday, from Ana Depo to Yan Depo, with no quantity typed. The
        // reports below show it as 1.
        a = tarihli(menu, 3, -1);
        sec(a, R.id.alisAutoCompleteVerenDepo, "Ana Depo");
        sec(a, R.id.alisAutoCompleteDepo, "Yan Depo");
        sec(a, R.id.alisAutoCompleteStok, "S1");
        Belge transfer = belgesi(kaydet(a));
        // Today's sale, the newest of the three documents.
        satis(menu);
        return transfer;
    }

    @Test
    public void depotStockMovementsAreSignedAndOpenTheirDocument() {
        MenuActivity menu = hazirla(this);
        Belge transfer = hareketler(menu);
        DepoStokGecmis g = rapor(menu, r -> r.ShowDepoStokGecmis(null), DepoStokGecmis.class);
        sec(g, R.id.alisAutoCompleteDepo, "Ana Depo");
        sec(g, R.id.alisAutoCompleteStok, "S1");
        // Rows run newest first. Ana Depo's Elma moves sum to 10 - 1 - 2 = 7, which
        // depotStockQuantities checks.
        assertEquals("Satış|-2| Depolar Arası Transfer|-1| Alış|10|", satirlar(g, R.id.depoStokGecmisListView));
        assertEquals(transfer.uuid, ac(g, R.id.depoStokGecmisListView, 1).getIntent().getStringExtra("uuid"));
        // The list's items are BelgeRow lines, so the second item must be the transfer's first
        // line.
        BelgeRow row = (BelgeRow) ((ListView) g.findViewById(R.id.depoStokGecmisListView)).getItemAtPosition(1);
        assertEquals(new SCDB(g).GetBelgeRowListByBelgeuuid(transfer.uuid).get(0).uuid, row.uuid);

        StokList list = stokList(menu);
        // Row 1 of the stock list is the Elma row. Expanding its details lists the stock held in
        // each depot.
        View elma = satir(list, R.id.stokListView, 1);
        elma.findViewById(R.id.linearLayoutdetails).performClick();
        ListView depots = elma.findViewById(R.id.depodakiStoklarListView);
        // Tapping the second depot opens that depot's history, where the same transfer is signed
        // +1.
        depots.performItemClick(depots.getAdapter().getView(1, null, depots), 1, 0);
        DepoStokGecmis yan = next(list, DepoStokGecmis.class);
        assertEquals("Depolar Arası Transfer|1|", satirlar(yan, R.id.depoStokGecmisListView));
    }

    @Test
    public void depotStockQuantities() {
        MenuActivity menu = hazirla(this);
        hareketler(menu);
        DepoStokMiktari m = rapor(menu, r -> r.ShowDepoStokMiktar(null), DepoStokMiktari.class);
        sec(m, R.id.alisAutoCompleteDepo, "Ana Depo");
        // Ana Depo: Elma is 10 - 1 - 2 = 7. Armut was sold once and never came in, so it shows -1.
        assertEquals("Armut|-1| Elma|7|", satirlar(m, R.id.depoStokMiktarListView));
        // Clears the chosen depot so Yan Depo can be picked.
        m.autoCompleteDepocancelbutton(null);
        sec(m, R.id.alisAutoCompleteDepo, "Yan Depo");
        // Yan Depo only received the one transferred Elma. Armut is listed there at 0.
        assertEquals("Armut|0| Elma|1|", satirlar(m, R.id.depoStokMiktarListView));
    }

    @Test
    public void profitOfSalesReturnsAndWasteWithTotal() {
        MenuActivity menu = hazirla(this);
        hareketler(menu);
        // Type 8 document for C1 into Ana Depo, dated yesterday. It shows below as Satış İade.
        Alis a = tarihli(menu, 8, -1);
        sec(a, R.id.alisAutoCompleteCari, "C1");
        sec(a, R.id.alisAutoCompleteDepo, "Ana Depo");
        sec(a, R.id.alisAutoCompleteStok, "S1");
        kaydet(a);
        // Type 9 document dated two days back, from Ana Depo with S1 picked twice. It shows below
        // as Fire - Zayi.
        a = tarihli(menu, 9, -2);
        sec(a, R.id.alisAutoCompleteVerenDepo, "Ana Depo");
        sec(a, R.id.alisAutoCompleteStok, "S1");
        sec(a, R.id.alisAutoCompleteStok, "S1");
        kaydet(a);
        KarRaporu k = rapor(menu, r -> r.ShowKarDurumu(null), KarRaporu.class);
        k.showDateTimePickerEndtime(null);
        // The end time is moved a day ahead so today's sale falls inside the range.
        tarih(24);
        assertEquals("Satış|3,00| Satış İade|-1,00| Fire - Zayi|-4,00|", satirlar(k, R.id.karraporuListView));
        // Total traced: 3,00 - 1,00 - 4,00 = -2.00. The total field uses a dot while the list rows
        // use a comma.
        assertEquals("-2.00", text(k, R.id.karraporuEditTextKarTutari));
        k.showDateTimePickerStarttime(null);
        // A start time twelve hours back drops yesterday's return and the waste from two days
        // back, leaving 3.00.
        tarih(-12);
        assertEquals("Satış|3,00|", satirlar(k, R.id.karraporuListView));
        assertEquals("3.00", text(k, R.id.karraporuEditTextKarTutari));
    }

    @Test
    public void assetsTotalsAndChart() {
        MenuActivity menu = hazirla(this);
        hareketler(menu);
        Varliklar v = rapor(menu, r -> r.ShowVarliklar(null), Varliklar.class);
        // Totals traced: cari -13,00 plus kasa 4,00 plus stock 12,00 gives 3,00.
        assertEquals("-13,00|4,00|12,00|3,00", text(v, R.id.textViewCariHesaplarToplami) + "|" + text(v, R.id.textViewKasalarToplami)
                + "|" + text(v, R.id.textViewStoklarToplami) + "|" + text(v, R.id.textViewToplamVarlik));
        WebView w = v.findViewById(R.id.webViewVarliklarGrafik);
        // The chart page needs JavaScript enabled. Its data rows are checked in the HTML passed to
        // loadDataWithBaseURL.
        assertTrue(w.getSettings().getJavaScriptEnabled());
        String html = shadowOf(w).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("['Kasalar', 4.000],\n  ['Cari Hesaplar', 0.000],\n  ['Stoklar', 12.000]"));
    }

    @Test
    public void recentDocumentsAreTheTenNewest() {
        MenuActivity menu = hazirla(this);
        // Type 5 document for C2, dated yesterday, paying 20 from Yedek Kasa. It is the oldest of
        // eleven documents.
        Alis a = tarihli(menu, 5, -1);
        sec(a, R.id.alisAutoCompleteCari, "C2");
        sec(a, R.id.alisAutoCompleteVerenKasa, "Yedek Kasa");
        type(a, R.id.alisEditTextOdeme, "20");
        kaydet(a);
        // Eight type 4 documents paying 1 to 8, so the last one shows -8.00.
        for (int i = 1; i <= 8; i++) {
            a = belge(menu, 4);
            sec(a, R.id.alisAutoCompleteCari, "C2");
            sec(a, R.id.alisAutoCompleteKasa, "Merkez Kasa");
            type(a, R.id.alisEditTextOdeme, "" + i);
            kaydet(a);
        }
        a = belge(menu, 6);
        sec(a, R.id.alisAutoCompleteKasa, "Yedek Kasa");
        sec(a, R.id.alisAutoCompleteVerenKasa, "Merkez Kasa");
        type(a, R.id.alisEditTextOdeme, "3");
        kaydet(a);
        Belge sale = belgesi(satis(menu));
        BelgeGecmis g = rapor(menu, r -> r.ShowAnlikIslem(null), BelgeGecmis.class);
        // Eleven documents exist, so exactly ten rows means the one dated yesterday is left out.
        assertEquals(10, ((ListView) g.findViewById(R.id.listviewBelgeGecmis)).getAdapter().getCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 10; i++) rows.add(yazi(satir(g, R.id.listviewBelgeGecmis, i)));
        for (String row : new String[]{"Satış|aliAd aliSoyad|Ayşe Market|7.00|", "Kasalar Arası Transfer|aliAd aliSoyad|",
                "Kasa Para Girişi (Tahsilat)|aliAd aliSoyad|Bora Ltd|-8.00|"})
            assertTrue(rows.toString(), rows.contains(row));
        // No Tediye row may appear among the ten.
        assertFalse(rows.toString(), rows.toString().contains("Tediye"));
        // The sale's position is looked up rather than assumed, since the checks above only test
        // that rows are present.
        int i = rows.indexOf("Satış|aliAd aliSoyad|Ayşe Market|7.00|");
        assertEquals(sale.uuid, ac(g, R.id.listviewBelgeGecmis, i).getIntent().getStringExtra("uuid"));
    }

    @Test
    public void transactionHistoryForAllOrOneCariAndExport() throws Exception {
        MenuActivity menu = hazirla(this);
        hareketler(menu);
        IslemGecmisi g = rapor(menu, r -> r.ShowIslemGecmisi(null), IslemGecmisi.class);
        // Expected row for today's sale to Ayşe Market, reused in the filtered cases.
        String satis = "Satış|Ayşe Market|Merkez Kasa|4,00|Ana Depo|1,00|2 Elma|6,00|1 Armut|6,00|";
        // All three documents appear newest first. The transfer shows both depots and its single
        // Elma.
        assertEquals(satis + " Depolar Arası Transfer|Yan Depo|Ana Depo|1 Elma| Alış|Bora Ltd|Ana Depo|10 Elma|20,00|",
                satirlar(g, R.id.islemGecmisListView));
        sec(g, R.id.alisAutoCompleteCari, "C1");
        // Filtering by C1 keeps only the sale: the transfer has no cari and the purchase is for
        // Bora Ltd.
        assertEquals(satis, satirlar(g, R.id.islemGecmisListView));
        // Clears the cari so the export below covers all three documents.
        g.autoCompletecaricancelbutton(null);
        // The sheet starts with the date range. Each document then has a heading row with its
        // date, followed by its detail lines.
        assertEquals("Başlangıç Tarihi:#|Bitiş Tarihi:#\nSatış|#\nCari Hesap|Ayşe Market\nAlan Kasa|Merkez Kasa\nÖdeme Tutarı|4,00\n"
                + "İndirim Tutarı |1,00\nVeren Depo|Ana Depo\n2 Elma|6,00\n1 Armut|6,00\nDepolar Arası Transfer|#\nAlan Depo|Yan Depo\n"
                + "Veren Depo|Ana Depo\n1 Elma|\nAlış|#\nCari Hesap|Bora Ltd\nAlan Depo|Ana Depo\n10 Elma|20,00",
                xls(g, () -> g.IslemGecmisExcelExport(null), "islemGecmis"));
        g.showStartDateTimePicker(null);
        // A start time twelve hours back leaves only today's sale.
        tarih(-12);
        assertEquals(satis, satirlar(g, R.id.islemGecmisListView));
    }
}
