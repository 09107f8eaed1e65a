/*
 * Drives the stock screens under Robolectric: the stock list with per-depot quantities and search,
 * creating and editing a stock card, filling the barcode from a scan, and the Excel export. Each
 * test registers and logs in a company, then builds its data through the app's own screens:
 * depots, caris, stock cards and a purchase document. Results are checked both on the views and
 * through SCDB, which is opened lazily against the menu activity the test logged into.
 */
package com.raldavan.stokcari;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.ListView;

import com.raldavan.stokcari.DTO.Stok;
import com.raldavan.stokcari.StokCariDb.SCDB;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StokTest extends AppTestBase {

    /**
     * Set at the start of every test; db() uses it as the database's context, so it must be
     * assigned first.
     */
    private MenuActivity menu;
    /**
     * Created on first use only, because it needs menu as its context.
     */
    private SCDB db;

    /**
     * Opens SCDB with the menu activity on the first call and returns the same instance
     * afterwards; calling it before menu is set would pass null.
     */
    private SCDB db() {
        if (db == null) {
            db = new SCDB(menu);
        }
        return db;
    }

    @Test
    public void listShowsQuantityPerDepotAndSearches() {
        menu = registerAndLogin("Deneme Ltd", "ali", "gizli1");
        addDepo(yonetim(menu), "Merkez", "Şube");
        // The purchase below picks the second depot, so the test goes on only once GetDepoList(1)
        // reports both depots locally.
        sync(() -> db().GetDepoList(1).size() == 2);
        newCari(menu, "Ahmet Gıda").SaveCari(null);
        newStok(menu, "Elma").SaveStok(null);
        newStok(menu, "Armut").SaveStok(null);
        Alis buy = alis(menu);
        sec(buy, R.id.alisAutoCompleteCari, "Ahmet");
        sec(buy, R.id.alisAutoCompleteDepo, "Şube");
        // Each selection of Elma adds one piece, so three calls put 3 Elma into the Şube depot,
        // which is checked later as "3 Adet" and "3".
        for (int i = 0; i < 3; i++) {
            sec(buy, R.id.alisAutoCompleteStok, "Elma");
        }
        buy.SaveBelge(null);
        assertTrue(buy.isFinishing());

        StokList list = stokList(menu);
        ListView lv = list.findViewById(R.id.stokListView);
        // Two stock cards are listed, Armut at position 0 and Elma at position 1.
        assertEquals(2, lv.getAdapter().getCount());
        View elma = satir(list, R.id.stokListView, 1);
        assertEquals("Elma", text(elma, R.id.textViewStoklistStokName));
        assertEquals("3 Adet", text(elma, R.id.textViewStoklistMiktar));
        View panel = elma.findViewById(R.id.linearLayoutbuttons);
        assertEquals(View.GONE, panel.getVisibility());
        // The button panel of a row starts hidden and opens only when the details area of that row
        // is clicked.
        elma.findViewById(R.id.linearLayoutdetails).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        ListView depots = elma.findViewById(R.id.depodakiStoklarListView);
        assertEquals(2, depots.getAdapter().getCount());
        View sube = depots.getAdapter().getView(1, null, depots);
        assertEquals("Şube", text(sube, R.id.textViewDepodakiStoklarDepoAdi));
        assertEquals("3", text(sube, R.id.textViewDepodakiStoklarMiktari));
        // Merkez received nothing from the purchase, so its row shows "0".
        assertEquals("0", text(depots.getAdapter().getView(0, null, depots), R.id.textViewDepodakiStoklarMiktari));
        // Clicking the Şube row opens the stock history with the stock uuid and depot id, which
        // match the second entries of the stock and depot lists.
        depots.performItemClick(sube, 1, 0);
        Intent history = shadowOf(list.getApplication()).getNextStartedActivity();
        assertEquals(DepoStokGecmis.class.getName(), history.getComponent().getClassName());
        assertEquals(db().GetStokList(1).get(1).uuid, history.getStringExtra("stokuuid"));
        assertEquals(db().GetDepoList(1).get(1).id, history.getIntExtra("depoid", 0));

        // The lower-case "Armut" matches the upper-case query "ARM". An empty query brings back
        // both rows.
        type(list, R.id.editTextStokListSearch, "ARM");
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Armut", text(satir(list, R.id.stokListView, 0), R.id.textViewStoklistStokName));
        type(list, R.id.editTextStokListSearch, "");
        assertEquals(2, lv.getAdapter().getCount());
    }

    @Test
    public void addAndEditStockCard() {
        menu = registerAndLogin("Deneme Ltd", "ali", "gizli1");
        StokDetail d = newStok(menu, "");
        d.SaveStok(null);
        // A card with an empty name is rejected with a toast, and the screen stays open.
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
        // The Kg unit is spinner position 1 with the switch off, which stores birimtypeid 0.
        kg(d);
        d.SaveStok(null);
        assertEquals("Kaydedildi", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isFinishing());
        Stok s = db().GetStokList(1).get(0);
        // Prices are stored with three decimals, so the typed 12.5 reads back as 12.500. The new
        // card is saved as active (isactive 1).
        assertEquals("S01|8690000000012|Kg|0|12.500|15.000|14.750|14.000|50 kg çuval|1", s.stokkodu + "|" + s.barkod + "|"
                + s.birim + "|" + s.birimtypeid + "|" + s.alisfiyati + "|" + s.satis1 + "|" + s.satis2 + "|" + s.satis3
                + "|" + s.note + "|" + s.isactive);

        // The list is opened through a controller so that it can be paused while the card is
        // edited and resumed afterwards, as a real return to it would.
        menu.ShowStokList(null);
        ActivityController<StokList> list = open(menu, StokList.class);
        StokDetail edit = openStok(list.get());
        list.pause();
        // The stored unit Kg is restored to spinner position 1, and the purchase price is shown
        // with two decimals as "12.50".
        assertEquals(1, ((Spinner) edit.findViewById(R.id.StokDetailBirimspinner)).getSelectedItemPosition());
        assertEquals("12.50", text(edit, R.id.StokDetailAlisFiyatiEditText));
        assertFalse(((Switch) edit.findViewById(R.id.StokDetailBirimSwitch)).isChecked());
        View other = edit.findViewById(R.id.StokDetailBirimEditText);
        // Position 7 shows the free-text unit field, which then takes "Çuval".
        unit(edit, 7);
        assertEquals(View.VISIBLE, other.getVisibility());
        type(edit, R.id.StokDetailBirimEditText, "Çuval");
        type(edit, R.id.StokDetailSatisFiyati1EditText, "16");
        edit.SaveStok(null);
        Stok e = db().GetStokByuuid(s.uuid);
        assertEquals("Çuval|16.000", e.birim + "|" + e.satis1);
        // Still one card in total, so saving an opened card updates it instead of adding a new
        // one.
        assertEquals(1, db().GetStokList(0).size());
        // Resuming reloads the row, which now shows the quantity with three decimals and the new
        // unit, "0.000 Çuval".
        list.resume();
        assertEquals("0.000 Çuval", text(satir(list.get(), R.id.stokListView, 0), R.id.textViewStoklistMiktar));

        // Reopening the card maps the free-text unit back to position 7 and refills the field.
        StokDetail again = openStok(stokList(menu));
        assertEquals(7, ((Spinner) again.findViewById(R.id.StokDetailBirimspinner)).getSelectedItemPosition());
        assertEquals("Çuval", text(again, R.id.StokDetailBirimEditText));
    }

    /**
     * Sets the unit to Kg with the switch off; used before saving cards whose unit is checked
     * later.
     */
    private static void kg(StokDetail d) {
        unit(d, 1);
        ((Switch) d.findViewById(R.id.StokDetailBirimSwitch)).setChecked(false);
    }

    private static void unit(StokDetail d, int position) {
        ((Spinner) d.findViewById(R.id.StokDetailBirimspinner)).setSelection(position);
        // The spinner's selection callback runs through the main looper, so the looper is idled to
        // make the screen react before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StokDetail openStok(StokList list) {
        satir(list, R.id.stokListView, 0).findViewById(R.id.buttonStockListDetail).performClick();
        // The detail button starts StokDetail; next() takes that started activity.
        StokDetail d = next(list, StokDetail.class);
        // Idling lets the new screen finish filling its fields before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void scannedBarcodeFillsTheField() {
        menu = registerAndLogin("Deneme Ltd", "ali", "gizli1");
        StokDetail d = newStok(menu, "Un");
        View panel = d.findViewById(R.id.linearLayoutBarcodeScan);
        d.barcodeac(null);
        // Without camera permission, barcodeac asks for it with request code 111 and does not open
        // the scanner panel.
        assertEquals(111, shadowOf(d).getLastRequestedPermission().requestCode);
        assertEquals(View.GONE, panel.getVisibility());

        // Once CAMERA is granted, the same call shows the panel with a ZBarScannerView in
        // content_frame.
        shadowOf(d.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        d.barcodeac(null);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(((ViewGroup) d.findViewById(R.id.content_frame)).getChildAt(0) instanceof ZBarScannerView);
        Result result = new Result();
        result.setContents("8690000000012");
        // The scan result is handled through the main looper, so it is idled before the barcode
        // field and the hidden panel are checked.
        d.handleResult(result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8690000000012", text(d, R.id.StokDetailbarkodEditText));
        assertEquals(View.GONE, panel.getVisibility());
        d.SaveStok(null);
        assertEquals("8690000000012", db().GetStokList(1).get(0).barkod);
    }

    @Test
    public void excelExportListsStockWithQuantities() throws Exception {
        menu = registerAndLogin("Deneme Ltd", "ali", "gizli1");
        addDepo(yonetim(menu), "Merkez");
        sync(() -> db().GetDepoList(1).size() == 1);
        newCari(menu, "Ahmet Gıda").SaveCari(null);
        StokDetail un = newStok(menu, "Un");
        type(un, R.id.StokDetailstokkoduEditText, "S01");
        type(un, R.id.StokDetailbarkodEditText, "8690000000012");
        type(un, R.id.StokDetailNoteEditText, "50 kg");
        kg(un);
        un.SaveStok(null);
        // Armut is saved with only a name, so its code, barcode and note cells come out empty in
        // the sheet.
        newStok(menu, "Armut").SaveStok(null);
        Alis buy = alis(menu);
        sec(buy, R.id.alisAutoCompleteCari, "Ahmet");
        sec(buy, R.id.alisAutoCompleteStok, "Un");
        sec(buy, R.id.alisAutoCompleteStok, "Un");
        sec(buy, R.id.alisAutoCompleteStok, "Armut");
        buy.SaveBelge(null);

        StokList list = stokList(menu);
        String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With the rationale flag set, the export first asks for storage permission with code 111.
        shadowOf(list.getPackageManager()).setShouldShowRequestPermissionRationale(perm[0], true);
        list.StokExcelExport(null);
        assertEquals(111, shadowOf(list).getLastRequestedPermission().requestCode);
        shadowOf(list.getApplication()).grantPermissions(perm);
        // The permission result is delivered by hand, and this call runs the export.
        list.onRequestPermissionsResult(111, perm, new int[]{PackageManager.PERMISSION_GRANTED});
        HSSFSheet sheet = sheet(shared(list), "stok");
        // getLastRowNum is zero-based, so 2 means a header row plus two stock rows.
        assertEquals(2, sheet.getLastRowNum());
        assertEquals("Stok|Stok Kodu|Barkod|Not|Stok Miktarı", cells(sheet.getRow(0)));
        assertEquals("Armut||||1 Adet", cells(sheet.getRow(1)));
        // Un was selected twice in the purchase, giving 2.000 Kg. Armut was selected once and
        // keeps its default unit, giving 1 Adet.
        assertEquals("Un|S01|8690000000012|50 kg|2.000 Kg", cells(sheet.getRow(2)));
    }
}
