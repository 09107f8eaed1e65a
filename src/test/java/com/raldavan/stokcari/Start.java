package com.raldavan.stokcari;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wsbuss.WsBussServer;

/**
 * The start (README): starts the replacement server, launches login under Robolectric pointed at
 * it and prints what the screen shows. Not part of the test run (surefire takes *Test classes).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        WsBussServer server = new WsBussServer(0);
        server.start();
        System.setProperty("stokcari.ws", "http://127.0.0.1:" + server.getPort() + "/otom/");
        System.out.println("server: " + System.getProperty("stokcari.ws"));
        login screen = Robolectric.buildActivity(login.class).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        print(screen.findViewById(android.R.id.content));
        server.stop();
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            System.out.println("  " + v.getClass().getSimpleName() + ": " + t.getText() + (t.getHint() != null ? " [" + t.getHint() + "]" : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
