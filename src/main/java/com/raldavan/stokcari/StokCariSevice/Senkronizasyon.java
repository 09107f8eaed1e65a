/*
 * Runs a background Service that keeps the local SCDB database in step with a remote web service.
 * A Timer task runs every 10 seconds on the Timer's own thread and counts ticks in
 * Constant.servissayac. When the tick interval is reached or Constant.simdisenkronize asks for it,
 * and the device is online, it posts two requests through one Volley queue. The first, from
 * Senkronizet, carries Depo, Kasa, Cari, Stok, User, Belge, BelgeRow and Mesaj data; the second,
 * from SenkronizetForRut, carries Rut and RutRow data. Each request sends the last update times
 * and the locally pending rows, and the replies are saved through SCDB. Hesapla drains the
 * recalculation sets held in Constant every sixth tick and after each main sync, and a reply
 * status of 22 clears the stored login and opens the login screen.
 */
package com.raldavan.stokcari.StokCariSevice;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Belge;
import com.raldavan.stokcari.DTO.BelgeRow;
import com.raldavan.stokcari.DTO.Cari;
import com.raldavan.stokcari.DTO.Depo;
import com.raldavan.stokcari.DTO.Kasa;
import com.raldavan.stokcari.DTO.Mesaj;
import com.raldavan.stokcari.DTO.Rut;
import com.raldavan.stokcari.DTO.RutRow;
import com.raldavan.stokcari.DTO.Stok;
import com.raldavan.stokcari.DTO.User;
import com.raldavan.stokcari.R;
import com.raldavan.stokcari.StokCariDb.SCDB;
import com.raldavan.stokcari.SupportMessage;
import com.raldavan.stokcari.login;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Senkronizasyon extends Service {
    /**
     * Shared by the timer thread and the Volley response callbacks, so every read and save in this
     * class goes through this one instance.
     */
    SCDB db;
    Timer timer;
    Context context;
    /**
     * One queue serves both sync requests; requests are sent and answered asynchronously, so the
     * calls that add them return before any reply arrives.
     */
    RequestQueue requestQueue;


    @Override
    public void onCreate() {
        db = new SCDB(getApplicationContext());
        context = getApplicationContext();
        requestQueue = Volley.newRequestQueue(this);

        // Restores the current user from the "userData" preferences when the service starts
        // without one, for example after the process was restarted; a stored id of 0 means no
        // login was saved, so SabitUser is left as it was.
        if (Constant.SabitUser == null || Constant.SabitUser.id < 1) {
            SharedPreferences settings = getSharedPreferences("userData", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            int id = settings.getInt("id", 0);
            if (id > 0) {
                Constant.SabitUser = new User();
                Constant.SabitUser.id = settings.getInt("id", 0);
                Constant.SabitUser.groupid = settings.getInt("groupid", 0);
                Constant.SabitUser.companyid = settings.getInt("companyid", 0);
                Constant.SabitUser.loginkey = settings.getString("loginkey", "");
                Constant.SabitUser.username = settings.getString("username", "");
                Constant.SabitUser.name = settings.getString("name", "");
                Constant.SabitUser.surname = settings.getString("surname", "");
                Constant.SabitUser.kasalar = settings.getString("kasalar", "");
                Constant.SabitUser.depolar = settings.getString("depolar", "");
                Constant.SabitUser.yetkiler = settings.getString("yetkiler", "");
            }
        }

        // schedule with a period is fixed-delay execution: each run starts 10 seconds after the
        // previous run actually began, so the 7-second sleep below pushes later ticks back.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                SharedPreferences pref = context.getSharedPreferences("ayarlar", MODE_PRIVATE);
                // The interval is counted in ticks, not seconds: the default of 60 ticks at 10
                // seconds each is 10 minutes, and the 5 * 60 override below is 300 ticks, or 50
                // minutes.
                int Data_senkron_suresi = pref.getInt("senkronsuresi", 60);

                // With a single user in the local database, sync every 300 ticks
                try {
                    // Any exception from the user lookup is ignored, and the interval read from
                    // preferences is kept.
                    if (Constant.SabitUser != null) {
                        if (db.GetUserList(1).size() == 1) {
                            Data_senkron_suresi = 5 * 60;
                        }
                    }
                } catch (Exception ex) {
                }

                Constant.servissayac++;

                // The sync gate below needs Constant.sonmenugiris, compared on the counter's
                // scale, to be greater than the counter minus 360, that is, within the last 360
                // ticks, one hour at this period. Example: counter 720 and interval 60 give 720 %
                // 60 == 0 and a limit of 360, so a sonmenugiris of 400 lets the sync run and 300
                // does not.
                int sinirsayac = Constant.servissayac - (6 * 60);

                // A forced sync (simdisenkronize == 1) still needs the recent-menu check. The flag
                // is cleared only once the device is online, so a forced sync made while offline
                // waits for the next online tick.
                if ((Constant.servissayac % Data_senkron_suresi == 0 || Constant.simdisenkronize == 1) && Constant.sonmenugiris > sinirsayac) {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                    if (Constant.isOnlineNoMessage(cm)) {
                        Constant.simdisenkronize = 0;
                        Senkronizet();
                        // Both requests are queued asynchronously; the sleep only delays queuing
                        // the Rut request by 7 seconds after the main one, and it blocks this
                        // timer thread while it waits.
                        SystemClock.sleep(7000);
                        SenkronizetForRut();

                    }
                }

                // Every 6 ticks, that is once a minute, pending balance recalculations run even
                // when no sync took place.
                if (Constant.servissayac % 6 == 0) {
                    Hesapla();
                }
            }
        }, 0, 1000 * 10); // 1000*10 10 sn de bir

    }

    /**
     * synchronized because it is called from the timer thread and from the main-sync response
     * callback. Each set is drained through its iterator: every id is recalculated by SCDB and
     * then removed, so an id is processed once per queuing.
     */
    public synchronized void Hesapla() {
        if (Constant.SabitUser != null && Constant.SabitUser.id >= 1) {
            Set<String> sCariList = Constant.CariCalculate;
            for (Iterator<String> it = sCariList.iterator(); it.hasNext(); ) {
                String cariuuid = it.next();
                db.caribalanceHesapla(cariuuid);
                it.remove();
            }

            Set<Integer> sKasaList = Constant.KasaCalculate;
            for (Iterator<Integer> it = sKasaList.iterator(); it.hasNext(); ) {
                int kasaid = it.next();
                db.kasaBalanceHesapla(kasaid);
                it.remove();
            }

            Set<String> sStokList = Constant.StokCalculate;
            for (Iterator<String> it = sStokList.iterator(); it.hasNext(); ) {
                String stokuuid = it.next();
                db.depostokHesapla(stokuuid);
                it.remove();
            }

        }
    }

    /**
     * Sends nothing unless a user with id 1 or more is set. The request carries the last update
     * time of each table, so the server can return only newer rows, together with the rows waiting
     * to be uploaded.
     */
    public void Senkronizet() {
        if (Constant.SabitUser != null && Constant.SabitUser.id >= 1) {
            int lastDepoUpdatetime = db.GetDepoLastutime();
            int lastKasaUpdatetime = db.GetKasaLastutime();
            int lastCariUpdatetime = db.GetCariLastutime();
            int lastStokUpdatetime = db.GetStokLastutime();
            int lastUserUpdatetime = db.GetUserLastutime();
            int lastBelgeUpdatetime = db.GetBelgeLastutime();
            int lastBelgeRowUpdatetime = db.GetBelgeRowLastutime();
            int lastMesajUpdatetime = db.GetMesajLastutime();

            List<Cari> carilistforsend = db.GetCariListForSenkron();
            List<Stok> stoklistforsend = db.GetStokListForSenkron();
            List<Belge> belgelistforsend = db.GetBelgeListForSenkron();
            List<BelgeRow> belgerowlistforsend = db.GetBelgeRowListForSenkron();
            List<Mesaj> mesajlistforsend = db.GetMesajListForSenkron();

            // If any put below throws, the error is only printed and the request is still sent
            // with whatever fields were already added.
            JSONObject wsJsonOb = Constant.getWSJsonOb();

            try {
                Gson datagson = new Gson();

                wsJsonOb.put("metod", "senkron");

                wsJsonOb.put("depoUtime", lastDepoUpdatetime);
                wsJsonOb.put("kasaUtime", lastKasaUpdatetime);
                wsJsonOb.put("cariUtime", lastCariUpdatetime);
                wsJsonOb.put("stokUtime", lastStokUpdatetime);
                wsJsonOb.put("userUtime", lastUserUpdatetime);
                wsJsonOb.put("belgeUtime", lastBelgeUpdatetime);
                wsJsonOb.put("belgeRowUtime", lastBelgeRowUpdatetime);
                wsJsonOb.put("mesajUtime", lastMesajUpdatetime);

                // Each list is serialized by Gson into a JSON string and stored as a string value,
                // not as a nested JSON array.
                wsJsonOb.put("cariList", datagson.toJson(carilistforsend).toString());
                wsJsonOb.put("stokList", datagson.toJson(stoklistforsend).toString());
                wsJsonOb.put("belgeList", datagson.toJson(belgelistforsend).toString());
                wsJsonOb.put("belgeRowList", datagson.toJson(belgerowlistforsend).toString());
                wsJsonOb.put("mesajRowList", datagson.toJson(mesajlistforsend).toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            String wsUrl = Constant.getWSAddress();

            // Volley sends a JsonObjectRequest that has a body and no explicit method as a POST of
            // wsJsonOb to the address from Constant.
            JsonObjectRequest request = new JsonObjectRequest(wsUrl, wsJsonOb, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        Gson gson = new Gson();

                        int islemDurum = jsonObject.getInt("status");
                        try {
                            // On status 1 each returned list is parsed and saved in turn. A
                            // missing key makes getString throw JSONException, which jumps to the
                            // outer catch: the lists already saved stay saved, the rest are
                            // skipped, and the response is not logged.
                            if (islemDurum == 1) {
                                Type depolistype = new TypeToken<ArrayList<Depo>>() {
                                }.getType();
                                Type kasalistype = new TypeToken<ArrayList<Kasa>>() {
                                }.getType();
                                Type carilistype = new TypeToken<ArrayList<Cari>>() {
                                }.getType();
                                Type stoklistype = new TypeToken<ArrayList<Stok>>() {
                                }.getType();
                                Type userlistype = new TypeToken<ArrayList<User>>() {
                                }.getType();
                                Type belgelistype = new TypeToken<ArrayList<Belge>>() {
                                }.getType();
                                Type belgerowlistype = new TypeToken<ArrayList<BelgeRow>>() {
                                }.getType();
                                Type mesajlistype = new TypeToken<ArrayList<Mesaj>>() {
                                }.getType();

                                Gson datagson = new Gson();

                                List<Depo> depolist = datagson.fromJson(jsonObject.getString("depo"), depolistype);
                                db.SaveDepoList(depolist);
                                List<Kasa> kasalist = datagson.fromJson(jsonObject.getString("kasa"), kasalistype);
                                db.SaveKasaList(kasalist);
                                List<Cari> carilist = datagson.fromJson(jsonObject.getString("cari"), carilistype);
                                db.SaveCariList(carilist);
                                List<Stok> stoklist = datagson.fromJson(jsonObject.getString("stok"), stoklistype);
                                db.SaveStokList(stoklist);
                                List<User> ulist = datagson.fromJson(jsonObject.getString("user"), userlistype);
                                db.SaveUserList(ulist);
                                List<Belge> belgelist = datagson.fromJson(jsonObject.getString("belge"), belgelistype);
                                db.SaveBelgeList(belgelist);
                                List<BelgeRow> belgerowlist = datagson.fromJson(jsonObject.getString("belgerow"), belgerowlistype);
                                db.SaveBelgeRowList(belgerowlist);
                                List<Mesaj> mesajlist = datagson.fromJson(jsonObject.getString("mesaj"), mesajlistype);
                                db.SaveMesajList(mesajlist);

                                // Recalculates after the saves so balances reflect the downloaded
                                // rows, then raises notifications for new incoming messages.
                                Hesapla();
                                MesajPushNotification(mesajlist);

                            } else if (islemDurum == 22) {
                                CikisYap();
                            }
                        } catch (JsonParseException e) {
                        }
                        VolleyLog.v("Response:%n %s", jsonObject.toString(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("Error: ", error.getMessage());
                }
            });
            requestQueue.add(request);
        }
    }

    /**
     * Same request and response pattern as Senkronizet, for Rut and RutRow only, with method
     * "snkrnrut"; it makes no Hesapla call and raises no notifications.
     */
    public void SenkronizetForRut() {
        if (Constant.SabitUser != null && Constant.SabitUser.id >= 1) {
            int lastrutUpdatetime = db.GetRutLastutime();
            int lastrutrowUpdatetime = db.GetRutRowLastutime();

            List<Rut> rutlistforsend = db.GetRutListForSenkron();
            List<RutRow> rutrowlistforsend = db.GetRutRowListForSenkron();

            JSONObject wsJsonOb = Constant.getWSJsonOb();

            try {
                Gson datagson = new Gson();
                wsJsonOb.put("metod", "snkrnrut");
                wsJsonOb.put("rutUtime", lastrutUpdatetime);
                wsJsonOb.put("rutRowUtime", lastrutrowUpdatetime);
                wsJsonOb.put("rutList", datagson.toJson(rutlistforsend).toString());
                wsJsonOb.put("rutRowList", datagson.toJson(rutrowlistforsend).toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            String wsUrl = Constant.getWSAddress();

            JsonObjectRequest request = new JsonObjectRequest(wsUrl, wsJsonOb, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        Gson gson = new Gson();

                        int islemDurum = jsonObject.getInt("status");
                        try {
                            if (islemDurum == 1) {
                                Type rutlistype = new TypeToken<ArrayList<Rut>>() {
                                }.getType();
                                Type rutrowlistype = new TypeToken<ArrayList<RutRow>>() {
                                }.getType();
                                Gson datagson = new Gson();
                                List<Rut> rutlist = datagson.fromJson(jsonObject.getString("rut"), rutlistype);
                                db.SaveRutList(rutlist);
                                List<RutRow> rutrowlist = datagson.fromJson(jsonObject.getString("rutrow"), rutrowlistype);
                                db.SaveRutRowList(rutrowlist);

                            } else if (islemDurum == 22) {
                                CikisYap();
                            }
                        } catch (JsonParseException e) {
                        }
                        VolleyLog.v("Response:%n %s", jsonObject.toString(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("Error: ", error.getMessage());
                }
            });
            requestQueue.add(request);
        }
    }

    /**
     * commit writes the cleared preferences at once, so a service restart in onCreate finds id 0
     * and does not restore the user.
     */
    private void CikisYap() {

        SharedPreferences settings = getSharedPreferences("userData", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("username", "");
        editor.putString("loginkey", "");
        editor.putInt("id", 0);
        editor.putInt("companyid", 0);
        editor.putString("name", "");
        editor.putString("surname", "");
        editor.putInt("groupid", 0);
        editor.putString("kasalar", "");
        editor.putString("depolar", "");
        editor.commit();

        // SabitUser is replaced by a new User rather than set to null, so later null checks pass
        // and only the id check decides whether a sync runs.
        Constant.SabitUser=new User();

        Intent I = new Intent(this, login.class);
        // The login activity is started from a Service context, outside any activity task, which
        // requires FLAG_ACTIVITY_NEW_TASK.
        I.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(I);

    }

    /**
     * Notifies only unread messages addressed to the current user that have a non-zero updatetime.
     * Each message is then saved with updatetime 0 and isread 1, so a message notified here is
     * skipped if it is seen again.
     */
    private void MesajPushNotification(List<Mesaj> mesajlist) {
        for (Mesaj Msj : mesajlist) {
            if (Msj.isread == 0 && Msj.touserid == Constant.SabitUser.id) {
                //mesaja push göndermek için
                if (Msj.updatetime != 0) {
                    SendMessagePushNotification(Msj.mesaj);
                    Msj.updatetime = 0;
                    Msj.isread = 1;
                    db.SaveMesaj(Msj);
                }
            }
        }
    }

    /**
     * Tapping the notification opens SupportMessage; auto-cancel removes the notification when it
     * is tapped.
     */
    private void SendMessagePushNotification(String messagestr) {

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(Senkronizasyon.this).setSmallIcon(R.drawable.ic_message).setContentTitle("Ornekapp Ticari - Destek").setContentText(messagestr).setOngoing(false);
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(notificationSound);
        mBuilder.setSmallIcon(R.drawable.ic_message);
        Intent resultIntent = new Intent(Senkronizasyon.this, SupportMessage.class);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(Senkronizasyon.this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Every message uses notification id 1, so when several arrive in one sync only the last
        // one stays visible.
        mNotificationManager.notify(1, mBuilder.build());

    }

    @Override
    public void onDestroy() {
        // Queues one last main sync before the timer stops; its reply is handled later by the
        // request queue, after this method has returned.
        Senkronizet();
        timer.cancel();

        Toast.makeText(this, "Servis Durduruldu.", Toast.LENGTH_LONG).show();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }
}
