/*
 * Robolectric tests for the Ayarlar screen, the SupportMessage screen and TestActivity. Each test
 * drives an activity through its public button methods with a null view, then checks views, shared
 * preferences, the static Constant flags, the latest toast and SCDB rows. The support message
 * tests log in through registerAndLogin from AppTestBase. For incoming replies, the test server
 * answers first and a sync then brings the reply in.
 */
package com.raldavan.stokcari;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Mesaj;
import com.raldavan.stokcari.StokCariDb.SCDB;
import com.raldavan.stokcari.StokCariSevice.Senkronizasyon;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, support messages and the test screen. */
public class AyarlarTest extends AppTestBase {

    /**
     * Each call builds a new Ayarlar through create, start and resume, so a later call sees only
     * what an earlier instance stored.
     */
    private static Ayarlar ayarlar() {
        return Robolectric.buildActivity(Ayarlar.class).setup().get();
    }

    @Test
    public void syncIntervalIsSavedAndReadBack() {
        Ayarlar a = ayarlar();
        Spinner interval = a.findViewById(R.id.spinnerAutoSenkronizasyon);
        assertEquals(0, interval.getSelectedItemPosition());
        // Position 1 is saved as 180 under senkronsuresi in the ayarlar preferences when Geri
        // finishes the screen.
        interval.setSelection(1);
        a.Geri(null);
        assertTrue(a.isFinishing());
        assertEquals(180, a.getSharedPreferences("ayarlar", 0).getInt("senkronsuresi", 0));
        // A fresh instance must restore position 1 from the stored value, and its own Geri then
        // stores position 2 for the third instance to read.
        Ayarlar b = ayarlar();
        Spinner again = b.findViewById(R.id.spinnerAutoSenkronizasyon);
        assertEquals(1, again.getSelectedItemPosition());
        again.setSelection(2);
        b.Geri(null);
        assertEquals(2, ((Spinner) ayarlar().findViewById(R.id.spinnerAutoSenkronizasyon)).getSelectedItemPosition());
    }

    @Test
    public void syncNowSetsTheFlag() {
        // Constant.simdisenkronize is static, so this test needs it at 0 on entry.
        assertEquals(0, Constant.simdisenkronize);
        ayarlar().SimdiSenkronize(null);
        assertEquals(1, Constant.simdisenkronize);
        assertEquals("Senkronizasyon emri kaydedildi.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sentMessageShowsAsSent() {
        MenuActivity menu = registerAndLogin("Deneme Ltd", "ali", "gizli1");
        menu.ShowSupportMessage(null);
        SupportMessage s = next(menu, SupportMessage.class);
        ListView lv = s.findViewById(R.id.supportMessageListView);
        // A one-character message adds no row, so the count below stays 0.
        type(s, R.id.editTextSupportMessage, "a");
        s.SendMessage(null);
        assertEquals(0, lv.getAdapter().getCount());

        type(s, R.id.editTextSupportMessage, "Fatura basılmıyor");
        s.SendMessage(null);
        // After a send the input is cleared and the message is listed as outgoing: the Giden
        // layout shows and the Gelen one is gone.
        assertEquals("", text(s, R.id.editTextSupportMessage));
        assertEquals(1, lv.getAdapter().getCount());
        View row = satir(s, R.id.supportMessageListView, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.linearLayoutSupportMessageGidenRoot).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.linearLayoutSupportMessageGelenRoot).getVisibility());
        assertEquals("Fatura basılmıyor", text(row, R.id.textViewGiden));
        // The stored row carries touserid 0, the logged-in user as cuserid and an updatetime of 0.
        Mesaj m = new SCDB(s).GetMesajList().get(0);
        assertEquals(0, m.touserid);
        assertEquals(Constant.SabitUser.id, m.cuserid);
        assertEquals(0, m.updatetime);
    }

    @Test
    public void replyToTheUserShowsAsReceived() {
        MenuActivity menu = registerAndLogin("Deneme Ltd", "ali", "gizli1");
        // The reply reaches the device only through sync, which repeats until SCDB holds a
        // message.
        server.supportReply("ali", "Yeni sürümde düzeldi");
        SCDB db = new SCDB(menu);
        sync(() -> !db.GetMesajList().isEmpty());
        menu.ShowSupportMessage(null);
        SupportMessage s = next(menu, SupportMessage.class);
        View row = satir(s, R.id.supportMessageListView, 0);
        // Rows from the other side use the mirror layout: Gelen visible, Giden gone.
        assertEquals(View.VISIBLE, row.findViewById(R.id.linearLayoutSupportMessageGelenRoot).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.linearLayoutSupportMessageGidenRoot).getVisibility());
        assertEquals("Yeni sürümde düzeldi", text(row, R.id.textViewGelen));
    }

    @Test
    public void hesaplaMultipliesIntoTheThirdField() {
        TestActivity t = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Hesapla multiplies the first two fields, 2.5 × 4.1 = 10.25, and then overwrites the
        // second field with a fixed date-time text.
        type(t, R.id.editTextbir, "2.5");
        type(t, R.id.editTextiki, "4.1");
        t.Hesapla(null);
        assertEquals("10.25", text(t, R.id.editTextuc));
        assertEquals("11-11-1999 12:12:55", text(t, R.id.editTextiki));
        // On the second call that text cannot be parsed as a number, so the third field falls back
        // to 0.00 and the toast shows the parse error's message.
        t.Hesapla(null);
        assertEquals("0.00", text(t, R.id.editTextuc));
        assertEquals("For input string: \"11-11-1999 12:12:55\"", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fourthFieldKeepsTwoDecimals() {
        TestActivity t = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The fourth field keeps at most two decimals: 3.14159 becomes 3.14, while 12.5 and 1234
        // stay as typed.
        type(t, R.id.editTextdort, "3.14159");
        assertEquals("3.14", text(t, R.id.editTextdort));
        type(t, R.id.editTextdort, "12.5");
        assertEquals("12.5", text(t, R.id.editTextdort));
        type(t, R.id.editTextdort, "1234");
        assertEquals("1234", text(t, R.id.editTextdort));
    }

    @Test
    public void uuidStartsAndStopsTheSyncService() {
        TestActivity t = Robolectric.buildActivity(TestActivity.class).setup().get();
        ComponentName service = new ComponentName(t, Senkronizasyon.class);
        // With no service running, UUid starts Senkronizasyon.
        t.UUid(null);
        assertEquals(service, shadowOf(t.getApplication()).getNextStartedService().getComponent());

        // Listing the service as running in the ActivityManager shadow makes the next UUid stop it
        // instead.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = service;
        shadowOf(t.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        t.UUid(null);
        assertEquals(service, shadowOf(t.getApplication()).getNextStoppedService().getComponent());
    }
}
