/*
 * Robolectric tests for the Alis document screen across document types 1 to 9. They check saved
 * totals, profit, cari and kasa balances, depot stock, save-time validation, barcode scanning,
 * editing, the rendered document and deletion. hazirla builds the shared fixture: a logged-in
 * user, two depots and two kasas synced from the test server, two caris and two stock cards. belge
 * opens a document screen by its menu button, kaydet saves it and returns the BelgeGoster that
 * follows, and durum flattens every balance into one string so a whole ledger state is compared at
 * once. BelgePaylasTest reuses hazirla, satis, belge, kaydet and cari.
 */
package com.raldavan.stokcari;

import android.content.DialogInterface;
import android.media.ToneGenerator;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Belge;
import com.raldavan.stokcari.DTO.BelgeRow;
import com.raldavan.stokcari.DTO.Cari;
import com.raldavan.stokcari.DTO.Depo;
import com.raldavan.stokcari.DTO.Kasa;
import com.raldavan.stokcari.DTO.Stok;
import com.raldavan.stokcari.StokCariDb.SCDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BelgeTest extends AppTestBase {

    /** Admin logged in; depots and kasas made on the server and synced; two caris and two stock cards. */
    static MenuActivity hazirla(AppTestBase t) {
        // These ids are static and outlive a test, so they are zeroed before any screen opens to
        // keep every test starting alike.
        Constant.sonSecilenVerenDepoid = Constant.sonSecilenAlanKasaid = 0;
        MenuActivity menu = t.registerAndLogin("Dukkan", "ali", "gizli1");
        // The loop waits for each screen to finish before the next one is built, so the two saves
        // do not overlap.
        for (String ad : new String[]{"Ana Depo", "Yan Depo"}) {
            DepoDetail s = Robolectric.buildActivity(DepoDetail.class).setup().get();
            type(s, R.id.DepoDetailDepoNameEditText, ad);
            s.SaveDepo(null);
            waitUntil(s::isFinishing);
        }
        for (String ad : new String[]{"Merkez Kasa", "Yedek Kasa"}) {
            KasaDetail s = Robolectric.buildActivity(KasaDetail.class).setup().get();
            type(s, R.id.KasaDetailKasaNameEditText, ad);
            s.SaveKasa(null);
            waitUntil(s::isFinishing);
        }
        Constant.simdisenkronize = 0; // the service's own first tick then stays idle
        SCDB db = new SCDB(menu);
        // Waits until both depots and both kasas are authorized locally and the user record has a
        // name; that name later appears as aliAd aliSoyad on documents.
        sync(() -> db.GetYetkiliDepoList().size() == 2 && db.GetYetkiliKasaList().size() == 2
                && db.GetUserByid(Constant.SabitUser.id).name != null);
        cari("C1", "Ayşe Market");
        cari("C2", "Bora Ltd");
        // Columns follow the ids below in order: code, name, barcode, purchase price, first sale
        // price. Elma is bought at 2 and sold at 3, Armut at 4 and 6, and every later total rests
        // on these prices.
        for (String[] st : new String[][]{{"S1", "Elma", "111", "2", "3"}, {"S2", "Armut", "222", "4", "6"}}) {
            StokDetail s = Robolectric.buildActivity(StokDetail.class).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            int[] ids = {R.id.StokDetailstokkoduEditText, R.id.StokDetailstoknameEditText, R.id.StokDetailbarkodEditText,
                    R.id.StokDetailAlisFiyatiEditText, R.id.StokDetailSatisFiyati1EditText};
            for (int i = 0; i < ids.length; i++) type(s, ids[i], st[i]);
            s.SaveStok(null);
        }
        return menu;
    }

    /** Saves a cari typed into CariDetail opened on its own. */
    static void cari(String kod, String unvan) {
        CariDetail s = Robolectric.buildActivity(CariDetail.class).setup().get();
        type(s, R.id.CariDetailCariKoduEditText, kod);
        type(s, R.id.CariDetailUnvanEditText, unvan);
        s.SaveCari(null);
    }

    /** The controller of the screen belge opened last. */
    static ActivityController<Alis> acik;

    /** Opens the document screen of the given type from the operations menu, by its button. */
    static Alis belge(MenuActivity menu, int type) {
        // The buttons sit in the first child of the content root's first child, so type 1 clicks
        // the first button and type 9 the ninth. The controller is kept in acik so a test can
        // later take the screen through its lifecycle.
        islemMenu im = islem(menu);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) im.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        buttons.getChildAt(type - 1).performClick();
        return (acik = open(im, Alis.class)).get();
    }

    /** The live threads of java.util.Timer. */
    static Set<Thread> timerlar() {
        // java.util.Timer names its threads Timer-N by default, which is how they are picked out
        // here.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    /** Counts the tone generators made and not yet released. */
    @Implements(ToneGenerator.class)
    public static class Ses extends ShadowToneGenerator {
        static int acik;

        /**
         * Each constructed generator raises acik and each release lowers it, so 0 means every tone
         * made since the reset has been released.
         */
        @Implementation
        protected void __constructor__(int stream, int volume) {
            acik++;
        }

        @Implementation
        protected void release() {
            acik--;
        }
    }

    /**
     * Assumes the save passes validation; next then returns the BelgeGoster that SaveBelge
     * started.
     */
    static BelgeGoster kaydet(Alis a) {
        a.SaveBelge(null);
        return next(a, BelgeGoster.class);
    }

    static Belge belgesi(BelgeGoster g) {
        // BelgeGoster carries the document's uuid as an intent extra, which reloads the saved
        // Belge with its rows.
        return new SCDB(g).GetBelgeByuuid(g.getIntent().getStringExtra("uuid"));
    }

    /** Cari and kasa balances, then the stock of each card in each depot. */
    static String durum(SCDB db) {
        // In the output, Elma 10 0 means 10 in the first listed depot, Ana Depo, and 0 in Yan
        // Depo. setScale(2) without a rounding mode throws if a balance needs more than two
        // decimals.
        StringBuilder s = new StringBuilder();
        for (Cari c : db.GetCariList(1)) s.append(c.unvani).append(' ').append(c.balance.setScale(2)).append(", ");
        for (Kasa k : db.GetYetkiliKasaList()) s.append(k.kasaname).append(' ').append(k.balance.setScale(2)).append(", ");
        for (Stok st : db.GetStokList(1)) {
            s.append(st.stokname);
            for (Depo d : db.GetYetkiliDepoList())
                s.append(' ').append(db.GetDepoStokBystokuuidanddepoid(st.uuid, d.id).miktar.stripTrailingZeros().toPlainString());
            s.append("; ");
        }
        return s.toString();
    }

    static void tl(String expected, BigDecimal actual) {
        // BigDecimal.equals counts scale, so both sides are set to two places, which makes 20 and
        // 20.00 compare equal.
        assertEquals(new BigDecimal(expected).setScale(2), actual.setScale(2));
    }

    @Test
    public void purchaseAndSaleMoveStockCashAndCari() {
        MenuActivity menu = hazirla(this);
        SCDB db = new SCDB(menu);
        // Type 1 with 10 Elma at purchase price 2 and the Armut row cancelled gives a total of 20.
        // 5 is paid from Merkez Kasa, and the unpaid 15 lands on Ayşe Market as -15.
        Alis a = belge(menu, 1);
        sec(a, R.id.alisAutoCompleteCari, "C1");
        sec(a, R.id.alisAutoCompleteDepo, "Ana Depo");
        sec(a, R.id.alisAutoCompleteVerenKasa, "Merkez Kasa");
        sec(a, R.id.alisAutoCompleteStok, "S1");
        sec(a, R.id.alisAutoCompleteStok, "S2");
        ((EditText) satir(a, R.id.alisatisListView, 0).findViewById(R.id.editTextbelgealissatisMiktar)).setText("10");
        satir(a, R.id.alisatisListView, 1).findViewById(R.id.buttonbelgealissatisCancel).performClick();
        type(a, R.id.alisEditTextOdeme, "5");
        Belge b = belgesi(kaydet(a));
        assertEquals(1, b.belgetype);
        tl("20", b.toplamtutar);
        tl("5", b.kasabalance);
        tl("-15", b.caribalance);
        assertEquals(2, b.belgerowlist.size());
        assertEquals("Ayşe Market -15.00, Bora Ltd 0.00, Merkez Kasa -5.00, Yedek Kasa 0.00, Armut 0 0; Elma 10 0; ", durum(db));

        // Type 2 sells 4 of the 10 Elma at 3: total 12, discount 1, paid 8. The cari moves by 12 -
        // 1 - 8 = 3, from -15 to -12, and profit is 4 × (3 - 2) - 1 = 3.
        a = belge(menu, 2);
        sec(a, R.id.alisAutoCompleteCari, "C1");
        sec(a, R.id.alisAutoCompleteVerenDepo, "Ana Depo");
        sec(a, R.id.alisAutoCompleteKasa, "Merkez Kasa");
        // The stock entry is picked by a label that includes the on-hand quantity, 10 after the
        // purchase.
        sec(a, R.id.alisAutoCompleteStok, "S1 Elma (10 Adet)");
        ((EditText) satir(a, R.id.alisatisListView, 0).findViewById(R.id.editTextbelgealissatisMiktar)).setText("4");
        type(a, R.id.alisEditTextIndirim, "1");
        type(a, R.id.alisEditTextOdeme, "8");
        b = belgesi(kaydet(a));
        tl("12", b.toplamtutar);
        tl("1", b.indirim);
        tl("3", b.caribalance);
        tl("3", b.kar);
        assertEquals("Ayşe Market -12.00, Bora Ltd 0.00, Merkez Kasa 3.00, Yedek Kasa 0.00, Armut 0 0; Elma 6 0; ", durum(db));
    }

    @Test
    public void transferCollectionPaymentAndKasaTransfer() {
        MenuActivity menu = hazirla(this);
        // Type 3 moves Elma from Ana Depo to Yan Depo; picking S1 twice moves 2, giving Elma -2 2.
        Alis a = belge(menu, 3);
        sec(a, R.id.alisAutoCompleteVerenDepo, "Ana Depo");
        sec(a, R.id.alisAutoCompleteDepo, "Yan Depo");
        sec(a, R.id.alisAutoCompleteStok, "S1");
        sec(a, R.id.alisAutoCompleteStok, "S1");
        kaydet(a);
        // Type 4 puts 50 into Merkez Kasa and -50 on Bora Ltd. Type 5 pays 20 out of Yedek Kasa
        // and adds 20 to the cari, leaving -30.
        a = belge(menu, 4);
        sec(a, R.id.alisAutoCompleteCari, "C2");
        sec(a, R.id.alisAutoCompleteKasa, "Merkez Kasa");
        type(a, R.id.alisEditTextOdeme, "50");
        Belge b = belgesi(kaydet(a));
        tl("50", b.kasabalance);
        tl("-50", b.caribalance);
        a = belge(menu, 5);
        sec(a, R.id.alisAutoCompleteCari, "C2");
        sec(a, R.id.alisAutoCompleteVerenKasa, "Yedek Kasa");
        type(a, R.id.alisEditTextOdeme, "20");
        tl("20", belgesi(kaydet(a)).caribalance);
        // Type 6 moves 10 from Merkez Kasa to Yedek Kasa: Merkez 50 - 10 = 40, Yedek -20 + 10 =
        // -10.
        a = belge(menu, 6);
        sec(a, R.id.alisAutoCompleteKasa, "Yedek Kasa");
        sec(a, R.id.alisAutoCompleteVerenKasa, "Merkez Kasa");
        type(a, R.id.alisEditTextOdeme, "10");
        kaydet(a);
        assertEquals("Ayşe Market 0.00, Bora Ltd -30.00, Merkez Kasa 40.00, Yedek Kasa -10.00, Armut 0 0; Elma -2 2; ", durum(new SCDB(menu)));
    }

    @Test
    public void returnsAndWaste() {
        MenuActivity menu = hazirla(this);
        // Type 7 takes one Armut out of Ana Depo for Ayşe Market at its purchase price 4, with no
        // profit.
        Alis a = belge(menu, 7);
        sec(a, R.id.alisAutoCompleteCari, "C1");
        sec(a, R.id.alisAutoCompleteVerenDepo, "Ana Depo");
        sec(a, R.id.alisAutoCompleteStok, "S2");
        Belge b = belgesi(kaydet(a));
        tl("4", b.caribalance);
        tl("0", b.kar);
        // Type 8 brings one Elma into Yan Depo from Ayşe Market at sale price 3, so the cari gets
        // -3 and profit is 2 - 3 = -1.
        a = belge(menu, 8);
        sec(a, R.id.alisAutoCompleteCari, "C1");
        sec(a, R.id.alisAutoCompleteDepo, "Yan Depo");
        sec(a, R.id.alisAutoCompleteStok, "S1");
        b = belgesi(kaydet(a));
        tl("-3", b.caribalance);
        tl("-1", b.kar);
        // Type 9 takes that Elma back out of Yan Depo, valued at purchase price 2, with profit -2
        // and no cari. Ayşe Market ends at 4 - 3 = 1.
        a = belge(menu, 9);
        sec(a, R.id.alisAutoCompleteVerenDepo, "Yan Depo");
        sec(a, R.id.alisAutoCompleteStok, "S1");
        b = belgesi(kaydet(a));
        tl("2", b.toplamtutar);
        tl("-2", b.kar);
        assertEquals("Ayşe Market 1.00, Bora Ltd 0.00, Merkez Kasa 0.00, Yedek Kasa 0.00, Armut -1 0; Elma 0 0; ", durum(new SCDB(menu)));
    }

    @Test
    public void saveChecksRefuseBadInput() {
        MenuActivity menu = hazirla(this);
        Alis a = belge(menu, 2);
        // Checks run in a fixed order, each toast naming the first unmet rule: a stock row, then
        // the giving depot, then a cari or full payment, then the receiving kasa.
        a.SaveBelge(null);
        assertEquals("En az bir stok eklenmeli.", ShadowToast.getTextOfLatestToast());
        sec(a, R.id.alisAutoCompleteStok, "S1");
        a.SaveBelge(null);
        assertEquals("Malı veren depo seçilmeli. ", ShadowToast.getTextOfLatestToast());
        sec(a, R.id.alisAutoCompleteVerenDepo, "Ana Depo");
        a.SaveBelge(null);
        assertEquals("Bakiye hesabı için cari hesap seçilmeli veya islem tutarı tamamen kapatılmalı. ", ShadowToast.getTextOfLatestToast());
        // Paying 3 covers the one Elma at 3, so no cari is needed and the kasa check is reached.
        type(a, R.id.alisEditTextOdeme, "3");
        a.SaveBelge(null);
        assertEquals("Parayı alan kasa seçilmeli. ", ShadowToast.getTextOfLatestToast());
        a = belge(menu, 3);
        sec(a, R.id.alisAutoCompleteStok, "S1");
        sec(a, R.id.alisAutoCompleteVerenDepo, "Ana Depo");
        sec(a, R.id.alisAutoCompleteDepo, "Ana Depo");
        a.SaveBelge(null);
        assertEquals("Malı alan depo ile malı veren depo farklı olmalı. ", ShadowToast.getTextOfLatestToast());
        // Type 6 needs an amount before it looks at the kasas, and type 7 needs a cari even with
        // stock and depot set.
        a = belge(menu, 6);
        a.SaveBelge(null);
        assertEquals(" Ödeme tutarı girilmeli. ", ShadowToast.getTextOfLatestToast());
        type(a, R.id.alisEditTextOdeme, "5");
        sec(a, R.id.alisAutoCompleteKasa, "Merkez Kasa");
        sec(a, R.id.alisAutoCompleteVerenKasa, "Merkez Kasa");
        a.SaveBelge(null);
        assertEquals(" Para alan kasa ve para veren kasa aynı olamaz ", ShadowToast.getTextOfLatestToast());
        a = belge(menu, 7);
        sec(a, R.id.alisAutoCompleteStok, "S1");
        sec(a, R.id.alisAutoCompleteVerenDepo, "Ana Depo");
        a.SaveBelge(null);
        assertEquals("Cari hesabı seçilmeli ", ShadowToast.getTextOfLatestToast());
        // None of the refused saves wrote a document or opened another screen.
        assertTrue(new SCDB(menu).GetBelgeList().isEmpty());
        assertNull(shadowOf(a.getApplication()).getNextStartedActivity());
    }

    @Test
    @Config(shadows = Ses.class)
    public void barcodeScanAddsRowThenCounts() {
        MenuActivity menu = hazirla(this);
        // Timer threads alive before the screen opens, so only the ones started afterwards are
        // waited on at the end.
        Set<Thread> timerlar = timerlar();
        Alis a = belge(menu, 2);
        // The first call asks for CAMERA. After one refusal it asks again with a new request, and
        // only once the permission is granted does the scan layout appear.
        a.barcodeac(null);
        ShadowActivity.PermissionsRequest ilk = shadowOf(a).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.CAMERA, ilk.requestedPermissions[0]);
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA, true); // denied once
        a.barcodeac(null);
        assertNotSame(ilk, shadowOf(a).getLastRequestedPermission());
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        a.barcodeac(null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayoutBarcodeScan).getVisibility());
        me.dm7.barcodescanner.zbar.Result r = new me.dm7.barcodescanner.zbar.Result();
        // Counting starts here so only tones from the scans are tracked.
        Ses.acik = 0;
        // The two 222 scans land on one Armut row with quantity 2 and subtotal 2 × 6 = 12,00; 999
        // matches no barcode and adds nothing.
        for (String code : new String[]{"222", "222", "999"}) {
            r.setContents(code);
            a.handleResult(r);
        }
        ListView list = a.findViewById(R.id.alisatisListView);
        assertEquals(1, list.getAdapter().getCount());
        View row = satir(a, R.id.alisatisListView, 0);
        assertEquals("Armut ", text(row, R.id.textViewbelgealissatisStokName));
        assertEquals("2", text(row, R.id.editTextbelgealissatisMiktar));
        assertEquals("12,00", text(row, R.id.textViewbelgealisatisAltToplam));
        // After 500 ms on the main looper, every tone generator made by the scans must be
        // released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, Ses.acik);
        a.Geri(null);
        // After destroy through the kept controller, the wait ends once every live Timer thread is
        // one that existed before the screen opened.
        acik.pause().stop().destroy();
        waitUntil(() -> timerlar.containsAll(timerlar()));
    }

    /** A sale of 2 Elma and 1 Armut to Ayşe Market from Ana Depo into Merkez Kasa: total 12, discount 1, paid 4. */
    static BelgeGoster satis(MenuActivity menu) {
        // Picking S1 twice gives 2 Elma and S2 gives 1 Armut: 2 × 3 + 6 = 12, and the cari keeps
        // 12 - 1 - 4 = 7.
        Alis a = belge(menu, 2);
        sec(a, R.id.alisAutoCompleteCari, "C1");
        sec(a, R.id.alisAutoCompleteVerenDepo, "Ana Depo");
        sec(a, R.id.alisAutoCompleteKasa, "Merkez Kasa");
        sec(a, R.id.alisAutoCompleteStok, "S1");
        sec(a, R.id.alisAutoCompleteStok, "S1");
        sec(a, R.id.alisAutoCompleteStok, "S2");
        type(a, R.id.alisEditTextIndirim, "1");
        type(a, R.id.alisEditTextOdeme, "4");
        return kaydet(a);
    }

    @Test
    public void editMovesBalancesOffOldCariAndKasa() {
        MenuActivity menu = hazirla(this);
        SCDB db = new SCDB(menu);
        BelgeGoster g = satis(menu);
        assertEquals("Ayşe Market 7.00, Bora Ltd 0.00, Merkez Kasa 4.00, Yedek Kasa 0.00, Armut -1 0; Elma -2 0; ", durum(db));
        // Editing clears the cari and kasa, then picks Bora Ltd, Yedek Kasa and 3 Elma. The new
        // total 3 × 3 + 6 = 15, less 1 and 4, gives Bora 10. Ayşe Market and Merkez Kasa return to
        // 0, and Elma drops by one more.
        g.BelgeAyrintisi(null);
        Alis a = next(g, Alis.class);
        assertEquals("Ayşe Market", text(a, R.id.alisAutoCompleteCari));
        a.autoCompletecaricancelbutton(null);
        sec(a, R.id.alisAutoCompleteCari, "C2");
        a.autoCompleteKasacancelbutton(null);
        sec(a, R.id.alisAutoCompleteKasa, "Yedek Kasa");
        ((EditText) satir(a, R.id.alisatisListView, 0).findViewById(R.id.editTextbelgealissatisMiktar)).setText("3");
        kaydet(a);
        assertEquals("Ayşe Market 0.00, Bora Ltd 10.00, Merkez Kasa 0.00, Yedek Kasa 4.00, Armut -1 0; Elma -3 0; ", durum(db));
    }

    @Test
    public void belgeGosterShowsTitlePartiesRowsTotals() {
        MenuActivity menu = hazirla(this);
        BelgeGoster g = satis(menu);
        // Tags are replaced by spaces and whitespace collapsed, so the fragments can be matched as
        // plain text across table cells.
        String text = shadowOf((android.webkit.WebView) g.findViewById(R.id.belgeGosterWebView)).getLastLoadDataWithBaseURL().data
                .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
        for (String part : new String[]{"Satış Cari Hesap: Ayşe Market Tarih:", "Düzenleyen: aliAd aliSoyad",
                "Elma 2 Adet 3,00 6,00 Armut 1 Adet 6,00 6,00 Toplam Tutar 12,00 İndirim 1,00 Ödeme 4,00 Cari Güncel Bakiye 7,00"})
            assertTrue(text, text.contains(part));
    }

    @Test
    public void deleteDeactivatesDocumentAndRowsAndBalancesDropIt() {
        MenuActivity menu = hazirla(this);
        BelgeGoster g = satis(menu);
        assertEquals(View.VISIBLE, g.findViewById(R.id.buttonbelgesil).getVisibility());
        // Confirming the dialog's positive button deletes the document. It and each of its rows
        // stay in SCDB with isactive 0, and every balance and stock goes back to 0.
        g.BelgeSil(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(g::isFinishing);
        Belge b = belgesi(g);
        assertEquals(0, b.isactive);
        for (BelgeRow r : b.belgerowlist) assertEquals(0, r.isactive);
        assertEquals("Ayşe Market 0.00, Bora Ltd 0.00, Merkez Kasa 0.00, Yedek Kasa 0.00, Armut 0 0; Elma 0 0; ", durum(new SCDB(menu)));
    }
}
