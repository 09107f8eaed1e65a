package com.raldavan.stokcari;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.raldavan.stokcari.Constant.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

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
        Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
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
}
