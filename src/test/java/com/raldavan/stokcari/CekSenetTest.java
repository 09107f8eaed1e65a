package com.raldavan.stokcari;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.DTO.Belge;
import com.raldavan.stokcari.StokCariDb.SCDB;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static com.raldavan.stokcari.BelgeTest.durum;
import static com.raldavan.stokcari.BelgeTest.sec;
import static com.raldavan.stokcari.BelgeTest.tl;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CekSenetTest extends AppTestBase {

    static CekSenetDetail cek(CekSenetList list, int item) {
        list.findViewById(R.id.imageButtonCekSenetPop).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        return next(list, CekSenetDetail.class);
    }

    static void onayla(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void receivedAndIssuedChequesMoveBalancesAsCollectionAndPayment() {
        MenuActivity menu = BelgeTest.hazirla(this);
        SCDB db = new SCDB(menu);
        menu.ShowislemMenu(null);
        islemMenu im = next(menu, islemMenu.class);
        im.ShowCekSenetList(null);
        CekSenetList list = next(im, CekSenetList.class);

        CekSenetDetail d = cek(list, R.id.ceksenetPopAlinan);
        assertEquals("Alınan Çek/Senet", ((TextView) d.findViewById(R.id.cekSenetDetailsubject)).getText().toString());
        assertEquals("Parayı Alan Kasa", ((TextView) d.findViewById(R.id.textViewCekVerenKasa)).getText().toString());
        d.SaveCekSenet(null);
        assertEquals(" Ödeme tutarı girilmeli. ", ShadowToast.getTextOfLatestToast());
        type(d, R.id.cekSenetEditTextTutar, "100");
        d.SaveCekSenet(null);
        assertEquals(" Para alan kasa seçilmeli. ", ShadowToast.getTextOfLatestToast());
        sec(d, R.id.cekSenetAutoCompleteCari, "C1");
        sec(d, R.id.CekSenetAutoCompleteVerenKasa, "Merkez Kasa");
        d.showDateTimePickerAlis(null);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, 2, 15);
        onayla(date);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        onayla(time);
        d.SaveCekSenet(null);
        waitUntil(d::isFinishing);
        Belge b = db.GetBelgeList().get(0);
        assertEquals(10, b.belgetype);
        assertEquals("15.03.2024 10:30", Cevir.UtctoStrDateUzun(b.belgetarihi));
        assertEquals(db.GetCariList(1).get(0).uuid, b.cariuuid);
        assertEquals(0, b.verenkasaid);
        tl("100", b.kasabalance);
        tl("-100", b.caribalance);
        assertEquals("Ayşe Market -100.00, Bora Ltd 0.00, Merkez Kasa 100.00, Yedek Kasa 0.00, Armut 0 0; Elma 0 0; ", durum(db));

        d = cek(list, R.id.ceksenetPopVerilen);
        assertEquals("Parayı Veren Kasa", ((TextView) d.findViewById(R.id.textViewCekVerenKasa)).getText().toString());
        sec(d, R.id.cekSenetAutoCompleteCari, "C2");
        sec(d, R.id.CekSenetAutoCompleteVerenKasa, "Yedek Kasa");
        type(d, R.id.cekSenetEditTextTutar, "40");
        d.SaveCekSenet(null);
        waitUntil(d::isFinishing);
        assertEquals("Ayşe Market -100.00, Bora Ltd 40.00, Merkez Kasa 100.00, Yedek Kasa -40.00, Armut 0 0; Elma 0 0; ", durum(db));
    }
}
