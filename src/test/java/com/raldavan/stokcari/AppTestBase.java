package com.raldavan.stokcari;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.StokCariSevice.Senkronizasyon;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import wsbuss.WsBussServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement web service for each test, points the app at it and resets the app's
 * static state. Helpers drive screens the way a user does: type, press a handler, follow the
 * screen it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected WsBussServer server;

    @Before
    public void startServer() {
        server = new WsBussServer(0);
        server.start();
        System.setProperty("stokcari.ws", "http://127.0.0.1:" + server.getPort() + "/otom/");
        Constant.SabitUser = null;
        Constant.Company = null;
        Constant.simdisenkronize = 0;
        Constant.servissayac = 0;
        Constant.sonmenugiris = 0;
        Constant.CariCalculate.clear();
        Constant.KasaCalculate.clear();
        Constant.StokCalculate.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (where Volley delivers answers) until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The activity the app started last, which must be of the given class, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        return open(from, screen).get();
    }

    /** Like next, but returns the screen's controller (to pause and resume it). */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Waits for the next screen the app starts; it must be of the given class. */
    public static <T extends Activity> T waitForNext(Activity from, Class<T> screen) {
        waitUntil(() -> shadowOf(from.getApplication()).peekNextStartedActivity() != null);
        return next(from, screen);
    }

    /** Waits for the next dialog of Constant.showAlert and returns its message. */
    public static String waitForAlert() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        return shadowOf(dialog).getMessage().toString();
    }

    /** Registers a company and its admin through the Register screen. */
    public void register(String company, String email, String username, String pass) {
        Register screen = Robolectric.buildActivity(Register.class).setup().get();
        type(screen, R.id.unvanEditText, company);
        type(screen, R.id.emailEditText, email);
        type(screen, R.id.usernameEditText, username);
        type(screen, R.id.passEditText, pass);
        type(screen, R.id.pass2EditText, pass);
        type(screen, R.id.nameEditText, username + "Ad");
        type(screen, R.id.surnameEditText, username + "Soyad");
        screen.RegisterCompany(null);
        waitUntil(screen::isFinishing);
    }

    /** Logs in through the login screen and returns the main menu it opens. */
    public MenuActivity login(String username, String pass) {
        login screen = Robolectric.buildActivity(login.class).setup().get();
        type(screen, R.id.loginUserNameEditText, username);
        type(screen, R.id.loginPassEditText, pass);
        screen.Login(null);
        return waitForNext(screen, MenuActivity.class);
    }

    /** Registers a company with its admin and logs the admin in. */
    public MenuActivity registerAndLogin(String company, String username, String pass) {
        register(company, username + "@" + company.replace(" ", "") + ".com", username, pass);
        return login(username, pass);
    }

    /** The text a TextView (or EditText) inside the view shows. */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text a TextView (or EditText) of the screen shows. */
    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Picks the first suggestion containing the label, as a tap on the dropdown does. */
    public static void sec(Activity a, int id, String label) {
        AutoCompleteTextView v = a.findViewById(id);
        ListAdapter adapter = v.getAdapter();
        ListView list = new ListView(a);
        list.setAdapter(adapter);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().contains(label)) {
                v.getOnItemClickListener().onItemClick(list, null, i, i);
                return;
            }
        }
        fail("no suggestion " + label);
    }

    /** The shown row i of a screen's list, as its adapter binds it. */
    public static View satir(Activity a, int listId, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(listId);
        return list.getAdapter().getView(i, list.getChildAt(i), list);
    }

    /** Answers the date and time dialogs just opened with the given moment. */
    public static void tarih(Calendar c) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
        t.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the sync service, syncs once and waits for the condition, then stops the service. */
    public static void sync(BooleanSupplier done) {
        ServiceController<Senkronizasyon> s = Robolectric.buildService(Senkronizasyon.class).create();
        try {
            s.get().Senkronizet();
            waitUntil(done);
        } finally {
            s.destroy();
        }
    }

    /** The stored login (SharedPreferences "userData"). */
    public static SharedPreferences userData() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userData", 0);
    }

    /** Opens the operations menu from the main menu. */
    public static islemMenu islem(MenuActivity menu) {
        menu.ShowislemMenu(null);
        return next(menu, islemMenu.class);
    }

    /** Opens a purchase (Alis) from the operations menu. */
    public static Alis alis(MenuActivity menu) {
        islemMenu m = islem(menu);
        m.ShowAlis(null);
        return next(m, Alis.class);
    }

    /** Opens the management menu from the main menu. */
    public static YonetimMenu yonetim(MenuActivity menu) {
        menu.ShowYonetimMenu(null);
        return next(menu, YonetimMenu.class);
    }

    /** Opens the cari list from the main menu. */
    public static CariList cariList(MenuActivity menu) {
        menu.ShowCariList(null);
        return next(menu, CariList.class);
    }

    /** Opens CariDetail for a new cari from the cari list and types its title. */
    public static CariDetail newCari(MenuActivity menu, String unvan) {
        CariList list = cariList(menu);
        list.AddNewCari(null);
        CariDetail d = next(list, CariDetail.class);
        type(d, R.id.CariDetailUnvanEditText, unvan);
        return d;
    }

    /** Opens the stock list from the main menu. */
    public static StokList stokList(MenuActivity menu) {
        menu.ShowStokList(null);
        return next(menu, StokList.class);
    }

    /** Opens StokDetail for a new stock card from the stock list and types its name. */
    public static StokDetail newStok(MenuActivity menu, String name) {
        StokList list = stokList(menu);
        list.AddNewStok(null);
        StokDetail d = next(list, StokDetail.class);
        type(d, R.id.StokDetailstoknameEditText, name);
        return d;
    }

    /** Adds the depots one by one from DepoList through DepoDetail, each saved on the server. */
    public static void addDepo(YonetimMenu y, String... names) {
        y.ShowDepoList(null);
        DepoList list = next(y, DepoList.class);
        for (String name : names) {
            list.AddNewDepo(null);
            DepoDetail d = next(list, DepoDetail.class);
            type(d, R.id.DepoDetailDepoNameEditText, name);
            d.SaveDepo(null);
            waitUntil(d::isFinishing);
        }
    }

    /** Adds the kasas one by one from KasaList through KasaDetail, each saved on the server. */
    public static void addKasa(YonetimMenu y, String... names) {
        y.ShowKasaList(null);
        KasaList list = next(y, KasaList.class);
        for (String name : names) {
            list.AddNewKasa(null);
            KasaDetail k = next(list, KasaDetail.class);
            type(k, R.id.KasaDetailKasaNameEditText, name);
            k.SaveKasa(null);
            waitUntil(k::isFinishing);
        }
    }

    /** Types a new user into UserListDetail: username, name, surname, the password twice, group (spinner position). */
    public static UserListDetail fillUser(UserListDetail u, String username, String name, String surname, String pass, int group) {
        int[] ids = {R.id.UserListDetailUserNameEditText, R.id.UserListDetailNameEditText, R.id.UserListDetailSurNameEditText,
                R.id.UserListDetailPassEditText, R.id.UserListDetailPass2EditText};
        String[] values = {username, name, surname, pass, pass};
        for (int i = 0; i < ids.length; i++) type(u, ids[i], values[i]);
        ((Spinner) u.findViewById(R.id.UserListDetailUserGroupSpinner)).setSelection(group);
        return u;
    }

    /** Adds a user from the loaded user list through UserListDetail, saved on the server. */
    public static void addUser(YeniUserList list, String username, String name, String surname, String pass, int group) {
        waitUntil(() -> ((ListView) list.findViewById(R.id.userListView)).getAdapter() != null);
        list.AddNewUser(null);
        UserListDetail u = fillUser(next(list, UserListDetail.class), username, name, surname, pass, group);
        u.SaveUser(null);
        waitUntil(u::isFinishing);
    }

    /** The intent the screen shared last through the system chooser. */
    public static Intent shared(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The named sheet of the Excel file a share intent carries. */
    public static HSSFSheet sheet(Intent send, String name) throws IOException {
        return new HSSFWorkbook(new FileInputStream(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())).getSheet(name);
    }

    /** A sheet row's cells, joined with |. */
    public static String cells(Row row) {
        List<String> out = new ArrayList<>();
        row.forEach(c -> out.add(c.getStringCellValue()));
        return String.join("|", out);
    }
}
