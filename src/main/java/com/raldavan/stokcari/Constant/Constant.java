/*
 * Holds app-wide mutable state in static fields, along with the helpers that act on it: the
 * logged-in user, the company, the shared lists and several ids and counters used across screens.
 * getWSAddress builds the service URL with AppVersion in its path, and getWSJsonOb copies
 * SabitUser's credentials into a fresh request object. Service result codes go through HataBul to
 * a modal alert. A session error there logs out via CikisYap, which wipes the saved preferences,
 * resets SabitUser and restarts at the login screen. The remaining helpers check connectivity and
 * size a ListView to its content.
 */
package com.raldavan.stokcari.Constant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldavan.stokcari.DTO.Company;
import com.raldavan.stokcari.DTO.Depo;
import com.raldavan.stokcari.DTO.Kasa;
import com.raldavan.stokcari.DTO.User;
import com.raldavan.stokcari.DTO.UserDepo;
import com.raldavan.stokcari.DTO.UserGroup;
import com.raldavan.stokcari.DTO.UserKasa;
import com.raldavan.stokcari.login;

import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class Constant {

    /**
     * Sent as "appversion" in every request object and also placed in the service path by
     * getWSAddress, so changing it changes both.
     */
    public static int AppVersion=3;

    public static HashSet<String> deee = new HashSet<String>();

    public static HashSet<String> CariCalculate = new HashSet<String>();

    public static HashSet<String> StokCalculate = new HashSet<String>();

    public static HashSet<Integer> KasaCalculate = new HashSet<Integer>();

    public static List<UserGroup> UserGroupList; //Hazır user grouplar
    public static List<User> UserList; //. kendinin dışındaki userlar

    public static List<Depo> DepoList; //tüm depolar
    public static List<UserDepo> UserDepoList; // usera ait depolar

    public static List<Kasa> KasaList; //Tüm kasalar
    public static List<UserKasa> UserKasaList; //Usera ait kasalar

    public static int servissayac = 0;

    public static int simdisenkronize = 0;

    public static int sonmenugiris = 0;

    public static int sonSecilenVerenKasaid = 0;

    public static int sonSecilenAlanKasaid = 0;

    public static int sonSecilenVerenDepoid = 0;

    public static int sonSecilenAlanDepoid = 0;

    /**
     * Read by getWSJsonOb for credentials and replaced with an empty User by CikisYap; it may be
     * null before login, which getWSJsonOb tolerates.
     */
    public static User SabitUser;

    public static Company Company; //Firma bilgisi

    public static String getWSAddress(){
        // The system property stokcari.ws points the app at another server, e.g. the replacement in stubs/.
        return System.getProperty("stokcari.ws", "https://stokapp.example/otom/")+AppVersion+"/wsbuss.php"; //canlı
    }

    /**
     * Builds a dialog with a red, centred title. Because setCancelable is false, the back button
     * does not close it and only OK does.
     */
    static public void showAlert(Activity myactivity, String message) {
        TextView title = new TextView(myactivity);
        title.setText("Hata");
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.RED);
        title.setTextSize(20);
        AlertDialog.Builder builder = new AlertDialog.Builder(myactivity);
        builder.setCustomTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Any code not listed here, including 0, falls through to the generic "Belirsiz Hata" message.
     */
    public static void HataBul(int sonuc_servis, Activity activity) {
        if (sonuc_servis == 2) {
            showAlert(activity, "Kullanıcı Adı veya Şifre Hatası");
        } else if (sonuc_servis == 22) {
            showAlert(activity, "Oturum Hatası Lütfen tekrar giriş yapınız.");
            // Code 22 is the only one that also logs out; the alert is shown first, then the task
            // is finished and the login screen started.
            Constant.CikisYap(activity);
        } else if (sonuc_servis == 33) {
            showAlert(activity, "Yetkisiz işlem.");
        } else if (sonuc_servis == 101) {
            showAlert(activity, "Bu mail adresi kullanılıyor.");
        } else if (sonuc_servis == 102) {
            showAlert(activity, "Bu kullanıcı adı kullanılıyor.");
        } else if (sonuc_servis == 103) {
            showAlert(activity, "Lütfen geçerli bir E-Mail adresi yazınız.");
        } else if (sonuc_servis == 104) {
            showAlert(activity, "Kullanıcı adı geçersiz lütfen kontrol ediniz.");
        } else if (sonuc_servis == 106) {
            showAlert(activity, "Şifre geçersiz.");
        } else if (sonuc_servis == 107) {
            showAlert(activity, "Lütfen şirket ünvanını yazınız.");
        } else if (sonuc_servis == 201) {
            showAlert(activity, "Eski sifre hatalı.");
        } else {
            showAlert(activity, "Belirsiz Hata");
        }
    }

    public static void CikisYap(Activity activity) {
        // Keys are overwritten with empty strings and zeros rather than removed, so readers later
        // see "" or 0 instead of absent values. commit writes synchronously before the activity
        // stack is torn down.
        SharedPreferences.Editor editor = activity.getSharedPreferences("userData", Context.MODE_PRIVATE).edit();
        editor.putString("username", "");
        editor.putString("loginkey", "");
        editor.putInt("id", 0);
        editor.putInt("companyid", 0);
        editor.putString("name", "");
        editor.putString("surname", "");
        editor.putInt("groupid", 0);
        editor.putString("kasalar", "");
        editor.putString("depolar", "");
        editor.putString("yetkiler", "");
        editor.commit();
        Constant.SabitUser = new User();
        Intent i = new Intent(activity.getApplicationContext(), login.class);
        // finishAffinity closes this activity and those below it in the same task, so back
        // navigation cannot return to a logged-in screen.
        activity.finishAffinity();
        activity.startActivity(i);
    }

    public static JSONObject getWSJsonOb() {
        JSONObject jsonObject = new JSONObject();
        String keyuser = "";
        String keypass = "";
        String keyloginkey = "";
        // Each credential defaults to an empty string when SabitUser or the field is null, so the
        // request always carries all three keys.
        if (Constant.SabitUser != null) {
            if (Constant.SabitUser.username != null) {
                keyuser = Constant.SabitUser.username;
            }
            if (Constant.SabitUser.pass != null) {
                keypass = Constant.SabitUser.pass;
            }
            if (Constant.SabitUser.loginkey != null) {
                keyloginkey = Constant.SabitUser.loginkey;
            }
        }
        try {
            jsonObject.put("keyusername", keyuser);
            jsonObject.put("keypass", keypass);
            jsonObject.put("loginkey", keyloginkey);
            jsonObject.put("appversion", AppVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns true for a connected or connecting network; otherwise it shows an alert on the given
     * activity and returns false.
     */
    public static boolean isOnline(ConnectivityManager cm,Activity activity) {
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        Constant.showAlert(activity, "Lütfen İnternet Bağlantısını Kotrol Ediniz");
        return false;
    }

    /**
     * Runs the same check as isOnline but silently, for callers that must not pop a dialog.
     */
    public static boolean isOnlineNoMessage(ConnectivityManager cm) {//burada mesaj çıkmasın diye
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false and leaves the view untouched when no adapter is set.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                // Each item is measured with a width of at most 500dp converted to pixels (e.g.
                // 1000px at density 2.0) and an unbounded height. The height therefore reflects
                // content wrapped at that width.
                float px = 500 * (listView.getResources().getDisplayMetrics().density);
                item.measure(View.MeasureSpec.makeMeasureSpec((int) px, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers; an empty list has none.
            int totalDividersHeight = listView.getDividerHeight() *
                    Math.max(numberOfItems - 1, 0);

            // Get padding
            int totalPadding = listView.getPaddingTop() + listView.getPaddingBottom();

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // With three items of 40px, a 2px divider and 10px top and bottom padding, the height
            // is 120 + 4 + 20 = 144px.
            params.height = totalItemsHeight + totalDividersHeight + totalPadding;
            listView.setLayoutParams(params);
            // requestLayout triggers a new layout pass so the new height takes effect.
            listView.requestLayout();
            return true;

        } else {
            return false;
        }

    }
}
