/*
 * Drives the customer-account (cari) screens under Robolectric from a registered and logged-in
 * session. It covers the searchable list, the detail form's validation, saving and deactivation,
 * GPS capture with the navigation hand-off, and the Excel export behind a storage-permission
 * prompt. Each test starts with registerAndLogin, creates records through newCari and SaveCari,
 * then checks both the screens and the SCDB rows they leave behind. Screens are fetched with next
 * or open right after the call that starts them, so the starting press must come first.
 */
package com.raldavan.stokcari;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Cari;
import com.raldavan.stokcari.StokCariDb.SCDB;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CariTest extends AppTestBase {

    private MenuActivity menu;

    /**
     * Presses the detail button on the first list row and returns the CariDetail it starts, so the
     * list must already hold at least one row.
     */
    private static CariDetail openDetail(CariList list) {
        satir(list, R.id.cariListView, 0).findViewById(R.id.buttonCariListDetail).performClick();
        return next(list, CariDetail.class);
    }

    @Test
    public void listShowsBalanceNarrowsAndTapShowsButtons() {
        menu = registerAndLogin("Deneme Ltd", "ali", "gizli1");
        newCari(menu, "Mehmet Ticaret").SaveCari(null);
        newCari(menu, "Ahmet Gıda").SaveCari(null);
        CariList list = cariList(menu);
        ListView lv = list.findViewById(R.id.cariListView);
        // Ahmet Gıda was saved second yet is the first row, so the list is not in insertion order;
        // a fresh record's balance shows as 0,00 with a comma decimal.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Ahmet Gıda", text(satir(list, R.id.cariListView, 0), R.id.textViewCarilistUnvan));
        assertEquals("0,00", text(satir(list, R.id.cariListView, 0), R.id.textViewCarilistBalance));

        // Searching for upper-case MEH still finds Mehmet Ticaret, so the filter ignores case and
        // leaves a single row.
        type(list, R.id.editTextCariListSearch, "MEH");
        assertEquals(1, lv.getAdapter().getCount());
        View row = satir(list, R.id.cariListView, 0);
        assertEquals("Mehmet Ticaret", text(row, R.id.textViewCarilistUnvan));
        View buttons = row.findViewById(R.id.linearLayoutcaributtons);
        // A row's action buttons start hidden and appear only after the row itself is tapped.
        assertEquals(View.GONE, buttons.getVisibility());
        row.findViewById(R.id.linearLayoutcarilistRow).performClick();
        assertEquals(View.VISIBLE, buttons.getVisibility());
        // The history button starts CariGecmis and passes the record's uuid as the uuid extra.
        row.findViewById(R.id.buttonCariListHistory).performClick();
        Intent history = shadowOf(list.getApplication()).getNextStartedActivity();
        assertEquals(CariGecmis.class.getName(), history.getComponent().getClassName());
        // Index 1 of the database's active list has to be Mehmet Ticaret, the filtered row, so
        // this relies on the database returning records in the same order the list shows them.
        assertEquals(new SCDB(list).GetCariList(1).get(1).uuid, history.getStringExtra("uuid"));

        // Clearing the search text brings both rows back.
        type(list, R.id.editTextCariListSearch, "");
        assertEquals(2, lv.getAdapter().getCount());
    }

    @Test
    public void addEditAndDeactivateCari() {
        menu = registerAndLogin("Deneme Ltd", "ali", "gizli1");
        CariDetail d = newCari(menu, "");
        d.SaveCari(null);
        // A blank title is refused with a toast and the screen stays open; the text is trimmed
        // before comparing, so surrounding whitespace in the message does not matter.
        assertEquals("Lütfen cari ünvanını yazınız.", ShadowToast.getTextOfLatestToast().trim());
        assertFalse(d.isFinishing());

        type(d, R.id.CariDetailUnvanEditText, "Ahmet Gıda");
        type(d, R.id.CariDetailCariKoduEditText, "C001");
        type(d, R.id.CariDetailTelefonNoEditText, "02161234567");
        type(d, R.id.CariDetailGSMEditText, "05321234567");
        type(d, R.id.CariDetailAdresEditText, "Moda Cad. 5");
        type(d, R.id.CariDetailVergiDairesiEditText, "Kadıköy");
        type(d, R.id.CariDetailVergiNoEditText, "1234567890");
        type(d, R.id.CariDetailEmailEditText, "ahmet@gida.com");
        type(d, R.id.CariDetailNoteEditText, "Perşembe teslim");
        ((Spinner) d.findViewById(R.id.CariDetailidspinner)).setSelection(33);
        ((Spinner) d.findViewById(R.id.CariDetailsalesspinner)).setSelection(2);
        d.SaveCari(null);
        assertEquals("Kaydedildi", ShadowToast.getTextOfLatestToast());
        // A successful save shows Kaydedildi and finishes the screen.
        assertTrue(d.isFinishing());

        SCDB db = new SCDB(d);
        Cari c = db.GetCariList(1).get(0);
        // Stored ids are one above the spinner positions set above: position 33 gives ilid 34 and
        // position 2 gives salespriceid 3. Phones are compared with non-digits stripped, so any
        // formatting the form adds is ignored; a new record is active (1) with updatetime 0.
        assertEquals("C001|02161234567|05321234567|Moda Cad. 5|Kadıköy|1234567890|ahmet@gida.com|Perşembe teslim|34|3|1|0",
                c.carikodu + "|" + c.telefon.replaceAll("\\D", "") + "|" + c.gsm.replaceAll("\\D", "") + "|" + c.adres + "|"
                        + c.vergidairesi + "|" + c.vergino + "|" + c.email + "|" + c.note + "|" + c.ilid + "|"
                        + c.salespriceid + "|" + c.isactive + "|" + c.updatetime);
        // The record is stamped with the company and user id of the logged-in user held in
        // Constant.SabitUser.
        assertEquals(Constant.SabitUser.companyid, c.companyid);
        assertEquals(Constant.SabitUser.id, c.cuserid);

        menu.ShowCariList(null);
        ActivityController<CariList> list = open(menu, CariList.class);
        CariDetail edit = openDetail(list.get());
        // The list is paused while the detail covers it, the same lifecycle a real return goes
        // through, so resuming it later shows whether the edit reaches the row.
        list.pause();
        // The edit form reloads the saved title and both spinner positions.
        assertEquals("Ahmet Gıda", text(edit, R.id.CariDetailUnvanEditText));
        assertEquals(33, ((Spinner) edit.findViewById(R.id.CariDetailidspinner)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) edit.findViewById(R.id.CariDetailsalesspinner)).getSelectedItemPosition());
        Switch active = edit.findViewById(R.id.CariDetailSwitch);
        // The active switch is shown when an existing record is edited.
        assertEquals(View.VISIBLE, active.getVisibility());
        type(edit, R.id.CariDetailUnvanEditText, "Ahmet Gıda Ltd");
        active.setChecked(false);
        // Saving with the switch off changes only the edited fields: the address stays, while
        // isactive becomes 0.
        edit.SaveCari(null);

        Cari e = db.GetCariByuuid(c.uuid);
        assertEquals("Ahmet Gıda Ltd", e.unvani);
        assertEquals("Moda Cad. 5", e.adres);
        assertEquals(0, e.isactive);
        // GetCariList takes the active flag: the deactivated record drops out of GetCariList(1)
        // and is the single entry of GetCariList(0).
        assertTrue(db.GetCariList(1).isEmpty());
        assertEquals(1, db.GetCariList(0).size());
        list.resume();
        // After resuming, the first row shows the edited title.
        assertEquals("Ahmet Gıda Ltd", text(satir(list.get(), R.id.cariListView, 0), R.id.textViewCarilistUnvan));
    }

    @Test
    public void gpsFixIsSavedAndNavigationOpensMaps() {
        menu = registerAndLogin("Deneme Ltd", "ali", "gizli1");
        CariDetail d = newCari(menu, "Ahmet Gıda");
        // With no stored location, navigation starts no activity at all.
        d.navigasyonuac(null);
        assertNull(shadowOf(d.getApplication()).peekNextStartedActivity());

        // Without the permission, the lookup asks for it with request code 10; the test grants it
        // and then replays the result callback with that same code.
        d.lokasyonuBul(null);
        assertEquals(10, shadowOf(d).getLastRequestedPermission().requestCode);
        shadowOf(d.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        d.onRequestPermissionsResult(10, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        LocationManager lm = d.getSystemService(LocationManager.class);
        // With GPS switched off, running the main looper leads to the system location-settings
        // screen being started.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(d.getApplication()).getNextStartedActivity().getAction());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.0082);
        fix.setLongitude(28.9784);
        // Once GPS is on, a simulated fix is written to the location field as latitude and
        // longitude joined by a comma, and SaveCari stores that text in konum.
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("41.0082,28.9784", text(d, R.id.editTextCariKonum));
        d.SaveCari(null);
        assertEquals("41.0082,28.9784", new SCDB(d).GetCariList(1).get(0).konum);

        // Reopening the saved record, navigation sends an ACTION_VIEW intent whose
        // google.navigation URI is built from the stored text and aimed at the Google Maps
        // package.
        CariDetail again = openDetail(cariList(menu));
        again.navigasyonuac(null);
        Intent maps = shadowOf(again.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals(Uri.parse("google.navigation:q=41.0082,28.9784"), maps.getData());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
    }

    @Test
    public void coarseLocationFixIsTakenAndLookupEndsWithTheScreen() {
        menu = registerAndLogin("Deneme Ltd", "ali", "gizli1");
        // Coarse permission is granted up front, so the lookup proceeds without a request and
        // takes a network-provider fix.
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        CariList list = cariList(menu);
        list.AddNewCari(null);
        ActivityController<CariDetail> c = open(list, CariDetail.class);
        c.get().lokasyonuBul(null);
        LocationManager lm = c.get().getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(41.1);
        fix.setLongitude(29.2);
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("41.1,29.2", text(c.get(), R.id.editTextCariKonum));
        // The lookup is started a second time before leaving, and once the screen is destroyed no
        // location listener may remain registered.
        c.get().lokasyonuBul(null);
        c.get().Geri(null);
        c.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void excelExportHoldsActiveCarisAndIsShared() throws Exception {
        menu = registerAndLogin("Deneme Ltd", "ali", "gizli1");
        CariDetail d = newCari(menu, "Ahmet Gıda");
        type(d, R.id.CariDetailCariKoduEditText, "C001");
        type(d, R.id.CariDetailAdresEditText, "Moda Cad. 5");
        type(d, R.id.CariDetailVergiDairesiEditText, "Kadıköy");
        type(d, R.id.CariDetailVergiNoEditText, "1234567890");
        type(d, R.id.CariDetailEmailEditText, "ahmet@gida.com");
        type(d, R.id.CariDetailNoteEditText, "Not");
        ((Spinner) d.findViewById(R.id.CariDetailidspinner)).setSelection(5);
        d.SaveCari(null);
        newCari(menu, "Berk Ltd").SaveCari(null);
        CariDetail passive = newCari(menu, "Pasif Ltd");
        ((Switch) passive.findViewById(R.id.CariDetailSwitch)).setChecked(false);
        passive.SaveCari(null);

        CariList list = cariList(menu);
        String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With the rationale flag set, a denied storage permission shows a toast and the export
        // asks again, seen here as a new REQUEST_PERMISSIONS activity.
        shadowOf(list.getPackageManager()).setShouldShowRequestPermissionRationale(perm[0], true);
        list.CariExcelExport(null);
        // The export requests storage permission with request code 111, which the replayed results
        // below must match.
        assertEquals(111, shadowOf(list).getLastRequestedPermission().requestCode);
        list.onRequestPermissionsResult(111, perm, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("İşlem için lütfen izin veriniz.", ShadowToast.getTextOfLatestToast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(list).getNextStartedActivity().getAction());

        shadowOf(list.getApplication()).grantPermissions(perm);
        list.onRequestPermissionsResult(111, perm, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant the export is shared as an application/excel attachment; sheet cari ends
        // at row index 2, a header plus the two active records, because Pasif Ltd was saved
        // inactive.
        Intent send = shared(list);
        assertEquals("application/excel", send.getType());
        HSSFSheet sheet = sheet(send, "cari");
        assertEquals(2, sheet.getLastRowNum());
        assertEquals("Ünvanı|Cari Kodu|Adres|İl|Vergi Dairesi|Vergi No|E-Mail|Telefon|GSM|Not|Bakiye", cells(sheet.getRow(0)));
        // Spinner position 5 chosen before saving is exported as Ankara; the unset phone and GSM
        // become empty cells and the balance reads 0,00.
        assertEquals("Ahmet Gıda|C001|Moda Cad. 5|Ankara|Kadıköy|1234567890|ahmet@gida.com|||Not|0,00", cells(sheet.getRow(1)));
        assertEquals("Berk Ltd", sheet.getRow(2).getCell(0).getStringCellValue());
    }
}
