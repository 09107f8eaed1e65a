/*
 * Tests the administration screens behind the management menu: company details, depots, cash
 * registers and users. It checks how edits show in the lists, how a sync brings them into the
 * local SCDB, the per-user register and depot ticks, and refusals for a non-admin user. Saves
 * complete asynchronously, so the helpers pair each press with waitUntil: detail opens a screen
 * while pausing its list, save waits for it to finish and the list to show the expected rows, and
 * alertOf waits for a fresh non-progress dialog. Most tests start with admin, which fills menu and
 * yonetim.
 */
package com.raldavan.stokcari;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Depo;
import com.raldavan.stokcari.DTO.Kasa;
import com.raldavan.stokcari.StokCariDb.SCDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ManagementTest extends AppTestBase {

    private MenuActivity menu;
    private YonetimMenu yonetim;

    /**
     * Registers and logs in the admin, opens the management menu, and keeps both screens in the
     * fields for later steps.
     */
    private YonetimMenu admin() {
        menu = registerAndLogin("Deneme Ltd", "ali", "gizli1");
        return yonetim = yonetim(menu);
    }

    /**
     * A row that is a plain TextView gives its text; any other row is read as name-surname and
     * title joined by a slash. The adapter is checked on each pass, so a list not yet loaded
     * yields an empty list instead of failing.
     */
    private static List<String> rows(Activity a, int id) {
        ListView lv = a.findViewById(id);
        List<String> out = new ArrayList<>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            out.add(v instanceof TextView ? ((TextView) v).getText().toString()
                    : text(v, R.id.textViewUserlistNameSurname) + " / " + text(v, R.id.textViewUserlistTitle));
        }
        return out;
    }

    /** Presses a list's handler, returns the detail screen it opens; the list is paused meanwhile. */
    private static <T extends Activity> T detail(ActivityController<?> list, Runnable press, Class<T> screen) {
        press.run();
        // This pause pairs with the resume in save, so the list goes through the same pause and
        // resume it would while a detail screen covers it.
        list.pause();
        return open(list.get(), screen).get();
    }

    /** Presses a detail's save and returns to the list once the server confirmed it. */
    private static void save(ActivityController<?> list, Activity detail, Runnable press, String... shown) {
        press.run();
        waitUntil(detail::isFinishing);
        assertEquals("Kaydedildi", ShadowToast.getTextOfLatestToast());
        list.resume();
        // The list reloads asynchronously, so the exact row texts are awaited rather than read
        // once; extra rows or another order keep it waiting.
        waitUntil(() -> rows(list.get(), listId(list.get())).equals(Arrays.asList(shown)));
    }

    /**
     * Picks the list view by screen type; any activity other than DepoList or KasaList is taken to
     * be the user list.
     */
    private static int listId(Activity a) {
        return a instanceof DepoList ? R.id.depoListView : a instanceof KasaList ? R.id.kasaListView : R.id.userListView;
    }

    private static void click(ActivityController<?> list, int position) {
        ListView lv = list.get().findViewById(listId(list.get()));
        // Clicks the row at that position through the list's item-click handler, passing no view.
        lv.performItemClick(null, position, lv.getAdapter().getItemId(position));
    }

    private static String alertOf(Runnable press) {
        // The last dialog is remembered so an older one is not taken as the answer, and progress
        // dialogs shown while the request runs are skipped.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        press.run();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return waitForAlert();
    }

    /**
     * Builds the database on the application context, so checks do not depend on any screen still
     * being alive.
     */
    private static SCDB db() {
        return new SCDB(RuntimeEnvironment.getApplication());
    }

    @Test
    public void adminEditsCompany() {
        YonetimMenu y = admin();
        y.ShowCompanyDetail(null);
        CompanyDetail c = next(y, CompanyDetail.class);
        // Company data arrives after the screen opens, so typing waits until the title is filled
        // in.
        waitUntil(() -> text(c, R.id.companyDetailUnvanEditText).equals("Deneme Ltd"));
        type(c, R.id.companyDetailUnvanEditText, "Yeni Ticaret");
        type(c, R.id.companyDetailPhoneEditText, "02125551234");
        type(c, R.id.companyDetailEmailEditText, "info@yeni.com");
        type(c, R.id.companyDetailAdressEditText, "Cadde 5");
        ((Spinner) c.findViewById(R.id.companyDetailIllerspinner)).setSelection(33);
        c.SaveCompanyDetail(null);
        waitUntil(c::isFinishing);
        assertEquals("Kaydedildi", ShadowToast.getTextOfLatestToast());

        y.ShowCompanyDetail(null);
        CompanyDetail again = next(y, CompanyDetail.class);
        waitUntil(() -> text(again, R.id.companyDetailUnvanEditText).equals("Yeni Ticaret"));
        assertEquals("02125551234", text(again, R.id.companyDetailPhoneEditText));
        assertEquals("info@yeni.com", text(again, R.id.companyDetailEmailEditText));
        assertEquals("Cadde 5", text(again, R.id.companyDetailAdressEditText));
        // Spinner position 33 chosen before saving reads back as İstanbul.
        assertEquals("İstanbul", ((Spinner) again.findViewById(R.id.companyDetailIllerspinner)).getSelectedItem());

        // An empty title is refused with a toast.
        type(again, R.id.companyDetailUnvanEditText, "");
        again.SaveCompanyDetail(null);
        assertEquals("Lütfen ünvanınızı doldurunuz.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adminManagesDepotsAndSyncBringsThem() {
        admin().ShowDepoList(null);
        ActivityController<DepoList> list = open(yonetim, DepoList.class);
        // Waits for the first load to install an adapter before anything is added.
        waitUntil(() -> ((ListView) list.get().findViewById(R.id.depoListView)).getAdapter() != null);

        DepoDetail d = detail(list, () -> list.get().AddNewDepo(null), DepoDetail.class);
        type(d, R.id.DepoDetailDepoNameEditText, "Merkez");
        save(list, d, () -> d.SaveDepo(null), "Merkez");
        DepoDetail d2 = detail(list, () -> list.get().AddNewDepo(null), DepoDetail.class);
        type(d2, R.id.DepoDetailDepoNameEditText, "Sube");
        save(list, d2, () -> d2.SaveDepo(null), "Merkez", "Sube");

        DepoDetail d3 = detail(list, () -> click(list, 0), DepoDetail.class);
        assertEquals("Merkez", text(d3, R.id.DepoDetailDepoNameEditText));
        type(d3, R.id.DepoDetailDepoNameEditText, "Ana Depo");
        save(list, d3, () -> d3.SaveDepo(null), "Ana Depo", "Sube");
        DepoDetail d4 = detail(list, () -> click(list, 1), DepoDetail.class);
        // Deleting Sube leaves it listed under the same name.
        save(list, d4, () -> d4.DeleteDepo(null), "Ana Depo", "Sube");

        sync(() -> db().GetDepoList(0).size() == 2);
        List<Depo> local = db().GetDepoList(0);
        // After sync both depots exist locally, and the deleted one is kept with isactive 0 rather
        // than removed.
        assertEquals("Ana Depo", local.get(0).deponame);
        assertEquals(1, local.get(0).isactive);
        assertEquals("Sube", local.get(1).deponame);
        assertEquals(0, local.get(1).isactive);
    }

    @Test
    public void adminManagesCashRegistersAndSeesServerBalance() {
        admin().ShowKasaList(null);
        ActivityController<KasaList> list = open(yonetim, KasaList.class);
        waitUntil(() -> ((ListView) list.get().findViewById(R.id.kasaListView)).getAdapter() != null);

        KasaDetail k = detail(list, () -> list.get().AddNewKasa(null), KasaDetail.class);
        type(k, R.id.KasaDetailKasaNameEditText, "Ana Kasa");
        save(list, k, () -> k.SaveKasa(null), "Ana Kasa");
        KasaDetail k2 = detail(list, () -> list.get().AddNewKasa(null), KasaDetail.class);
        type(k2, R.id.KasaDetailKasaNameEditText, "Yedek");
        save(list, k2, () -> k2.SaveKasa(null), "Ana Kasa", "Yedek");
        KasaDetail k3 = detail(list, () -> click(list, 0), KasaDetail.class);
        type(k3, R.id.KasaDetailKasaNameEditText, "Merkez Kasa");
        save(list, k3, () -> k3.SaveKasa(null), "Merkez Kasa", "Yedek");
        KasaDetail k4 = detail(list, () -> click(list, 1), KasaDetail.class);
        // Deleting Yedek leaves it listed; after sync it is kept locally as inactive.
        save(list, k4, () -> k4.DeleteKasa(null), "Merkez Kasa", "Yedek");

        sync(() -> db().GetKasaList(0).size() == 2);
        List<Kasa> local = db().GetKasaList(0);
        assertEquals("Merkez Kasa", local.get(0).kasaname);
        assertEquals(1, local.get(0).isactive);
        assertEquals(0, local.get(1).isactive);

        islemMenu m = islem(menu);
        m.ShowTahsilat(null);
        Alis tahsilat = next(m, Alis.class);
        type(tahsilat, R.id.alisEditTextOdeme, "150");
        tahsilat.SaveBelge(null);
        assertTrue(tahsilat.isFinishing());
        // GetBelgeListForSenkron being empty marks that the 150 collection has no document left
        // waiting to be sent.
        sync(() -> db().GetBelgeListForSenkron().isEmpty());

        yonetim.ShowKasaList(null);
        ActivityController<KasaList> list2 = open(yonetim, KasaList.class);
        waitUntil(() -> rows(list2.get(), R.id.kasaListView).size() == 2);
        KasaDetail shown = detail(list2, () -> click(list2, 0), KasaDetail.class);
        // The first register's detail shows 150,00, the collection just synced.
        assertEquals("150,00", text(shown, R.id.KasaDetailKasaBalanceEditText));
    }

    private ActivityController<YeniUserList> userList() {
        yonetim.ShowUserList(null);
        ActivityController<YeniUserList> list = open(yonetim, YeniUserList.class);
        waitUntil(() -> ((ListView) list.get().findViewById(R.id.userListView)).getAdapter() != null);
        return list;
    }

    private static UserListDetail newUser(ActivityController<YeniUserList> list, String username, String name, String pass, int group) {
        // Every user made here is surnamed Kaya; group 1 lists as Personel and group 0 as
        // Yönetici, as the row texts in the saves show.
        return fillUser(detail(list, () -> list.get().AddNewUser(null), UserListDetail.class), username, name, "Kaya", pass, group);
    }

    /**
     * Returns the checkbox of one row in a detail screen's tick list.
     */
    private static CheckBox box(Activity a, int listId, int position) {
        return satir(a, listId, position).findViewById(R.id.checklistCheck);
    }

    private static List<Boolean> ticks(Activity a, int listId) {
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < ((ListView) a.findViewById(listId)).getAdapter().getCount(); i++) {
            out.add(box(a, listId, i).isChecked());
        }
        return out;
    }

    @Test
    public void adminAddsEditsUserWhoLogsInWithNewPassword() {
        admin();
        addDepo(yonetim, "D1", "D2");
        addKasa(yonetim, "K1", "K2");
        ActivityController<YeniUserList> list = userList();
        UserListDetail u = newUser(list, "veli", "Veli", "sifre1", 1);
        // The new user gets the first register and both depots.
        box(u, R.id.kasaListView, 0).performClick();
        box(u, R.id.depoListView, 0).performClick();
        box(u, R.id.depoListView, 1).performClick();
        save(list, u, () -> u.SaveUser(null), "Veli Kaya / Personel");

        UserListDetail edit = detail(list, () -> click(list, 0), UserListDetail.class);
        assertEquals("veli", text(edit, R.id.UserListDetailUserNameEditText));
        // When editing, the username field is locked and the earlier ticks are shown again.
        assertFalse(edit.findViewById(R.id.UserListDetailUserNameEditText).isEnabled());
        assertEquals(Arrays.asList(true, false), ticks(edit, R.id.kasaListView));
        assertEquals(Arrays.asList(true, true), ticks(edit, R.id.depoListView));
        type(edit, R.id.UserListDetailNameEditText, "Velican");
        // Clicking depot 0 again unticks it, leaving only the second depot.
        box(edit, R.id.depoListView, 0).performClick();
        save(list, edit, () -> edit.SaveUser(null), "Velican Kaya / Personel");

        UserListDetail pass = detail(list, () -> click(list, 0), UserListDetail.class);
        assertEquals(Arrays.asList(false, true), ticks(pass, R.id.depoListView));
        // The password is changed by pressing ChangePass and then filling both password fields
        // before saving.
        pass.ChangePass(null);
        type(pass, R.id.UserListDetailPassEditText, "yeni22");
        type(pass, R.id.UserListDetailPass2EditText, "yeni22");
        save(list, pass, () -> pass.SaveUser(null), "Velican Kaya / Personel");

        // Ids are taken before logging in as veli and compared as text with the new session's
        // kasalar and depolar: one ticked register and one ticked depot give a single id each.
        String k1 = "" + Constant.KasaList.get(0).id, d2 = "" + Constant.DepoList.get(1).id;
        login("veli", "yeni22");
        assertEquals("Velican", Constant.SabitUser.name);
        assertEquals(k1, Constant.SabitUser.kasalar);
        assertEquals(d2, Constant.SabitUser.depolar);
    }

    @Test
    public void userSearchNarrowsListAndTakenUsernameIsRefused() {
        admin();
        ActivityController<YeniUserList> list = userList();
        UserListDetail u = newUser(list, "veli", "Veli", "s1", 1);
        save(list, u, () -> u.SaveUser(null), "Veli Kaya / Personel");
        UserListDetail u2 = newUser(list, "ayse", "Ayse", "s2", 0);
        type(u2, R.id.UserListDetailSurNameEditText, "Demir");
        save(list, u2, () -> u2.SaveUser(null), "Veli Kaya / Personel", "Ayse Demir / Yönetici");

        // DEMIR finds Ayse Demir, so the search ignores case.
        type(list.get(), R.id.editTextUserListSearch, "DEMIR");
        assertEquals(Arrays.asList("Ayse Demir / Yönetici"), rows(list.get(), R.id.userListView));
        type(list.get(), R.id.editTextUserListSearch, "");
        assertEquals(2, rows(list.get(), R.id.userListView).size());
        // i ka spans the end of the first name and the start of the surname, so the search runs
        // over the joined full name.
        type(list.get(), R.id.editTextUserListSearch, "i ka");
        assertEquals(Arrays.asList("Veli Kaya / Personel"), rows(list.get(), R.id.userListView));
        UserListDetail found = detail(list, () -> click(list, 0), UserListDetail.class);
        assertEquals("veli", text(found, R.id.UserListDetailUserNameEditText));
        // The detail is closed by hand and the list resumed, because detail paused it.
        found.finish();
        list.resume();

        UserListDetail taken = newUser(list, "ali", "Ali", "s3", 1);
        // Reusing the admin's username is refused in a dialog and the form stays open.
        assertEquals("Bu kullanıcı adı kullanılıyor.", alertOf(() -> taken.SaveUser(null)));
        assertFalse(taken.isFinishing());
    }

    @Test
    public void nonAdminSeesNoManagementAndServerRefusesAdminMetods() {
        admin();
        ActivityController<YeniUserList> list = userList();
        UserListDetail u = newUser(list, "veli", "Veli", "s1", 1);
        save(list, u, () -> u.SaveUser(null), "Veli Kaya / Personel");
        MenuActivity m = login("veli", "s1");
        // A group 1 user gets no management button.
        assertEquals(View.GONE, m.findViewById(R.id.buttonYonetim).getVisibility());

        // Opening any admin screen directly still ends in the Yetkisiz işlem. dialog.
        for (Class<? extends Activity> screen : Arrays.asList(CompanyDetail.class, DepoList.class, KasaList.class, YeniUserList.class)) {
            assertEquals("Yetkisiz işlem.", alertOf(() -> Robolectric.buildActivity(screen).setup()));
        }
        // The forms are filled with values that get past their local checks, so each save below
        // goes on to its request and is refused there.
        DepoDetail d = Robolectric.buildActivity(DepoDetail.class).setup().get();
        type(d, R.id.DepoDetailDepoNameEditText, "Gizli");
        KasaDetail k = Robolectric.buildActivity(KasaDetail.class).setup().get();
        type(k, R.id.KasaDetailKasaNameEditText, "Gizli");
        UserListDetail nu = Robolectric.buildActivity(UserListDetail.class).setup().get();
        for (int id : new int[]{R.id.UserListDetailUserNameEditText, R.id.UserListDetailNameEditText,
                R.id.UserListDetailSurNameEditText, R.id.UserListDetailPassEditText, R.id.UserListDetailPass2EditText}) {
            type(nu, id, "x1");
        }
        CompanyDetail c = Robolectric.buildActivity(CompanyDetail.class).setup().get();
        for (int id : new int[]{R.id.companyDetailUnvanEditText, R.id.companyDetailPhoneEditText,
                R.id.companyDetailEmailEditText, R.id.companyDetailAdressEditText}) {
            type(c, id, "x@y.com");
        }
        for (Runnable press : Arrays.<Runnable>asList(() -> d.SaveDepo(null), () -> k.SaveKasa(null),
                () -> nu.SaveUser(null), () -> c.SaveCompanyDetail(null))) {
            assertEquals("Yetkisiz işlem.", alertOf(press));
        }
    }

    @Test
    public void managementScreensCheckInputBeforeSaving() {
        admin().ShowCompanyDetail(null);
        CompanyDetail c = next(yonetim, CompanyDetail.class);
        waitUntil(() -> text(c, R.id.companyDetailUnvanEditText).equals("Deneme Ltd"));
        type(c, R.id.companyDetailAdressEditText, "Cadde 5");
        type(c, R.id.companyDetailPhoneEditText, "555");
        type(c, R.id.companyDetailEmailEditText, "yok");
        // Address and phone are given, so the malformed email is what gets refused, in a dialog.
        assertEquals("Lütfen geçerli bir E-Mail adresi yazınız.", alertOf(() -> c.SaveCompanyDetail(null)));

        DepoDetail d = Robolectric.buildActivity(DepoDetail.class).setup().get();
        d.SaveDepo(null);
        assertEquals("Depo Adını Yazınız.", ShadowToast.getTextOfLatestToast());
        // Deleting a depot that was never saved just closes the screen.
        d.DeleteDepo(null);
        assertTrue(d.isFinishing());
        KasaDetail k = Robolectric.buildActivity(KasaDetail.class).setup().get();
        k.SaveKasa(null);
        assertEquals("Kasa Adını Yazınız.", ShadowToast.getTextOfLatestToast());

        ActivityController<YeniUserList> list = userList();
        UserListDetail u = newUser(list, "veli", "Veli", "s1", 1);
        // Mismatched and empty passwords give different toasts, and the form stays open after
        // both.
        type(u, R.id.UserListDetailPass2EditText, "s2");
        u.SaveUser(null);
        assertEquals("Parolalar Uyumsuz", ShadowToast.getTextOfLatestToast());
        type(u, R.id.UserListDetailPassEditText, "");
        type(u, R.id.UserListDetailPass2EditText, "");
        u.SaveUser(null);
        assertEquals("Parolalar Boş Olamaz", ShadowToast.getTextOfLatestToast());
        assertFalse(u.isFinishing());
    }
}
