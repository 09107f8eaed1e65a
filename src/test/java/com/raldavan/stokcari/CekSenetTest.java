/*
 * Tests the cheque and bond (çek/senet) screen opened from the operations menu's popup, with one
 * received and one issued instrument. Each is saved as a document that moves one cash register and
 * one customer balance. BelgeTest.hazirla supplies the customers, registers and stocks, and
 * BelgeTest.durum folds all their balances into one string, so each save can be checked in a
 * single comparison.
 */
package com.raldavan.stokcari;

import android.widget.PopupMenu;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.DTO.Belge;
import com.raldavan.stokcari.StokCariDb.SCDB;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.raldavan.stokcari.BelgeTest.durum;
import static com.raldavan.stokcari.BelgeTest.tl;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CekSenetTest extends AppTestBase {

    /**
     * Opens the list's popup, fires the chosen menu item straight through the shadow's click
     * listener, and returns the detail screen that item starts.
     */
    static CekSenetDetail cek(CekSenetList list, int item) {
        list.findViewById(R.id.imageButtonCekSenetPop).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        return next(list, CekSenetDetail.class);
    }

    @Test
    public void receivedAndIssuedChequesMoveBalancesAsCollectionAndPayment() {
        MenuActivity menu = BelgeTest.hazirla(this);
        SCDB db = new SCDB(menu);
        islemMenu im = islem(menu);
        im.ShowCekSenetList(null);
        CekSenetList list = next(im, CekSenetList.class);

        CekSenetDetail d = cek(list, R.id.ceksenetPopAlinan);
        assertEquals("Alınan Çek/Senet", text(d, R.id.cekSenetDetailsubject));
        assertEquals("Parayı Alan Kasa", text(d, R.id.textViewCekVerenKasa));
        // Validation checks the amount before the register: the first save fails on the missing
        // amount, the second on the missing register.
        d.SaveCekSenet(null);
        assertEquals(" Ödeme tutarı girilmeli. ", ShadowToast.getTextOfLatestToast());
        type(d, R.id.cekSenetEditTextTutar, "100");
        d.SaveCekSenet(null);
        assertEquals(" Para alan kasa seçilmeli. ", ShadowToast.getTextOfLatestToast());
        sec(d, R.id.cekSenetAutoCompleteCari, "C1");
        sec(d, R.id.CekSenetAutoCompleteVerenKasa, "Merkez Kasa");
        d.showDateTimePickerAlis(null);
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, so month 2 is stored and read back as month 03.
        c.set(2024, 2, 15, 10, 30);
        tarih(c);
        d.SaveCekSenet(null);
        waitUntil(d::isFinishing);
        Belge b = db.GetBelgeList().get(0);
        // A received instrument is saved with belgetype 10.
        assertEquals(10, b.belgetype);
        assertEquals("15.03.2024 10:30", Cevir.UtctoStrDateUzun(b.belgetarihi));
        assertEquals(db.GetCariList(1).get(0).uuid, b.cariuuid);
        assertEquals(0, b.verenkasaid);
        // Receiving 100 adds 100 to the register and takes 100 off the customer, as the durum line
        // shows for Merkez Kasa and Ayşe Market.
        tl("100", b.kasabalance);
        tl("-100", b.caribalance);
        assertEquals("Ayşe Market -100.00, Bora Ltd 0.00, Merkez Kasa 100.00, Yedek Kasa 0.00, Armut 0 0; Elma 0 0; ", durum(db));

        d = cek(list, R.id.ceksenetPopVerilen);
        assertEquals("Parayı Veren Kasa", text(d, R.id.textViewCekVerenKasa));
        sec(d, R.id.cekSenetAutoCompleteCari, "C2");
        sec(d, R.id.CekSenetAutoCompleteVerenKasa, "Yedek Kasa");
        type(d, R.id.cekSenetEditTextTutar, "40");
        d.SaveCekSenet(null);
        waitUntil(d::isFinishing);
        // Issuing 40 works the other way: Yedek Kasa drops to -40 and Bora Ltd rises to 40, while
        // the earlier balances and both stocks stay as they were.
        assertEquals("Ayşe Market -100.00, Bora Ltd 40.00, Merkez Kasa 100.00, Yedek Kasa -40.00, Armut 0 0; Elma 0 0; ", durum(db));
    }
}
