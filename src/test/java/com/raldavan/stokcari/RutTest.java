/*
 * Robolectric tests for route management. Plans of caris are built in RutPlanDetail and opened as
 * routes for a user through AcikRutlar's popup and RutDetail. Routes are worked in RutIslem by
 * creating documents per cari, then closed and reported in RutRapor. Popup menus are driven
 * through Robolectric's latest-popup shadow, so pick and popupTitles act on the most recently
 * shown popup. Lists are read from their adapters after the main looper is idled. After a save,
 * tests pause and resume the AcikRutlar or RutIslem controller before reading the list again.
 */
package com.raldavan.stokcari;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.RutRow;
import com.raldavan.stokcari.StokCariDb.SCDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.raldavan.stokcari.BelgeTest.cari;
import static com.raldavan.stokcari.BelgeTest.hazirla;
import static com.raldavan.stokcari.BelgeTest.kaydet;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RutTest extends AppTestBase {

    /**
     * Opens the route management menu from the main menu and returns it.
     */
    private static RutYonetimiMenu rut(MenuActivity menu) {
        menu.ShowRutYonetimMenu(null);
        return next(menu, RutYonetimiMenu.class);
    }

    private static List<String> rows(Activity a, int listId, int... textIds) {
        // Runs whatever is queued on the main looper first, so list updates posted after a search
        // or save reach the adapter before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return rows((ListView) a.findViewById(listId), textIds);
    }

    private static List<String> rows(ListView lv, int... textIds) {
        List<String> out = new ArrayList<>();
        // Each item gets a fresh view from the adapter. The trimmed texts of the chosen text views
        // are joined with single spaces, so a type and an amount give Satış 3,00.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            StringBuilder row = new StringBuilder();
            for (int id : textIds) row.append(row.length() > 0 ? " " : "").append(text(v, id).trim());
            out.add(row.toString());
        }
        return out;
    }

    private static void click(Activity a, int listId, int i) {
        ((ListView) a.findViewById(listId)).performItemClick(satir(a, listId, i), i, 0);
    }

    private static List<String> popupTitles() {
        // Reads the latest popup shown, so the caller must have opened one just before.
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < p.getMenu().size(); i++) out.add(p.getMenu().getItem(i).getTitle().toString());
        return out;
    }

    private static void pick(int id) {
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with the item of that id, as a tap on it
        // would.
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(id));
    }

    private static void pick(String title) {
        // The title must be among the popup's titles. Otherwise indexOf gives -1 and getItem
        // fails.
        pick(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(popupTitles().indexOf(title)).getItemId());
    }

    /** Makes a plan of the given caris, in order, through RutPlanlariList and RutPlanDetail. */
    private static void plan(MenuActivity menu, String name, String... caris) {
        RutYonetimiMenu y = rut(menu);
        y.ShowRutPlanlariList(null);
        RutPlanlariList list = next(y, RutPlanlariList.class);
        list.addNewRutPlan(null);
        RutPlanDetail d = next(list, RutPlanDetail.class);
        type(d, R.id.editTextRutDetailName, name);
        // Caris are added in the given order, which becomes the plan order.
        for (String c : caris) sec(d, R.id.rutPlanDetailAutoCompleteCari, c);
        d.saveRutPlanDetail(null);
        // A finishing detail screen means the save was accepted.
        // planSaveNeedsCarisAndNameAndAddsACariOnce checks the refused case.
        assertTrue(d.isFinishing());
    }

    /** Opens a route for the plan from AcikRutlar's add popup and assigns it to the admin. */
    private static ActivityController<AcikRutlar> ac(MenuActivity menu, String planName) {
        RutYonetimiMenu y = rut(menu);
        y.ShowAcikRutlarList(null);
        ActivityController<AcikRutlar> acik = open(y, AcikRutlar.class);
        // The add button's popup offers the plans that can be opened as routes.
        acik.get().findViewById(R.id.imageButtonAcikRutPlanEklePop).performClick();
        pick(planName);
        RutDetail d = next(acik.get(), RutDetail.class);
        // Assigns the route to aliAd aliSoyad, whose id routeOpensForPlanAndUser checks against
        // Constant.SabitUser.id.
        sec(d, R.id.rutDetailAutoCompleteUser, "aliAd aliSoyad");
        d.saveRutDetail(null);
        assertTrue(d.isFinishing());
        // The controller is paused and resumed before it is returned, so callers read AcikRutlar's
        // list after the saved route.
        acik.pause().resume();
        return acik;
    }

    private static List<String> planCaris(RutPlanDetail d) {
        return rows(d, R.id.rutPlanDetailListView, R.id.textViewrutplandetailadapterCariname);
    }

    private static void press(RutPlanDetail d, int row, int button) {
        // Clicks one of the row's own buttons in the plan's cari list: up, down or cancel.
        satir(d, R.id.rutPlanDetailListView, row).findViewById(button).performClick();
    }

    private static Alis belge(RutIslem islem, int row, int item) {
        // Opens the row's document popup and picks an item by id.
        // routeMenuOpensEachDocumentTypeAndSkipsPassiveCaris shows that ids 601 to 606 each open
        // Alis with a different belgeType.
        satir(islem, R.id.rutIslemListView, row).findViewById(R.id.buttonrutislemislem).performClick();
        pick(item);
        return next(islem, Alis.class);
    }

    private static List<String> belgeler(RutIslem islem, int row) {
        // Reads the documents listed under a route cari's row, as type and amount.
        return rows((ListView) satir(islem, R.id.rutIslemListView, row).findViewById(R.id.listViewRutIslemCariBelge),
                R.id.textViewRutBelgeRowBelgeType, R.id.textViewRutBelgeRowOdemeTutari);
    }

    @Test
    public void planIsMadeReorderedSearchedAndDeleted() {
        MenuActivity menu = hazirla(this);
        cari("C3", "Cem Gıda");
        RutYonetimiMenu y = rut(menu);
        y.ShowRutPlanlariList(null);
        ActivityController<RutPlanlariList> list = open(y, RutPlanlariList.class);
        list.get().addNewRutPlan(null);
        RutPlanDetail d = next(list.get(), RutPlanDetail.class);
        type(d, R.id.editTextRutDetailName, "Güney Hattı");
        type(d, R.id.rutPlanDetailEditTextNote, "Salı günleri");
        for (String c : new String[]{"C1", "C2", "C3"}) sec(d, R.id.rutPlanDetailAutoCompleteCari, c);
        // Caris are listed in the order they were added.
        assertEquals(asList("Ayşe Market", "Bora Ltd", "Cem Gıda"), planCaris(d));
        // Down on row 0 gives Bora, Ayşe, Cem. Up on row 2 then gives Bora, Cem, Ayşe.
        press(d, 0, R.id.buttonretplandetailcariadapterDown);
        press(d, 2, R.id.buttonretplandetailcariadapterUp);
        assertEquals(asList("Bora Ltd", "Cem Gıda", "Ayşe Market"), planCaris(d));
        // Cancel on row 1 removes Cem Gıda, so the saved plan holds Bora Ltd, then Ayşe Market.
        press(d, 1, R.id.buttonretplandetailcariadapterCancel);
        d.saveRutPlanDetail(null);
        assertTrue(d.isFinishing());
        plan(menu, "Kuzey Hattı", "C3");
        list.pause().resume();
        int name = R.id.textViewrutplanlariListRutName;
        assertEquals(asList("Güney Hattı", "Kuzey Hattı"), rows(list.get(), R.id.rutPlanlariListView, name));
        // The search text KUZ matches Kuzey Hattı despite the difference in case.
        type(list.get(), R.id.editTextRutPlanlariListSearch, "KUZ");
        assertEquals(asList("Kuzey Hattı"), rows(list.get(), R.id.rutPlanlariListView, name));
        // Clearing the search restores both rows, so row 0 is Güney Hattı again.
        type(list.get(), R.id.editTextRutPlanlariListSearch, "");

        click(list.get(), R.id.rutPlanlariListView, 0);
        RutPlanDetail again = next(list.get(), RutPlanDetail.class);
        assertEquals("Güney Hattı", text(again, R.id.editTextRutDetailName));
        assertEquals("Salı günleri", text(again, R.id.rutPlanDetailEditTextNote));
        // The reopened plan kept its note and the reordered cari list.
        assertEquals(asList("Bora Ltd", "Ayşe Market"), planCaris(again));
        again.deleteRutPlanDetail(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing is waited for rather than checked at once.
        waitUntil(again::isFinishing);
        list.pause().resume();
        assertEquals(asList("Kuzey Hattı"), rows(list.get(), R.id.rutPlanlariListView, name));
    }

    @Test
    public void routeOpensForPlanAndUser() {
        MenuActivity menu = hazirla(this);
        plan(menu, "Güney Hattı", "C1", "C2");
        plan(menu, "Kuzey Hattı", "C2");
        RutYonetimiMenu y = rut(menu);
        y.ShowAcikRutlarList(null);
        ActivityController<AcikRutlar> acik = open(y, AcikRutlar.class);
        View add = acik.get().findViewById(R.id.imageButtonAcikRutPlanEklePop);
        add.performClick();
        // Both plans are offered while neither has an open route.
        assertEquals(asList("Güney Hattı", "Kuzey Hattı"), popupTitles());
        pick("Kuzey Hattı");
        RutDetail d = next(acik.get(), RutDetail.class);
        assertEquals("Kuzey Hattı", text(d, R.id.editTextRutDetailName));
        // The partial text aliAd is enough to pick the admin user.
        sec(d, R.id.rutDetailAutoCompleteUser, "aliAd");
        type(d, R.id.rutDetailEditTextNote, "sabah");
        d.saveRutDetail(null);
        assertTrue(d.isFinishing());
        acik.pause().resume();
        assertEquals(asList("Kuzey Hattı"), rows(acik.get(), R.id.acikRutListView, R.id.textViewAcikRutlarRutName));
        add.performClick();
        // Kuzey Hattı now has an open route and is no longer offered.
        assertEquals(asList("Güney Hattı"), popupTitles());
        // The stored route row carries the chosen user's id and the note.
        RutRow r = new SCDB(menu).GetRutRowListForAcikRutlar(1).get(0);
        assertEquals(Constant.SabitUser.id, r.yetkiliid);
        assertEquals("sabah", r.note);
    }

    @Test
    public void assignedUserWorksRouteFromMenu() {
        MenuActivity menu = hazirla(this);
        plan(menu, "Güney Hattı", "C2", "C1");
        ac(menu, "Güney Hattı");
        // A freshly built MenuActivity is used, so its route button reflects the route just
        // assigned.
        MenuActivity m = Robolectric.buildActivity(MenuActivity.class).setup().get();
        View button = m.findViewById(R.id.buttonYetkiliRutIslem);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        ActivityController<RutIslem> islem = open(m, RutIslem.class);
        int name = R.id.textViewrutislemadapterCariname;
        // Plan order C2 then C1 gives Bora Ltd, then Ayşe Market.
        assertEquals(asList("Bora Ltd", "Ayşe Market"), rows(islem.get(), R.id.rutIslemListView, name));
        // Item 601 on the first row opens a sale for Bora Ltd with the cari already filled in.
        Alis a = belge(islem.get(), 0, 601);
        assertEquals("Bora Ltd", text(a, R.id.alisAutoCompleteCari));
        sec(a, R.id.alisAutoCompleteVerenDepo, "Ana Depo");
        sec(a, R.id.alisAutoCompleteKasa, "Merkez Kasa");
        sec(a, R.id.alisAutoCompleteStok, "S1");
        type(a, R.id.alisEditTextOdeme, "3");
        kaydet(a);
        islem.pause().resume();
        // Once Bora Ltd has a document it moves after Ayşe Market, which has none yet.
        assertEquals(asList("Ayşe Market", "Bora Ltd"), rows(islem.get(), R.id.rutIslemListView, name));
        assertEquals(asList("Satış 3,00"), belgeler(islem.get(), 1));
        // Row 0 is now Ayşe Market. Item 605 opens a payment document for it, with 10 paid.
        a = belge(islem.get(), 0, 605);
        assertEquals("Ayşe Market", text(a, R.id.alisAutoCompleteCari));
        sec(a, R.id.alisAutoCompleteKasa, "Merkez Kasa");
        type(a, R.id.alisEditTextOdeme, "10");
        kaydet(a);
        islem.pause().resume();
        // With a document on both caris, the order returns to the plan's order: Bora Ltd, then
        // Ayşe Market.
        assertEquals(asList("Bora Ltd", "Ayşe Market"), rows(islem.get(), R.id.rutIslemListView, name));
        assertEquals(asList("Satış 3,00"), belgeler(islem.get(), 0));
        assertEquals(asList("Kasa Para Girişi (Tahsilat) 10,00"), belgeler(islem.get(), 1));
    }

    /** Closes the first open route through its row popup and RutDetail's close button. */
    private static void kapat(ActivityController<AcikRutlar> acik) {
        click(acik.get(), R.id.acikRutListView, 0);
        // Tapping an open route's row shows a detail item and a work item. 501 is the detail item.
        assertEquals(asList("RUT DETAY", "RUT İŞLEM"), popupTitles());
        pick(501);
        RutDetail d = next(acik.get(), RutDetail.class);
        View close = d.findViewById(R.id.buttonRutDetailRutKapat);
        // The close button shows for an open route.
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(d.isFinishing());
        acik.pause().resume();
    }

    @Test
    public void closedRouteLeavesOpenListAndMenu() {
        MenuActivity menu = hazirla(this);
        plan(menu, "Güney Hattı", "C1");
        ActivityController<AcikRutlar> acik = ac(menu, "Güney Hattı");
        kapat(acik);
        // The closed route no longer appears in AcikRutlar's list.
        assertEquals(0, ((ListView) acik.get().findViewById(R.id.acikRutListView)).getAdapter().getCount());
        RutYonetimiMenu y = rut(menu);
        y.ShowKapaliRutlarList(null);
        KapaliRutlar k = next(y, KapaliRutlar.class);
        assertEquals(asList("Güney Hattı"), rows(k, R.id.kapaliRutListView, R.id.textViewAcikRutlarRutName));
        // With no open route assigned, the main menu hides the route work button.
        assertFalse(menuButton());
    }

    private static List<String> sorted(List<String> l) {
        // Sorts in place, so report lists are compared regardless of row order.
        Collections.sort(l);
        return l;
    }

    @Test
    public void reportShowsRouteDocumentsCashAndStock() {
        MenuActivity menu = hazirla(this);
        plan(menu, "Güney Hattı", "C1", "C2");
        ActivityController<AcikRutlar> acik = ac(menu, "Güney Hattı");
        click(acik.get(), R.id.acikRutListView, 0);
        // 502 is the work item, which opens RutIslem for the route.
        pick(502);
        RutIslem islem = next(acik.get(), RutIslem.class);
        // Sale for the first cari, with S1 picked twice and 4 paid into Merkez Kasa.
        Alis a = belge(islem, 0, 601);
        sec(a, R.id.alisAutoCompleteVerenDepo, "Ana Depo");
        sec(a, R.id.alisAutoCompleteKasa, "Merkez Kasa");
        sec(a, R.id.alisAutoCompleteStok, "S1");
        sec(a, R.id.alisAutoCompleteStok, "S1");
        type(a, R.id.alisEditTextOdeme, "4");
        kaydet(a);
        // Payment of 10 into Merkez Kasa for the second cari.
        a = belge(islem, 1, 605);
        sec(a, R.id.alisAutoCompleteKasa, "Merkez Kasa");
        type(a, R.id.alisEditTextOdeme, "10");
        kaydet(a);
        // A sale made outside the route, before the route is closed.
        BelgeTest.satis(menu);
        kapat(acik);
        RutYonetimiMenu y = rut(menu);
        y.ShowKapaliRutlarList(null);
        KapaliRutlar k = next(y, KapaliRutlar.class);
        click(k, R.id.kapaliRutListView, 0);
        RutRapor r = next(k, RutRapor.class);
        assertEquals(asList("Kasa Para Girişi (Tahsilat) 10,00 Cari hesap: Bora Ltd", "Satış 4,00 Cari hesap: Ayşe Market"), sorted(rows(r, R.id.rutRaporuBelgeListView, R.id.textViewKapaliRutBelgeRowBelgeType,
                R.id.textViewKapaliRutBelgeRowOdemeTutari, R.id.textViewKapaliRutBelgeRowCariname)));
        // Merkez Kasa traced: 4,00 from the route sale plus 10,00 from the payment gives 14,00.
        // The sale made outside the route is not counted.
        assertEquals(asList("Merkez Kasa 14,00"), sorted(rows(r, R.id.rutRaporuKasaListView, R.id.textViewSol, R.id.textViewSag)));
        // Only the route sale's Elma appears, at -2.
        assertEquals(asList("Elma -2 Adet"), sorted(rows(r, R.id.rutRaporuStokListView, R.id.textViewSol, R.id.textViewSag)));
    }

    @Test
    public void planSaveNeedsCarisAndNameAndAddsACariOnce() {
        MenuActivity menu = hazirla(this);
        RutYonetimiMenu y = rut(menu);
        y.ShowRutPlanlariList(null);
        RutPlanlariList list = next(y, RutPlanlariList.class);
        list.addNewRutPlan(null);
        RutPlanDetail d = next(list, RutPlanDetail.class);
        type(d, R.id.editTextRutDetailName, "Güney Hattı");
        // Saving with a name but no caris is refused with a toast.
        d.saveRutPlanDetail(null);
        assertEquals("Lütfen Cari Hesapları Ekleyiniz.", ShadowToast.getTextOfLatestToast());
        sec(d, R.id.rutPlanDetailAutoCompleteCari, "C1");
        // Adding C1 twice still leaves a single row.
        sec(d, R.id.rutPlanDetailAutoCompleteCari, "C1");
        assertEquals(asList("Ayşe Market"), planCaris(d));
        type(d, R.id.editTextRutDetailName, "");
        // An emptied name is refused next, and the screen stays open.
        d.saveRutPlanDetail(null);
        assertEquals("Lütfen Rut Adını Yazınız.", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
        d.deleteRutPlanDetail(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(d::isFinishing);
        // No route remains in the list read for sync.
        assertTrue(new SCDB(menu).GetRutListForSenkron().isEmpty());
    }

    @Test
    public void routeMenuOpensEachDocumentTypeAndSkipsPassiveCaris() {
        MenuActivity menu = hazirla(this);
        plan(menu, "Güney Hattı", "C1", "C2");
        // Opens CariDetail for the second cari returned by GetCariList and switches it off before
        // saving.
        CariDetail c = Robolectric.buildActivity(CariDetail.class,
                new Intent().putExtra("uuid", new SCDB(menu).GetCariList(1).get(1).uuid)).setup().get();
        ((Switch) c.findViewById(R.id.CariDetailSwitch)).setChecked(false);
        c.SaveCari(null);
        ActivityController<AcikRutlar> acik = ac(menu, "Güney Hattı");
        click(acik.get(), R.id.acikRutListView, 0);
        pick(502);
        RutIslem islem = next(acik.get(), RutIslem.class);
        // The switched-off cari is left out of the route's work list, leaving only Ayşe Market.
        assertEquals(asList("Ayşe Market"), rows(islem, R.id.rutIslemListView, R.id.textViewrutislemadapterCariname));
        String rutRow = new SCDB(menu).GetRutRowListForAcikRutlar(1).get(0).uuid;
        // Expected belgeType for items 601 to 606, in order.
        int[] types = {2, 8, 1, 7, 4, 5};
        for (int i = 0; i < 6; i++) {
            Alis a = belge(islem, 0, 601 + i);
            assertEquals(types[i], a.getIntent().getIntExtra("belgeType", 0));
            // Each document carries the route row's uuid as exuuid.
            assertEquals(rutRow, a.getIntent().getStringExtra("exuuid"));
            assertEquals("Ayşe Market", text(a, R.id.alisAutoCompleteCari));
        }
    }

    /** Adds user Veli Kaya through the management screens and syncs the users down. */
    private static void veli(MenuActivity menu) {
        YonetimMenu y = yonetim(menu);
        y.ShowUserList(null);
        addUser(next(y, YeniUserList.class), "veli", "Veli", "Kaya", "sifre1", 0);
        // Syncs until two users are stored locally.
        sync(() -> new SCDB(menu).GetUserList(1).size() == 2);
    }

    private static boolean menuButton() {
        // A freshly built menu, so the button's visibility reflects the current route assignments.
        MenuActivity m = Robolectric.buildActivity(MenuActivity.class).setup().get();
        return m.findViewById(R.id.buttonYetkiliRutIslem).getVisibility() == View.VISIBLE;
    }

    @Test
    public void routeButtonFollowsTheAssignedUser() {
        MenuActivity menu = hazirla(this);
        veli(menu);
        plan(menu, "Güney Hattı", "C1");
        plan(menu, "Kuzey Hattı", "C2");
        ActivityController<AcikRutlar> acik = ac(menu, "Güney Hattı");
        click(acik.get(), R.id.acikRutListView, 0);
        pick(501);
        RutDetail d = next(acik.get(), RutDetail.class);
        TextView user = d.findViewById(R.id.rutDetailAutoCompleteUser);
        assertEquals("aliAd aliSoyad", user.getText().toString());
        // An assigned user is shown read-only until its cancel button clears it.
        assertFalse(user.isEnabled());
        d.autoCompleteUserCancelbutton(null);
        assertTrue(user.isEnabled());
        sec(d, R.id.rutDetailAutoCompleteUser, "Veli Kaya");
        d.saveRutDetail(null);
        // Reassigning the route to Veli Kaya hides the admin's route button.
        assertFalse(menuButton());
        acik.pause().resume();
        acik.get().findViewById(R.id.imageButtonAcikRutPlanEklePop).performClick();
        // Güney Hattı is still open, now for Veli, so only Kuzey Hattı is offered.
        assertEquals(asList("Kuzey Hattı"), popupTitles());
        pick("Kuzey Hattı");
        d = next(acik.get(), RutDetail.class);
        assertEquals("Kuzey Hattı", text(d, R.id.editTextRutDetailName));
        sec(d, R.id.rutDetailAutoCompleteUser, "aliAd");
        d.saveRutDetail(null);
        // A route assigned to the admin brings the button back.
        assertTrue(menuButton());
    }
}
