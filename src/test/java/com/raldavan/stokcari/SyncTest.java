/*
 * Tests the Senkronizasyon service against the server of the test base. Data is made through the
 * app's screens, then synchronised to other devices simulated with a wiped database and
 * preferences. The tests cover copying between devices of one company, isolation from another
 * company, the service's tick-based schedule, logging out a deactivated user, and support replies.
 * Services are started with Robolectric controllers and tracked so that @After destroys them. The
 * service runs on its own timer and network threads, so results are awaited by polling pending()
 * or other conditions. The tests steer the static Constant counters servissayac and
 * simdisenkronize and the static user SabitUser directly, and reset SabitUser after each test.
 */
package com.raldavan.stokcari;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Switch;

import com.android.volley.NetworkDispatcher;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Belge;
import com.raldavan.stokcari.DTO.Cari;
import com.raldavan.stokcari.DTO.DepoStok;
import com.raldavan.stokcari.DTO.Kasa;
import com.raldavan.stokcari.DTO.Mesaj;
import com.raldavan.stokcari.StokCariDb.SCDB;
import com.raldavan.stokcari.StokCariSevice.Senkronizasyon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.zbar.Result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SyncTest extends AppTestBase {

    /**
     * Every controller started by service(), kept so that stop() can destroy each one.
     */
    private final List<ServiceController<Senkronizasyon>> services = new ArrayList<>();
    private final Gson gson = new Gson();
    /**
     * Replaced by newDevice() after the database file is deleted.
     */
    private SCDB db;

    @Before
    public void openDb() {
        db = new SCDB(app());
    }

    /**
     * SabitUser is static and would otherwise carry a login into the next test.
     */
    @After
    public void stopServices() {
        Constant.SabitUser = null;
        stop();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the sync service as MenuActivity asks for it; its timer ticks at once, then every 10 s. */
    private Senkronizasyon service() {
        // Only create() is called, which is enough to start the service's timer; the service
        // object is returned so a test can call its sync directly.
        ServiceController<Senkronizasyon> s = Robolectric.buildService(Senkronizasyon.class).create();
        services.add(s);
        return s.get();
    }

    /** Stops the services started so far (a logged-in one syncs once more). */
    private void stop() {
        for (ServiceController<Senkronizasyon> s : services) {
            // Destroying a logged-in service lets it sync once more, so stop() is called only
            // after pending() has reached 0 where the rows matter.
            s.destroy();
        }
        services.clear();
    }

    /**
     * Counts live Volley network dispatcher threads in the JVM, so a test can compare the count
     * before and after a service runs several syncs.
     */
    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Another device: no stored login, no local database. */
    private void newDevice() {
        Constant.SabitUser = null;
        userData().edit().clear().commit();
        stop();
        // Deleting SC.db and reopening db leaves the new device with empty tables.
        app().deleteDatabase("SC.db");
        db = new SCDB(app());
        // Drains the started-activity queue so that later getNextStartedActivity calls see only
        // activities started after this point.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
    }

    /** Local rows still waiting to be sent (updatetime 0). */
    private int pending() {
        // Sums the rows still to be sent from cari, stok, belge, belge row, message, route and
        // route row tables; 0 means everything local has gone up.
        return db.GetCariListForSenkron().size() + db.GetStokListForSenkron().size() + db.GetBelgeListForSenkron().size()
                + db.GetBelgeRowListForSenkron().size() + db.GetMesajListForSenkron().size()
                + db.GetRutListForSenkron().size() + db.GetRutRowListForSenkron().size();
    }

    private void addCari(MenuActivity menu, String unvan, String note) {
        CariDetail screen = newCari(menu, unvan);
        // The code is "C-" plus the length of the name, so "Yilmaz Ticaret" gets "C-14".
        type(screen, R.id.CariDetailCariKoduEditText, "C-" + unvan.length());
        type(screen, R.id.CariDetailAdresEditText, "Cumhuriyet Cad. 5");
        type(screen, R.id.CariDetailNoteEditText, note);
        screen.SaveCari(null);
    }

    /** A route plan over the first cari, made through RutYonetimiMenu; returns that menu. */
    private RutYonetimiMenu addRutPlan(MenuActivity menu, String name) {
        menu.ShowRutYonetimMenu(null);
        RutYonetimiMenu rutMenu = next(menu, RutYonetimiMenu.class);
        rutMenu.ShowRutPlanlariList(null);
        RutPlanlariList plans = next(rutMenu, RutPlanlariList.class);
        plans.addNewRutPlan(null);
        RutPlanDetail plan = next(plans, RutPlanDetail.class);
        sec(plan, R.id.rutPlanDetailAutoCompleteCari, "");
        type(plan, R.id.editTextRutDetailName, name);
        type(plan, R.id.rutPlanDetailEditTextNote, "merkez");
        plan.saveRutPlanDetail(null);
        return rutMenu;
    }

    /** The admin adds a staff user through the management screens. */
    private void addUser(MenuActivity menu, String username, String pass) {
        menu.ShowUserList(null);
        addUser(next(menu, YeniUserList.class), username, "Veli", "Demir", pass, 1);
    }

    /** A purchase of two scanned pieces from the cari, 10.00 paid from the kasa. */
    private void addAlis(MenuActivity menu) {
        Alis alis = alis(menu);
        // "Yilmaz" matches the cari made by addCari, and "Merkez" matches the kasa "Merkez Kasa".
        sec(alis, R.id.alisAutoCompleteCari, "Yilmaz");
        sec(alis, R.id.alisAutoCompleteVerenKasa, "Merkez");
        // Camera permission lets barcodeac open the scanner. Each handleResult with the stock's
        // barcode adds one piece, giving two pieces at 12.50 (25.00).
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        alis.barcodeac(null);
        Result scan = new Result();
        scan.setContents("8690001");
        alis.handleResult(scan);
        alis.handleResult(scan);
        type(alis, R.id.alisEditTextOdeme, "10.00");
        type(alis, R.id.alisEditTextBelgeNo, "A-7");
        type(alis, R.id.alisEditTextNote, "ilk alis");
        alis.SaveBelge(null);
        assertTrue(alis.isFinishing());
    }

    /** What the company's tables hold, as seen through the app's getters. */
    private String snapshot() {
        // Serialises the tables through the app's getters to one JSON string, so two devices can
        // be compared. GetBelgeList().get(0) needs at least one document to exist.
        return gson.toJson(new Object[]{db.GetCariList(0), db.GetStokList(0), db.GetBelgeByuuid(db.GetBelgeList().get(0).uuid),
                db.GetDepoList(0), db.GetKasaList(0), db.GetUserList(0), db.GetRutList(0), db.GetRutRowList(0),
                db.GetDepoStokList(), db.GetMesajLastutime()});
    }

    @Test
    public void rowsOfOneDeviceReachAnotherDeviceOfTheCompanyOnly() {
        MenuActivity menu = registerAndLogin("Firma A", "ali", "gizli1");
        YonetimMenu manage = yonetim(menu);
        addDepo(manage, "Ana Depo");
        addKasa(manage, "Merkez Kasa");
        addUser(menu, "veli", "gizli2");
        addCari(menu, "Yilmaz Ticaret", "vadeli calisir");
        StokDetail stok = newStok(menu, "Cay 1 kg");
        type(stok, R.id.StokDetailstokkoduEditText, "S-1");
        type(stok, R.id.StokDetailbarkodEditText, "8690001");
        type(stok, R.id.StokDetailAlisFiyatiEditText, "12.50");
        type(stok, R.id.StokDetailSatisFiyati1EditText, "15.00");
        shadowOf(Looper.getMainLooper()).idle();
        stok.SaveStok(null);

        service();
        // The first sync is complete when nothing is pending and the admin plus veli and the kasa
        // are listed.
        waitUntil(() -> pending() == 0 && db.GetUserList(1).size() == 2 && db.GetKasaList(1).size() == 1);
        assertEquals("Ana Depo", db.GetDepoList(1).get(0).deponame);
        // Stopped so that the rows made next go up only with the second service.
        stop();

        addAlis(menu);
        menu.ShowSupportMessage(null);
        SupportMessage support = next(menu, SupportMessage.class);
        type(support, R.id.editTextSupportMessage, "Yazici calismiyor");
        support.SendMessage(null);
        RutYonetimiMenu rutMenu = addRutPlan(menu, "Pazartesi");
        rutMenu.ShowAcikRutlarList(null);
        AcikRutlar open = next(rutMenu, AcikRutlar.class);
        open.findViewById(R.id.imageButtonAcikRutPlanEklePop).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The first popup item opens a route row screen for the open route.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        RutDetail rutRow = next(open, RutDetail.class);
        sec(rutRow, R.id.rutDetailAutoCompleteUser, "Veli");
        type(rutRow, R.id.rutDetailEditTextNote, "sabah");
        rutRow.saveRutDetail(null);

        service();
        waitUntil(() -> pending() == 0);
        // Two pieces at 12.50 make 25.00, and 10.00 was paid, so the cari balance is -15.00.
        assertEquals(new BigDecimal("-15.00"), db.GetCariList(0).get(0).balance);
        String device1 = snapshot();
        String cari = db.GetCariList(0).get(0).uuid;
        String stokUuid = db.GetStokList(0).get(0).uuid;
        String belge = db.GetBelgeList().get(0).uuid;
        String rut = db.GetRutList(0).get(0).uuid;
        String row = db.GetRutRowList(0).get(0).uuid;
        int depo = db.GetDepoList(0).get(0).id;
        int kasa = db.GetKasaList(0).get(0).id;
        // The user at index 1 is veli, the one added after the admin.
        int veli = db.GetUserList(0).get(1).id;

        // Another device of the company: the cari went up with balance 0 before the purchase,
        // so its -15.00 here comes from Hesapla, like the kasa balance and the depot stock.
        newDevice();
        login("veli", "gizli2");
        service();
        // The route row and the document are the last rows made, so the test waits for both to
        // arrive before comparing.
        waitUntil(() -> db.GetRutRowByuuid(row).uuid != null && db.GetBelgeByuuid(belge).uuid != null);
        assertEquals(device1, snapshot());
        assertEquals(new BigDecimal("-15.00"), db.GetCariByuuid(cari).balance);
        // The kasa paid out 10.00, and the depot received the two scanned pieces.
        assertEquals(new BigDecimal("-10.00"), db.GetKasaByid(kasa).balance);
        assertEquals(new BigDecimal("2.000"), db.GetDepoStokBystokuuidanddepoid(stokUuid, depo).miktar);
        MenuActivity veliMenu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals(View.VISIBLE, veliMenu.findViewById(R.id.buttonYetkiliRutIslem).getVisibility());

        // Stale figures, as a sync saves them before Hesapla: Ayarlar's repair buttons recompute them.
        Cari stale = db.GetCariByuuid(cari);
        // Zeroes the cari balance, the kasa balance and the depot quantity in the database.
        stale.balance = BigDecimal.ZERO;
        db.SaveCari(stale);
        Kasa staleKasa = db.GetKasaByid(kasa);
        staleKasa.balance = BigDecimal.ZERO;
        db.SaveKasa(staleKasa);
        DepoStok staleStok = db.GetDepoStokBystokuuidanddepoid(stokUuid, depo);
        staleStok.miktar = BigDecimal.ZERO;
        db.SaveDepoStok(staleStok);
        veliMenu.ShowAyarlar(null);
        Ayarlar ayarlar = next(veliMenu, Ayarlar.class);
        // The three repair buttons recompute the zeroed figures. The snapshot then matches device
        // 1 again, which shows that all three are restored.
        ayarlar.CariBakim(null);
        ayarlar.KasaBakim(null);
        ayarlar.StokBakim(null);
        assertEquals("İşlem Tamamlandı", ShadowToast.getTextOfLatestToast());
        assertEquals(device1, snapshot());

        // A device of another company gets none of them.
        newDevice();
        // A new company on a clean device; its sync must bring nothing of Firma A down.
        MenuActivity other = registerAndLogin("Firma B", "can", "gizli3");
        addCari(other, "Kaya Market", "");
        addRutPlan(other, "Sali");
        service();
        waitUntil(() -> pending() == 0);
        // A missing cari comes back with an empty uuid, while the other lookups return null.
        assertEquals("", db.GetCariByuuid(cari).uuid);
        assertNull(db.GetStokByuuid(stokUuid).uuid);
        assertNull(db.GetBelgeByuuid(belge).uuid);
        assertNull(db.GetRutByuuid(rut).uuid);
        assertNull(db.GetRutRowByuuid(row).uuid);
        // Each lookup by id returns 0 when the row is missing, so a sum of 0 means none of the
        // depot, kasa or user came down.
        assertEquals(0, db.GetDepoByid(depo).id + db.GetKasaByid(kasa).id + db.GetUserByid(veli).id);
        // Only the new company's own user is listed.
        assertEquals(1, db.GetUserList(0).size());
    }

    @Test
    public void serviceSyncsOnFlagOrIntervalWithinMenuWindow() {
        MenuActivity menu = registerAndLogin("Firma A", "ali", "gizli1");
        addUser(menu, "veli", "gizli2");
        menu.ShowAyarlar(null);
        Ayarlar ayarlar = next(menu, Ayarlar.class);
        ((Spinner) ayarlar.findViewById(R.id.spinnerAutoSenkronizasyon)).setSelection(1);
        // Spinner position 1 in Ayarlar is the automatic sync setting this test relies on; Geri
        // leaves the screen.
        ayarlar.Geri(null);
        addCari(menu, "Birinci", "");
        service();
        waitUntil(() -> pending() == 0 && db.GetUserList(1).size() == 2);
        // simdisenkronize is 0 after a normal sync, so later checks see only the flag set by
        // SimdiSenkronize.
        assertEquals(0, Constant.simdisenkronize);

        // Tick 120 is off the 180-tick interval; every 6th tick recalculates, which ends the tick.
        addCari(menu, "Ikinci", "");
        // Set to one below the tick the new service's first tick will use.
        Constant.servissayac = 119;
        service();
        waitUntil(Constant.CariCalculate::isEmpty);
        // Gives a late sync 500 ms to happen, so that the single pending row proves none did.
        long settled = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(1, pending());
        // The next tick is 180, which is on the interval, so this service sends the row.
        Constant.servissayac = 179;
        service();
        waitUntil(() -> pending() == 0);

        // "Simdi senkronize" waits for a menu visit within the last 360 ticks.
        addCari(menu, "Ucuncu", "");
        menu.ShowAyarlar(null);
        next(menu, Ayarlar.class).SimdiSenkronize(null);
        assertEquals("Senkronizasyon emri kaydedildi.", ShadowToast.getTextOfLatestToast());
        // Tick 1002 is far past the menu visit, so the stored order is kept (flag 1) and the row
        // stays pending.
        Constant.servissayac = 1001;
        service();
        waitUntil(Constant.CariCalculate::isEmpty);
        assertEquals(1, Constant.simdisenkronize);
        assertEquals(1, pending());
        // Building MenuActivity records a menu visit, so the next service carries out the order
        // and clears the flag.
        Robolectric.buildActivity(MenuActivity.class).setup();
        service();
        waitUntil(() -> pending() == 0);
        assertEquals(0, Constant.simdisenkronize);
    }

    @Test
    public void documentOfCariMissingHereDoesNotStopTheTimer() throws InterruptedException {
        registerAndLogin("Firma A", "ali", "gizli1");
        // A synced document whose cari does not exist on this device, saved straight through
        // SaveBelgeList.
        List<Belge> synced = gson.fromJson("[{uuid:'belge-1',cariuuid:'cari-yok',isactive:1,updatetime:9,belgetype:4,companyid:"
                + Constant.SabitUser.companyid + ",caribalance:-5,kasabalance:5,toplamtutar:0,kar:0,indirim:0,kdv:0}]",
                new TypeToken<List<Belge>>() {}.getType());
        db.SaveBelgeList(synced);
        assertEquals("", db.GetCariByuuid("cari-yok").uuid);

        // Tick 1002 is outside the sync window but recalculates; the tick 10 s later must still come.
        Constant.servissayac = 1001;
        service();
        waitUntil(Constant.CariCalculate::isEmpty);
        // One tick period is 10 s, so waiting up to 15 s for the counter to reach 1003 shows that
        // the timer kept running after the recalculation.
        long end = System.currentTimeMillis() + 15000;
        while (Constant.servissayac < 1003 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(1003, Constant.servissayac);
    }

    @Test
    public void deactivatedUserIsLoggedOutBySync() {
        MenuActivity menu = registerAndLogin("Firma A", "ali", "gizli1");
        addUser(menu, "veli", "gizli2");
        login("veli", "gizli2");
        // Copies veli's stored login before ali logs in again over the same preferences.
        Map<String, ?> veliDevice = new HashMap<>(userData().getAll());
        menu = login("ali", "gizli1");
        menu.ShowUserList(null);
        YeniUserList list = next(menu, YeniUserList.class);
        ListView users = list.findViewById(R.id.userListView);
        waitUntil(() -> users.getAdapter() != null);
        // The first row of the user list is opened and its active switch turned off; waitUntil
        // above waits for the adapter to be set before the click.
        users.performItemClick(users.getAdapter().getView(0, null, users), 0, users.getAdapter().getItemId(0));
        UserListDetail detail = next(list, UserListDetail.class);
        ((Switch) detail.findViewById(R.id.UserListDetailSwitch)).setChecked(false);
        detail.SaveUser(null);
        waitUntil(detail::isFinishing);

        // Veli's device starts again from its stored login and syncs.
        SharedPreferences.Editor stored = userData().edit();
        // Only Integer and String values are restored; any other stored type would fail the String
        // cast.
        veliDevice.forEach((key, value) -> {
            if (value instanceof Integer) {
                stored.putInt(key, (Integer) value);
            } else {
                stored.putString(key, (String) value);
            }
        });
        stored.commit();
        // With no user in memory, the service starts from the restored preferences, as a restarted
        // device would.
        Constant.SabitUser = null;
        service();
        // The sync has logged the user out once the stored id turns 0.
        waitUntil(() -> userData().getInt("id", -1) == 0);
        // Concatenating both values gives "" only if both are empty strings, since a null would
        // add "null".
        assertEquals("", userData().getString("username", null) + userData().getString("loginkey", null));
        assertEquals(0, Constant.SabitUser.id);
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(login.class.getName(), started.getComponent().getClassName());
        // The login screen is started from the service's context, and Android needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity outside an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void supportReplyNotifiesOnceAndIsMarkedRead() {
        MenuActivity menu = registerAndLogin("Firma A", "ali", "gizli1");
        addUser(menu, "veli", "gizli2");
        menu.ShowSupportMessage(null);
        SupportMessage support = next(menu, SupportMessage.class);
        type(support, R.id.editTextSupportMessage, "Yazici calismiyor");
        support.SendMessage(null);
        // Thread count taken before this test's service makes its request queue.
        long dispatchers = dispatchers();
        Senkronizasyon service = service();
        waitUntil(() -> pending() == 0);

        server.supportReply("ali", "Yaziciyi Ayarlardan secin");
        server.supportReply("veli", "Size ayri cevap");
        // Syncs at once instead of waiting for the timer.
        service.Senkronizet();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // Only ali's reply is shown, since ali is the user logged in; veli's reply is not notified
        // here.
        waitUntil(() -> notifications.size() == 1);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Ornekapp Ticari - Destek", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Yaziciyi Ayarlardan secin", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SupportMessage.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        List<Mesaj> marked = db.GetMesajListForSenkron();
        assertEquals(1, marked.size());
        // The shown reply is marked read (isread 1), which makes it pending so the flag goes up at
        // the next sync.
        assertEquals("Yaziciyi Ayarlardan secin 1", marked.get(0).mesaj + " " + marked.get(0).isread);

        // After the notifications are cleared, another sync must not show the already read reply
        // again.
        manager.cancelAll();
        service.Senkronizet();
        waitUntil(() -> pending() == 0);
        assertEquals(0, notifications.size());
        // The service keeps one request queue (four network threads) for all its syncs.
        assertEquals(dispatchers + 4, dispatchers());

        // Another device of the same user gets the conversation with the reply already read.
        newDevice();
        menu = login("ali", "gizli1");
        service();
        // The new device gets ali's message and the reply to ali, but not veli's reply.
        waitUntil(() -> db.GetMesajList().size() == 2);
        menu.ShowSupportMessage(null);
        SupportMessage again = next(menu, SupportMessage.class);
        assertEquals(2, ((ListView) again.findViewById(R.id.supportMessageListView)).getAdapter().getCount());
        // Messages with touserid 0 keep isread 0, and the reply arrives with isread 1, so no
        // notification follows.
        for (Mesaj mesaj : db.GetMesajList()) {
            assertEquals(mesaj.touserid == 0 ? 0 : 1, mesaj.isread);
        }
        assertEquals(0, notifications.size());
    }
}
