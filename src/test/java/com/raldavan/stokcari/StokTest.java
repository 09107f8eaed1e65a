package com.raldavan.stokcari;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldavan.stokcari.DTO.Stok;
import com.raldavan.stokcari.StokCariDb.SCDB;
import com.raldavan.stokcari.StokCariSevice.Senkronizasyon;

import org.junit.After;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StokTest extends AppTestBase {

    private MenuActivity menu;
    private ServiceController<Senkronizasyon> sync;

    @After
    public void stopSync() {
        if (sync != null) {
            sync.destroy();
        }
    }

    private void sync(BooleanSupplier done) {
        if (sync == null) {
            sync = Robolectric.buildService(Senkronizasyon.class).create();
        }
        sync.get().Senkronizet();
        waitUntil(done);
    }

    private SCDB db;

    private SCDB db() {
        if (db == null) {
            db = new SCDB(menu);
        }
        return db;
    }

    private Activity management(boolean depo) {
        menu.ShowYonetimMenu(null);
        YonetimMenu y = next(menu, YonetimMenu.class);
        if (depo) {
            y.ShowDepoList(null);
            return next(y, DepoList.class);
        }
        y.ShowKasaList(null);
        return next(y, KasaList.class);
    }

    private void addDepo(String name) {
        DepoList list = (DepoList) management(true);
        list.AddNewDepo(null);
        DepoDetail d = next(list, DepoDetail.class);
        type(d, R.id.DepoDetailDepoNameEditText, name);
        d.SaveDepo(null);
        waitUntil(d::isFinishing);
    }

    private void addCari(String unvan) {
        menu.ShowCariList(null);
        CariList list = next(menu, CariList.class);
        list.AddNewCari(null);
        CariDetail d = next(list, CariDetail.class);
        type(d, R.id.CariDetailUnvanEditText, unvan);
        d.SaveCari(null);
    }

    private StokList stokList() {
        menu.ShowStokList(null);
        return next(menu, StokList.class);
    }

    private StokDetail newStok(String name) {
        StokList list = stokList();
        list.AddNewStok(null);
        StokDetail d = next(list, StokDetail.class);
        type(d, R.id.StokDetailstoknameEditText, name);
        return d;
    }

    private Alis alis() {
        menu.ShowislemMenu(null);
        islemMenu m = next(menu, islemMenu.class);
        m.ShowAlis(null);
        return next(m, Alis.class);
    }

    private static void pick(Alis alis, int field, String label) {
        AutoCompleteTextView f = alis.findViewById(field);
        ListAdapter a = f.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i).toString().contains(label)) {
                ListView shown = new ListView(alis);
                shown.setAdapter(a);
                f.getOnItemClickListener().onItemClick(shown, null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String field(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void listShowsQuantityPerDepotAndSearches() {
        menu = registerAndLogin("Deneme Ltd", "ali", "gizli1");
        addDepo("Merkez");
        addDepo("Şube");
        sync(() -> db().GetDepoList(1).size() == 2);
        addCari("Ahmet Gıda");
        newStok("Elma").SaveStok(null);
        newStok("Armut").SaveStok(null);
        Alis buy = alis();
        pick(buy, R.id.alisAutoCompleteCari, "Ahmet");
        pick(buy, R.id.alisAutoCompleteDepo, "Şube");
        for (int i = 0; i < 3; i++) {
            pick(buy, R.id.alisAutoCompleteStok, "Elma");
        }
        buy.SaveBelge(null);
        assertTrue(buy.isFinishing());

        StokList list = stokList();
        ListView lv = list.findViewById(R.id.stokListView);
        assertEquals(2, lv.getAdapter().getCount());
        View elma = lv.getAdapter().getView(1, null, lv);
        assertEquals("Elma", text(elma, R.id.textViewStoklistStokName));
        assertEquals("3 Adet", text(elma, R.id.textViewStoklistMiktar));
        View panel = elma.findViewById(R.id.linearLayoutbuttons);
        assertEquals(View.GONE, panel.getVisibility());
        elma.findViewById(R.id.linearLayoutdetails).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        ListView depots = elma.findViewById(R.id.depodakiStoklarListView);
        assertEquals(2, depots.getAdapter().getCount());
        View sube = depots.getAdapter().getView(1, null, depots);
        assertEquals("Şube", text(sube, R.id.textViewDepodakiStoklarDepoAdi));
        assertEquals("3", text(sube, R.id.textViewDepodakiStoklarMiktari));
        assertEquals("0", text(depots.getAdapter().getView(0, null, depots), R.id.textViewDepodakiStoklarMiktari));
        depots.performItemClick(sube, 1, 0);
        Intent history = shadowOf(list.getApplication()).getNextStartedActivity();
        assertEquals(DepoStokGecmis.class.getName(), history.getComponent().getClassName());
        assertEquals(db().GetStokList(1).get(1).uuid, history.getStringExtra("stokuuid"));
        assertEquals(db().GetDepoList(1).get(1).id, history.getIntExtra("depoid", 0));

        type(list, R.id.editTextStokListSearch, "ARM");
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Armut", text(lv.getAdapter().getView(0, null, lv), R.id.textViewStoklistStokName));
        type(list, R.id.editTextStokListSearch, "");
        assertEquals(2, lv.getAdapter().getCount());
    }

    @Test
    public void addAndEditStockCard() {
        menu = registerAndLogin("Deneme Ltd", "ali", "gizli1");
        StokDetail d = newStok("");
        d.SaveStok(null);
        assertEquals("Lütfen stok adını yazınız.", ShadowToast.getTextOfLatestToast().trim());
        assertFalse(d.isFinishing());
        type(d, R.id.StokDetailstoknameEditText, "Un");
        type(d, R.id.StokDetailstokkoduEditText, "S01");
        type(d, R.id.StokDetailbarkodEditText, "8690000000012");
        type(d, R.id.StokDetailAlisFiyatiEditText, "12.5");
        type(d, R.id.StokDetailSatisFiyati1EditText, "15");
        type(d, R.id.StokDetailSatisFiyati2EditText, "14.75");
        type(d, R.id.StokDetailSatisFiyati3EditText, "14");
        type(d, R.id.StokDetailNoteEditText, "50 kg çuval");
        kg(d);
        d.SaveStok(null);
        assertEquals("Kaydedildi", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isFinishing());
        Stok s = db().GetStokList(1).get(0);
        assertEquals("S01|8690000000012|Kg|0|12.500|15.000|14.750|14.000|50 kg çuval|1", s.stokkodu + "|" + s.barkod + "|"
                + s.birim + "|" + s.birimtypeid + "|" + s.alisfiyati + "|" + s.satis1 + "|" + s.satis2 + "|" + s.satis3
                + "|" + s.note + "|" + s.isactive);

        menu.ShowStokList(null);
        ActivityController<StokList> list = Robolectric.buildActivity(StokList.class,
                shadowOf(menu.getApplication()).getNextStartedActivity()).setup();
        StokDetail edit = openStok(list.get());
        list.pause();
        assertEquals(1, ((Spinner) edit.findViewById(R.id.StokDetailBirimspinner)).getSelectedItemPosition());
        assertEquals("12.50", field(edit, R.id.StokDetailAlisFiyatiEditText));
        assertFalse(((Switch) edit.findViewById(R.id.StokDetailBirimSwitch)).isChecked());
        View other = edit.findViewById(R.id.StokDetailBirimEditText);
        unit(edit, 7);
        assertEquals(View.VISIBLE, other.getVisibility());
        type(edit, R.id.StokDetailBirimEditText, "Çuval");
        type(edit, R.id.StokDetailSatisFiyati1EditText, "16");
        edit.SaveStok(null);
        Stok e = db().GetStokByuuid(s.uuid);
        assertEquals("Çuval|16.000", e.birim + "|" + e.satis1);
        assertEquals(1, db().GetStokList(0).size());
        list.resume();
        ListView lv = list.get().findViewById(R.id.stokListView);
        assertEquals("0.000 Çuval", text(lv.getAdapter().getView(0, null, lv), R.id.textViewStoklistMiktar));

        StokDetail again = openStok(stokList());
        assertEquals(7, ((Spinner) again.findViewById(R.id.StokDetailBirimspinner)).getSelectedItemPosition());
        assertEquals("Çuval", field(again, R.id.StokDetailBirimEditText));
    }

    private static void kg(StokDetail d) {
        unit(d, 1);
        ((Switch) d.findViewById(R.id.StokDetailBirimSwitch)).setChecked(false);
    }

    private static void unit(StokDetail d, int position) {
        ((Spinner) d.findViewById(R.id.StokDetailBirimspinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StokDetail openStok(StokList list) {
        ListView lv = list.findViewById(R.id.stokListView);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.buttonStockListDetail).performClick();
        StokDetail d = next(list, StokDetail.class);
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void scannedBarcodeFillsTheField() {
        menu = registerAndLogin("Deneme Ltd", "ali", "gizli1");
        StokDetail d = newStok("Un");
        View panel = d.findViewById(R.id.linearLayoutBarcodeScan);
        d.barcodeac(null);
        assertEquals(111, shadowOf(d).getLastRequestedPermission().requestCode);
        assertEquals(View.GONE, panel.getVisibility());

        shadowOf(d.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        d.barcodeac(null);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(((ViewGroup) d.findViewById(R.id.content_frame)).getChildAt(0) instanceof ZBarScannerView);
        Result result = new Result();
        result.setContents("8690000000012");
        d.handleResult(result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8690000000012", field(d, R.id.StokDetailbarkodEditText));
        assertEquals(View.GONE, panel.getVisibility());
        d.SaveStok(null);
        assertEquals("8690000000012", db().GetStokList(1).get(0).barkod);
    }

    @Test
    public void excelExportListsStockWithQuantities() throws Exception {
        menu = registerAndLogin("Deneme Ltd", "ali", "gizli1");
        addDepo("Merkez");
        sync(() -> db().GetDepoList(1).size() == 1);
        addCari("Ahmet Gıda");
        StokDetail un = newStok("Un");
        type(un, R.id.StokDetailstokkoduEditText, "S01");
        type(un, R.id.StokDetailbarkodEditText, "8690000000012");
        type(un, R.id.StokDetailNoteEditText, "50 kg");
        kg(un);
        un.SaveStok(null);
        newStok("Armut").SaveStok(null);
        Alis buy = alis();
        pick(buy, R.id.alisAutoCompleteCari, "Ahmet");
        pick(buy, R.id.alisAutoCompleteStok, "Un");
        pick(buy, R.id.alisAutoCompleteStok, "Un");
        pick(buy, R.id.alisAutoCompleteStok, "Armut");
        buy.SaveBelge(null);

        StokList list = stokList();
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list.StokExcelExport(null);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(file)).getSheet("stok");
        assertEquals(2, sheet.getLastRowNum());
        assertEquals("Stok|Stok Kodu|Barkod|Not|Stok Miktarı", cells(sheet.getRow(0)));
        assertEquals("Armut||||1 Adet", cells(sheet.getRow(1)));
        assertEquals("Un|S01|8690000000012|50 kg|2.000 Kg", cells(sheet.getRow(2)));
    }

    private static String cells(Row row) {
        List<String> out = new ArrayList<>();
        row.forEach(c -> out.add(c.getStringCellValue()));
        return String.join("|", out);
    }
}
