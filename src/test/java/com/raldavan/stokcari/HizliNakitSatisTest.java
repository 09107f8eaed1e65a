/*
 * Exercises the fast cash-sale screen from the operations menu: choosing depot, register and
 * stock, scanning after a camera-permission prompt, adding banknote payments, then saving with
 * kaydetCik or kaydetDevam. BelgeTest.Ses is installed as a Robolectric shadow for the test, and
 * BelgeTest.durum checks register and stock totals after each sale.
 */
package com.raldavan.stokcari;

import android.os.Looper;
import android.widget.ListView;

import com.raldavan.stokcari.DTO.Belge;
import com.raldavan.stokcari.StokCariDb.SCDB;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Set;

import me.dm7.barcodescanner.zbar.Result;

import static com.raldavan.stokcari.BelgeTest.durum;
import static com.raldavan.stokcari.BelgeTest.tl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HizliNakitSatisTest extends AppTestBase {

    @Test
    @Config(shadows = BelgeTest.Ses.class)
    public void fastCashSaleAddsPaymentShowsChangeAndSaves() {
        MenuActivity menu = BelgeTest.hazirla(this);
        SCDB db = new SCDB(menu);
        islemMenu im = islem(menu);
        im.ShowHizliNakitSatis(null);
        // The thread set from BelgeTest.timerlar is taken before the screen opens, so threads the
        // screen starts can be told apart later.
        Set<Thread> timerlar = BelgeTest.timerlar();
        ActivityController<HizliNakitSatis> c = open(im, HizliNakitSatis.class);
        HizliNakitSatis h = c.get();
        // Saving with no stock line is refused with a toast.
        h.kaydetCik(null);
        assertEquals("En az bir stok eklenmeli.", ShadowToast.getTextOfLatestToast());
        sec(h, R.id.hizliSatisAutoCompleteVerenDepo, "Ana Depo");
        sec(h, R.id.hizliSatisAutoCompleteKasa, "Merkez Kasa");
        sec(h, R.id.hizliSatisAutoCompleteStok, "S1");
        shadowOf(h.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA, true); // denied once
        // The first scan request asks for the camera; after the grant, the same call is made again
        // with the permission held.
        h.barcodeac(null);
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(h).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(h.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        h.barcodeac(null);
        Result r = new Result();
        BelgeTest.Ses.acik = 0;
        r.setContents("222");
        // The same scan result is handled twice.
        h.handleResult(r);
        h.handleResult(r);
        h.odemeekle5(null);
        h.odemeekle10(null);
        h.odemeekle20(null);
        h.odemeekle50(null);
        h.odemeekle100(null);
        h.odemeekle200(null);
        // Each payment button adds its value to the amount field: 5+10+20+50+100+200 = 385, shown
        // with a dot decimal.
        assertEquals("385.00", text(h, R.id.editTextHizliSatisOdemeTutari));
        // The total updates asynchronously, hence the wait; change is payment minus total, 385 -
        // 15 = 370, shown with comma decimals.
        waitUntil(() -> text(h, R.id.textViewhizliSatisToplamtutar).equals("15,00"));
        assertEquals("370,00", text(h, R.id.textViewhizliSatisParaUstu));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, BelgeTest.Ses.acik);
        h.kaydetCik(null);
        assertTrue(h.isFinishing());
        c.pause().stop().destroy();
        // Waits until every thread BelgeTest.timerlar reports was already alive before the screen
        // opened, so timers the screen started have ended with it.
        waitUntil(() -> timerlar.containsAll(BelgeTest.timerlar()));
        Belge b = db.GetBelgeList().get(0);
        // The sale is saved as document type 2; the whole total goes to the register, with a
        // profit of 5.
        assertEquals(2, b.belgetype);
        tl("15", b.toplamtutar);
        tl("15", b.kasabalance);
        tl("5", b.kar);
        assertEquals("Ayşe Market 0.00, Bora Ltd 0.00, Merkez Kasa 15.00, Yedek Kasa 0.00, Armut -2 0; Elma -1 0; ", durum(db));

        im.ShowHizliNakitSatis(null);
        HizliNakitSatis h2 = next(im, HizliNakitSatis.class);
        // A new fast sale starts with the depot and register used by the previous one.
        assertEquals("Ana Depo", text(h2, R.id.hizliSatisAutoCompleteVerenDepo));
        assertEquals("Merkez Kasa", text(h2, R.id.hizliSatisAutoCompleteKasa));
        sec(h2, R.id.hizliSatisAutoCompleteStok, "S1");
        // kaydetDevam saves, finishes, and starts a fresh screen with no line list but the same
        // depot; one S1 raised the register from 15 to 18, so S1 sells for 3.
        h2.kaydetDevam(null);
        assertTrue(h2.isFinishing());
        HizliNakitSatis h3 = next(h2, HizliNakitSatis.class);
        assertEquals(null, ((ListView) h3.findViewById(R.id.hizliSatisListView)).getAdapter());
        assertEquals("Ana Depo", text(h3, R.id.hizliSatisAutoCompleteVerenDepo));
        assertEquals("Ayşe Market 0.00, Bora Ltd 0.00, Merkez Kasa 18.00, Yedek Kasa 0.00, Armut -2 0; Elma -2 0; ", durum(db));
    }
}
