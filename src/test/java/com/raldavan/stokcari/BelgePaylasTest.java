package com.raldavan.stokcari;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelUuid;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrintManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BelgePaylasTest extends AppTestBase {

    /** Plays the host's print system, which answers nothing under Robolectric: it takes the job and ends it in the given state. */
    @Implements(PrintManager.class)
    public static class YaziciSistemi {
        static String is;
        static PrintAttributes ayar;
        static int durum;
        @RealObject PrintManager real;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            is = name;
            ayar = attributes;
            return ReflectionHelpers.callConstructor(PrintJob.class,
                    ClassParameter.from(PrintJobInfo.class, getPrintJobInfo(null)), ClassParameter.from(PrintManager.class, real));
        }

        @Implementation
        protected PrintJobInfo getPrintJobInfo(PrintJobId id) {
            PrintJobInfo info = ReflectionHelpers.callConstructor(PrintJobInfo.class);
            info.setState(durum);
            return info;
        }
    }

    /** Keeps what the app writes to a Bluetooth socket. */
    static class Kayit extends PipedOutputStream {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();

        @Override
        public synchronized void write(int x) {
            b.write(x);
        }

        @Override
        public synchronized void write(byte[] d, int o, int n) {
            b.write(d, o, n);
        }

        synchronized String yazi() {
            return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    static Kayit kaydet(BluetoothSocket socket) {
        Kayit k = new Kayit();
        shadowOf(socket).setOutputStream(k);
        return k;
    }

    /** The user allows Bluetooth on the system's enable request. */
    static void etkinlestir(Activity a) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, r.intent.getAction());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
    }

    /** The screens' message when the printer cannot be connected. */
    static final String HATA = "Bağlantı kurulamadı lütfen cihazı kontrol ediniz.";

    static void sirali(String s, String... parts) {
        int at = 0;
        for (String p : parts) {
            at = s.indexOf(p, at);
            assertTrue(p + " in " + s, at >= 0);
        }
    }

    @Test
    @Config(shadows = YaziciSistemi.class)
    public void sharesAsImageAndAsPdf() {
        BelgeGoster g = BelgeTest.satis(BelgeTest.hazirla(this));
        android.view.View web = g.findViewById(R.id.belgeGosterWebView);
        ReflectionHelpers.setField(web, "mRight", 320); // the WebView provider under Robolectric sizes nothing
        ReflectionHelpers.setField(web, "mBottom", 400);
        g.Paylas(null);
        ShadowActivity.PermissionsRequest ilk = shadowOf(g).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ilk.requestedPermissions[0]);
        shadowOf(g.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true); // denied once
        g.Paylas(null);
        assertNotSame(ilk, shadowOf(g).getLastRequestedPermission());
        shadowOf(g.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowContentResolver media = shadowOf(g.getContentResolver());
        Uri uri = Uri.parse("content://media/external/images/media/1");
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        media.registerOutputStream(uri, image);
        g.onRequestPermissionsResult(111, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent send = shared(g);
        assertEquals("image/jpeg", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(image.size() > 0);

        YaziciSistemi.durum = PrintJobInfo.STATE_COMPLETED;
        g.PaylasPDF(null);
        assertTrue(YaziciSistemi.is.startsWith("Print"));
        assertEquals(PrintAttributes.MediaSize.ISO_A5, YaziciSistemi.ayar.getMediaSize());
        assertEquals("Yazıcıya Gönderildi", ShadowToast.getTextOfLatestToast());
        YaziciSistemi.durum = PrintJobInfo.STATE_FAILED;
        g.PaylasPDF(null);
        assertEquals("Yazdırma Hatası", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printsOnPairedBluetoothPrinter() throws Exception {
        MenuActivity menu = BelgeTest.hazirla(this);
        BelgeGoster g = BelgeTest.satis(menu);
        g.PaylasBT(null);
        assertEquals("Ayarlar -> Bluetooth Yazıcı Ayarları ekranından yazıcıyı ayarlayınız.", ShadowToast.getTextOfLatestToast());

        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("Yazici");
        shadowOf(printer).setUuids(new ParcelUuid[]{ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB")});
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        ActivityController<BluetoothYazAyar> c = Robolectric.buildActivity(BluetoothYazAyar.class).setup();
        BluetoothYazAyar ayar = c.get();
        type(ayar, R.id.ustBilgiEditText, "DUKKAN\nTel 123");
        type(ayar, R.id.altBilgiEditText, "Iyi gunler");
        ayar.btCihazbul(null);
        etkinlestir(ayar);
        ListView list = ayar.findViewById(R.id.bluetoothCihazListView);
        assertEquals("Yazici\n00:11:22:33:44:55", list.getAdapter().getItem(0));
        c.pause().stop().restart().resume(); // the user leaves and returns; discovery finds a printer whose services are not known yet
        BluetoothDevice yeni = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(yeni).setName("Yeni");
        ayar.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, yeni));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Yeni\n66:77:88:99:AA:BB", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        waitUntil(() -> HATA.equals(ShadowToast.getTextOfLatestToast()));
        list.performItemClick(null, 0, 0);
        TextView tanimli = ayar.findViewById(R.id.tanimliBluetoothYaziciEditText);
        waitUntil(() -> tanimli.getText().toString().equals("Yazici / 00:11:22:33:44:55"));
        BluetoothSocket ilk = BluetoothYazAyar.getSocket();
        ayar.Geri(null);
        c.pause().stop().destroy();
        assertFalse(ilk.isConnected());
        ShadowBluetoothDevice.reset(); // the shadow device keeps one socket for good; a printer opens a new one

        g.PaylasBT(null);
        etkinlestir(g);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        long end = System.currentTimeMillis() + 10000;
        while (BluetoothYazAyar.getSocket() == ilk || !BluetoothYazAyar.getSocket().isConnected()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        Kayit out = kaydet(BluetoothYazAyar.getSocket());
        waitUntil(() -> out.yazi().endsWith("Iyi gunler\n\n\n"));
        String s = out.yazi();
        assertTrue(s.startsWith("\u001b!\u0003\u001b!\u0008\u001ba\u0000DUKKAN\n\u001b!\u0008\u001ba\u0000Tel 123\n"));
        sirali(s, "             Satis\n", "Cari Hesap:", "Ayse Market\n", "Duzenleyen:", "aliAd aliSoyad\n",
                "\u001ba\u00002 Elma", "6,00\n", "\u001ba\u00001 Armut", "6,00\n", "Toplam Tutar:", "12,00\n", "Odeme", "4,00\n",
                "Indirim", "1,00\n", "Cari Guncel Bakiye:", "7,00\n", "\u001ba\u0000Iyi gunler\n");

        Alis a = BelgeTest.belge(menu, 6);
        sec(a, R.id.alisAutoCompleteKasa, "Yedek Kasa");
        sec(a, R.id.alisAutoCompleteVerenKasa, "Merkez Kasa");
        type(a, R.id.alisEditTextOdeme, "10");
        BelgeGoster g6 = BelgeTest.kaydet(a);
        Kayit out6 = kaydet(BluetoothYazAyar.getSocket());
        g6.PaylasBT(null);
        s = out6.yazi();
        sirali(s, "DUKKAN\n", "  Kasalar Arasi Para Transferi\n", "Alan Kasa:", "Yedek Kasa\n", "Veren Kasa:", "Merkez Kasa\n",
                "Odeme", "10,00\n", "Iyi gunler\n\n\n");
        assertFalse(s, s.contains("Tediye"));

        BelgeTest.cari("C3", "Karadeniz Toptan Gida Pazarlama Ltd Sti");
        a = BelgeTest.belge(menu, 4);
        sec(a, R.id.alisAutoCompleteCari, "C3");
        sec(a, R.id.alisAutoCompleteKasa, "Merkez Kasa");
        type(a, R.id.alisEditTextOdeme, "5");
        BelgeGoster g4 = BelgeTest.kaydet(a);
        Kayit out4 = kaydet(BluetoothYazAyar.getSocket());
        g4.PaylasBT(null);
        sirali(out4.yazi(), "Karadeniz Toptan Gida Pazarlama Ltd Sti\n", "Duzenleyen:", "Odeme", "5,00\n");

        shadowOf(printer).setUuids(null); // the system no longer holds the printer's services
        BluetoothYazAyar.getSocket().close();
        ShadowToast.reset();
        g4.PaylasBT(null);
        etkinlestir(g4);
        waitUntil(() -> HATA.equals(ShadowToast.getTextOfLatestToast()));
    }
}
