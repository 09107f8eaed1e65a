package com.raldavan.stokcari;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldavan.stokcari.DTO.Belge;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import static com.raldavan.stokcari.BelgeTest.belge;
import static com.raldavan.stokcari.BelgeTest.belgesi;
import static com.raldavan.stokcari.BelgeTest.hazirla;
import static com.raldavan.stokcari.BelgeTest.kaydet;
import static com.raldavan.stokcari.BelgeTest.satis;
import static com.raldavan.stokcari.BelgeTest.satir;
import static com.raldavan.stokcari.BelgeTest.sec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RaporTest extends AppTestBase {

    private static final String TARIH = "\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d ?";

    private static <T extends Activity> T rapor(MenuActivity menu, Consumer<RaporMenu> button, Class<T> screen) {
        menu.ShowRaporMenu(null);
        RaporMenu r = next(menu, RaporMenu.class);
        button.accept(r);
        return next(r, screen);
    }

    /** Answers the date dialog just opened with today plus the given days, and its time dialog with now. */
    private static void tarih(int gun) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, gun);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A document of the given type through Alis, dated the given days from now. */
    private static Alis tarihli(MenuActivity menu, int type, int gun) {
        Alis a = belge(menu, type);
        a.showDateTimePickerAlis(null);
        tarih(gun);
        return a;
    }

    /** The visible texts of a shown row (nested lists included), dates left out. */
    private static String yazi(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString().replaceAll(TARIH, "") + "|";
        StringBuilder s = new StringBuilder();
        if (v instanceof ListView) {
            ListView l = (ListView) v;
            for (int i = 0; i < l.getAdapter().getCount(); i++) s.append(yazi(l.getAdapter().getView(i, null, l)));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(yazi(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    private static String satirlar(Activity a, int listId) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < ((ListView) a.findViewById(listId)).getAdapter().getCount(); i++)
            s.append(yazi(satir(a, listId, i))).append(' ');
        return s.toString().trim();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the row and returns the document screen it opens. */
    private static BelgeGoster ac(Activity a, int listId, int i) {
        ListView l = a.findViewById(listId);
        l.performItemClick(satir(a, listId, i), i, 0);
        return next(a, BelgeGoster.class);
    }

    /** Runs an export with storage allowed; the shared file's sheet, each row's cells joined, dates left out. */
    private static String xls(Activity a, Runnable export, String sheet) throws Exception {
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        export.run();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        HSSFSheet s = new HSSFWorkbook(new FileInputStream(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()))).getSheet(sheet);
        List<String> rows = new ArrayList<>();
        for (Row r : s) {
            List<String> cells = new ArrayList<>();
            r.forEach(c -> cells.add(c.getStringCellValue().replaceAll(TARIH, "")));
            rows.add(String.join("|", cells));
        }
        return String.join("\n", rows);
    }

    @Test
    public void cariHistoryNarrowsOpensDocumentAndExports() throws Exception {
        MenuActivity menu = hazirla(this);
        Belge sale = belgesi(satis(menu));
        Alis a = tarihli(menu, 4, -10);
        sec(a, R.id.alisAutoCompleteCari, "C1");
        sec(a, R.id.alisAutoCompleteKasa, "Merkez Kasa");
        type(a, R.id.alisEditTextOdeme, "5");
        kaydet(a);
        CariGecmis g = rapor(menu, r -> r.ShowCariGecmis(null), CariGecmis.class);
        assertEquals("", satirlar(g, R.id.cariGecmisListView));
        sec(g, R.id.alisAutoCompleteCari, "C1");
        assertEquals("2,00", text(g, R.id.cariGecmisTextViewCariGuncelBakiye));
        assertEquals("Satış|7,00| Kasa Para Girişi (Tahsilat)|-5,00|", satirlar(g, R.id.cariGecmisListView));
        g.showDateTimePicker(null);
        tarih(-5);
        assertEquals("Satış|7,00|", satirlar(g, R.id.cariGecmisListView));
        assertEquals(sale.uuid, ac(g, R.id.cariGecmisListView, 0).getIntent().getStringExtra("uuid"));
        assertEquals("Ünvanı|Cari Kodu|İşlem|Tarih|Belge Numarası|Not|İşlem Tutarı|Ödeme|Bakiye Değişimi\n"
                + "Ayşe Market|C1|Satış||||12,00|4,00|7,00", xls(g, () -> g.CariGecmisExcelExport(null), "cariGecmis"));

        menu.ShowCariList(null);
        CariList list = next(menu, CariList.class);
        satir(list, R.id.cariListView, 0).findViewById(R.id.buttonCariListHistory).performClick();
        CariGecmis h = next(list, CariGecmis.class);
        assertEquals("Ayşe Market   ", text(h, R.id.alisAutoCompleteCari));
        assertEquals("Satış|7,00| Kasa Para Girişi (Tahsilat)|-5,00|", satirlar(h, R.id.cariGecmisListView));
    }
}
