/*
 * Covers account setup and sessions: company registration with its password and username checks,
 * login with wrong and right passwords, the session stored in the user SharedPreferences, resuming
 * it when the login screen opens, logout, and changing the password. Screens are built with
 * Robolectric.buildActivity or reached through AppTestBase helpers, and errors are read either as
 * toasts or, through waitForAlert, as dialogs.
 */
package com.raldavan.stokcari;

import android.content.SharedPreferences;
import android.view.View;

import com.raldavan.stokcari.Constant.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    @Test
    public void registerChecksPasswordsAndUsername() {
        Register screen = Robolectric.buildActivity(Register.class).setup().get();
        type(screen, R.id.unvanEditText, "Deneme Ltd");
        type(screen, R.id.usernameEditText, "ali");
        type(screen, R.id.passEditText, "gizli1");
        type(screen, R.id.pass2EditText, "gizli2");
        // Mismatched passwords are refused with a toast and the form stays open.
        screen.RegisterCompany(null);
        assertEquals("Parolalar uyumsuz", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        register("Deneme Ltd", "info@deneme.com", "ali", "gizli1");
        assertEquals("Kayıt tamamlandı. Lütfen giriş yapınız.", ShadowToast.getTextOfLatestToast());

        Register again = Robolectric.buildActivity(Register.class).setup().get();
        type(again, R.id.unvanEditText, "Başka AŞ");
        type(again, R.id.usernameEditText, "ali");
        type(again, R.id.passEditText, "x");
        type(again, R.id.pass2EditText, "x");
        // A username already registered is refused in a dialog, even under a different company
        // title.
        again.RegisterCompany(null);
        assertEquals("Bu kullanıcı adı kullanılıyor.", waitForAlert());
    }

    @Test
    public void loginStoresSessionAndShowsManagement() {
        register("Deneme Ltd", "info@deneme.com", "ali", "gizli1");
        login wrong = Robolectric.buildActivity(login.class).setup().get();
        type(wrong, R.id.loginUserNameEditText, "ali");
        type(wrong, R.id.loginPassEditText, "yanlis");
        wrong.Login(null);
        assertEquals("Kullanıcı Adı veya Şifre Hatası", waitForAlert());

        MenuActivity menu = login("ali", "gizli1");
        // The user who registered the company sees the management button.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.buttonYonetim).getVisibility());
        SharedPreferences p = userData();
        // The session is stored as exactly ten preference entries, among them the user's ids,
        // group 100 and a non-empty loginkey, while the typed password sits in
        // Constant.SabitUser.pass.
        assertEquals(10, p.getAll().size());
        assertEquals("ali", p.getString("username", ""));
        assertEquals("aliAd", p.getString("name", ""));
        assertEquals("aliSoyad", p.getString("surname", ""));
        assertEquals(100, p.getInt("groupid", 0));
        assertTrue(p.getInt("id", 0) > 0 && p.getInt("companyid", 0) > 0);
        assertFalse(p.getString("loginkey", "").isEmpty());
        assertEquals("gizli1", Constant.SabitUser.pass);
    }

    @Test
    public void savedSessionResumesWithoutTyping() {
        registerAndLogin("Deneme Ltd", "ali", "gizli1");
        int id = Constant.SabitUser.id;
        // With the in-memory user cleared, opening the login screen with nothing typed still goes
        // straight to MenuActivity and restores the same user from the stored session.
        Constant.SabitUser = null;
        login screen = Robolectric.buildActivity(login.class).setup().get();
        next(screen, MenuActivity.class);
        assertTrue(screen.isFinishing());
        assertEquals(id, Constant.SabitUser.id);
        assertEquals("ali", Constant.SabitUser.username);
        assertEquals(100, Constant.SabitUser.groupid);
    }

    @Test
    public void logoutClearsSession() {
        MenuActivity menu = registerAndLogin("Deneme Ltd", "ali", "gizli1");
        menu.ShowKullaniciBilgileriGuncelle(null);
        UserProfil profil = next(menu, UserProfil.class);
        // Logout zeroes the stored id, empties the loginkey and resets the in-memory user to id 0
        // with no username.
        profil.Logout(null);
        next(profil, login.class);
        assertEquals(0, userData().getInt("id", -1));
        assertEquals("", userData().getString("loginkey", null));
        assertEquals(0, Constant.SabitUser.id);
        assertNull(Constant.SabitUser.username);
    }

    @Test
    public void changePassword() {
        MenuActivity menu = registerAndLogin("Deneme Ltd", "ali", "gizli1");
        menu.ShowKullaniciBilgileriGuncelle(null);
        UserProfil profil = next(menu, UserProfil.class);
        type(profil, R.id.userProfilPassEditText, "yanlis");
        type(profil, R.id.userProfilNewPassEditText, "yeni1");
        type(profil, R.id.userProfilNewPass2EditText, "yeni1");
        // A wrong current password is refused in a dialog.
        profil.ChangePass(null);
        assertEquals("Eski sifre hatalı.", waitForAlert());

        type(profil, R.id.userProfilPassEditText, "gizli1");
        // With the right current password, the change sends the user back to the login screen.
        profil.ChangePass(null);
        waitForNext(profil, login.class);
        assertTrue(profil.isFinishing());

        login old = Robolectric.buildActivity(login.class).setup().get();
        type(old, R.id.loginUserNameEditText, "ali");
        type(old, R.id.loginPassEditText, "gizli1");
        // The old password no longer logs in, and the new one does.
        old.Login(null);
        assertEquals("Kullanıcı Adı veya Şifre Hatası", waitForAlert());
        login("ali", "yeni1");
    }
}
