package com.raldavan.stokcari;

import android.view.View;

import com.raldavan.stokcari.Constant.Constant;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppTestBase {

    @Test
    public void adminLogsIn() {
        MenuActivity menu = registerAndLogin("Deneme Ltd", "ali", "gizli1");
        assertEquals(100, Constant.SabitUser.groupid);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.buttonYonetim).getVisibility());
    }
}
