/*
 * Groups stateless helpers used across the app: key-value settings kept through the ConfigDao,
 * which is reached by casting the Application to core, plus shared preferences, timestamp and
 * month text, courier contact text, tariff ordering, common request parameters, screenshot
 * sharing, Volley queue shutdown and a reachability probe. The static URL fields and the CekHelper
 * static fields that buildRequestParams assigns are the only shared state. No method needs another
 * to be called first.
 */
package com.calvolia.cekresitarif.etc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvolia.cekresitarif.entity.AppSetting;
import com.calvolia.cekresitarif.entity.ConfigDao;
import com.calvolia.cekresitarif.entity.ShippingInfo;
import com.calvolia.cekresitarif.greenDAO.core;
import com.calvolia.cekresitarif.tarif.CekHelper;
import com.resta.cek_resta.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only static members and is used without an instance.
 */
public class ResiUtils {

    /** Addresses, as settings (Java system properties) defaulting to the given ones. */
    public static String server = System.getProperty("cekresitarif.server", "https://203.0.113.10");
    public static String jneSite = System.getProperty("cekresitarif.jne", "https://www.jne.co.id");
    /**
     * onlineHost is the name that isOnline resolves to decide whether the network is reachable.
     */
    public static String onlineHost = System.getProperty("cekresitarif.online", "www.google.com");
    /**
     * The three endpoint URLs are concatenated from server once, during class initialization, so
     * assigning a new server afterwards leaves them on the old one.
     */
    public static String resiUrl = server + "/r/index.v4.php";
    public static String tarifUrl = server + "/r/tarif/index.v4.php";
    public static String promoUrl = server + "/promo/api.php";

    /**
     * getCourierOffice compares these constant names against upper-cased codes, so codes match
     * regardless of letter case.
     */
    public enum CourierCode{
        JNE, JNE2, TIKI, POS, SICEPAT, WAHANA, PAHALA, JNT, NINJA, LIONPARCEL, PANDU, RPX, JET, FIRST, INDAH, ESL, SAP, DAKOTA, REX, NEX, NCS, NSS, PCP, IJX, ROSALIA, HERONA, ELTEHA, TIKINDO, JX, CITOX, CITYLINK, CAHAYA
    }

    public enum ParamKey {
        eks, error, resi, status, asal, tujuan, det, asal_tujuan, trc, trf, asalc, tujuanc, brt, harga1, harga2
    }


    /**
     * Returns true when a row was written. An existing entry with a non-null key is reused and
     * passed to update, and done is then set without checking update's outcome. Every other case
     * writes a new AppSetting through insert and counts as done only when insert returns a positive
     * number.
     */
    public static Boolean saveSetting(Application application, String key, String value){
        Boolean done = false;
        // A ClassCastException is thrown here if application is not a core.
        ConfigDao configDao = ((core) application).getDatabase().getConfigDao();
        AppSetting set;
        if(configDao.load(key) != null){
            // A stored row whose key is null is not reused; a new AppSetting is built, and the
            // branch below inserts it.
            set = (configDao.load(key).getKey() != null) ? configDao.load(key) : new AppSetting();
        } else {
            set = new AppSetting();
        }
        // Key and value are written onto whichever object was chosen, so an update stores the new
        // value over the existing row.
        set.setKey(key); set.setValue(value);
        // update the stored row if it exists, otherwise insert a new one
        if(configDao.load(key) != null){
            if (configDao.load(key).getKey() != null) {
                configDao.update(set);
                done = true;
            } else {
                if(configDao.insert(set) > 0){
                    done = true;
                }
            }
        } else {
            if(configDao.insert(set) > 0){
                done = true;
            }
        }
        return done;

    }

    /**
     * Keeps value under key in the application's default shared preferences.
     */
    public static void savePreference(Application application, String key, String value){
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so nothing reports success or failure.
        PreferenceManager.getDefaultSharedPreferences(application).edit().putString(key, value).apply();
    }

    public static String now(){
        // The pattern gives a zero-padded, 24-hour timestamp in the device's default locale and
        // time zone; buildRequestParams sends this string and derives a code from it.
        String now = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()).toString();
        return now;
    }


    /**
     * Returns an empty string when no row exists for key. An existing row's value is returned as
     * stored, which is null if null was saved.
     */
    public static String getSetting(final Application application, final String key){
        String value = "";
        ConfigDao configDao = ((core) application).getDatabase().getConfigDao();
        if(configDao.load(key) != null){
            value = configDao.load(key).getValue();
        }
        return value;
    }

    /**
     * Maps 1 to 12 onto three-letter month abbreviations, so 8 gives "Agu" and 12 gives "Des". Any
     * other number returns "-", and a null month throws NullPointerException when the switch
     * unboxes it.
     */
    public static String monthName(Integer month){
        String name = "-";

        switch (month){
            case 1:
                name = "Jan";
                break;
            case 2:
                name = "Feb";
                break;
            case 3:
                name = "Mar";
                break;
            case 4:
                name = "Apr";
                break;
            case 5:
                name = "Mei";
                break;
            case 6:
                name = "Jun";
                break;
            case 7:
                name = "Jul";
                break;
            case 8:
                name = "Agu";
                break;
            case 9:
                name = "Sep";
                break;
            case 10:
                name = "Okt";
                break;
            case 11:
                name = "Nov";
                break;
            case 12:
                name = "Des";
                break;
        }

        return name;
    }

    /**
     * code is upper-cased before each comparison, so "jne" and "Jne2" both resolve to the
     * kantor_jne string, and the first matching constant wins. A code that matches none, such as
     * "XYZ", gets the fixed fallback text, and a null code throws NullPointerException at the
     * first toUpperCase.
     */
    public static String getCourierOffice(String code, Activity activity){
        return (code.toUpperCase().equals(CourierCode.JNE.name())) ? activity.getString(R.string.kantor_jne) :
                (code.toUpperCase().equals(CourierCode.JNE2.name())) ? activity.getString(R.string.kantor_jne) :
                        (code.toUpperCase().equals(CourierCode.TIKI.name())) ? activity.getString(R.string.kantor_tiki) :
                                (code.toUpperCase().equals(CourierCode.POS.name())) ? activity.getString(R.string.kantor_pos):
                                        (code.toUpperCase().equals(CourierCode.SICEPAT.name())) ? activity.getString(R.string.kantor_sicepat):
                                                (code.toUpperCase().equals(CourierCode.WAHANA.name())) ? activity.getString(R.string.kantor_wahana):
                                                        (code.toUpperCase().equals(CourierCode.PAHALA.name())) ? activity.getString(R.string.kantor_pahala):
                                                                (code.toUpperCase().equals(CourierCode.JNT.name())) ? activity.getString(R.string.kantor_jnt):
                                                                        (code.toUpperCase().equals(CourierCode.NINJA.name())) ? activity.getString(R.string.kantor_ninja):
                                                                                (code.toUpperCase().equals(CourierCode.LIONPARCEL.name())) ? activity.getString(R.string.kantor_lion):
                                                                                        (code.toUpperCase().equals(CourierCode.PANDU.name())) ? activity.getString(R.string.kantor_pandu):
                                                                                                (code.toUpperCase().equals(CourierCode.RPX.name())) ? activity.getString(R.string.kantor_rpx):
                                                                                                        (code.toUpperCase().equals(CourierCode.JET.name())) ? activity.getString(R.string.kantor_jet):
                                                                                                                (code.toUpperCase().equals(CourierCode.FIRST.name())) ? activity.getString(R.string.kantor_first):
                                                                                                                        (code.toUpperCase().equals(CourierCode.INDAH.name())) ? activity.getString(R.string.kantor_indah):
                                                                                                                                (code.toUpperCase().equals(CourierCode.ESL.name())) ? activity.getString(R.string.kantor_esl):
                                                                                                                                        (code.toUpperCase().equals(CourierCode.SAP.name())) ? activity.getString(R.string.kantor_sap):
                                                                                                                                                (code.toUpperCase().equals(CourierCode.DAKOTA.name())) ? activity.getString(R.string.kantor_dakota):
                                                                                                                                                        (code.toUpperCase().equals(CourierCode.REX.name())) ? activity.getString(R.string.kantor_rex):
                                                                                                                                                                (code.toUpperCase().equals(CourierCode.NEX.name())) ? activity.getString(R.string.kantor_nex):
                                                                                                                                                                        (code.toUpperCase().equals(CourierCode.NCS.name())) ? activity.getString(R.string.kantor_ncs):
                                                                                                                                                                                (code.toUpperCase().equals(CourierCode.NSS.name())) ? activity.getString(R.string.kantor_nss):
                                                                                                                                                                                        (code.toUpperCase().equals(CourierCode.PCP.name())) ? activity.getString(R.string.kantor_pcp):
                                                                                                                                                                                                (code.toUpperCase().equals(CourierCode.IJX.name())) ? activity.getString(R.string.kantor_ijx):
                                                                                                                                                                                                        (code.toUpperCase().equals(CourierCode.ROSALIA.name())) ? activity.getString(R.string.kantor_rosalia):
                                                                                                                                                                                                                (code.toUpperCase().equals(CourierCode.HERONA.name())) ? activity.getString(R.string.kantor_herona):
                                                                                                                                                                                                                        (code.toUpperCase().equals(CourierCode.HERONA.name())) ? activity.getString(R.string.kantor_herona) :
                                                                                                                                                                                                                                (code.toUpperCase().equals(CourierCode.ELTEHA.name())) ? activity.getString(R.string.kantor_elteha) :
                                                                                                                                                                                                                                        (code.toUpperCase().equals(CourierCode.TIKINDO.name())) ? activity.getString(R.string.kantor_tikindo) :
                                                                                                                                                                                                                                                (code.toUpperCase().equals(CourierCode.CITOX.name())) ? activity.getString(R.string.kantor_citox) :
                                                                                                                                                                                                                                                        (code.toUpperCase().equals(CourierCode.CITYLINK.name())) ? activity.getString(R.string.kantor_citylink) :
                                                                                                                                                                                                                                                                (code.toUpperCase().equals(CourierCode.CAHAYA.name())) ? activity.getString(R.string.kantor_cahaya) :
                                                                                                                                                                                                                                                                        (code.toUpperCase().equals(CourierCode.JX.name())) ? activity.getString(R.string.kantor_jx) :
                                                                                                                                                                                                                                                                                "Informasi Customer Service Tidak Tersedia";
    }

    /**
     * Sorts the given list in place, ascending by estimate converted with Double.valueOf, and
     * returns that same list object. Estimates 3, 1.5 and 2 come out as 1.5, 2, 3. Equal estimates
     * compare as 0, and because Collections.sort is stable they keep their original order.
     */
    public static List<ShippingInfo> sortTariffs(List<ShippingInfo> list) {
        Collections.sort(list, new Comparator() {
            public int compare(Object a1, Object a2) {
                ShippingInfo a = (ShippingInfo) a1;
                ShippingInfo b = (ShippingInfo) a2;
                return compareEstimate(a, b);
            }

            private int compareEstimate(ShippingInfo a, ShippingInfo b) {

                if(Double.valueOf(a.getEstimate()) > Double.valueOf(b.getEstimate()))
                    return 1;
                if(Double.valueOf(a.getEstimate()) < Double.valueOf(b.getEstimate()))
                    return -1;
                return 0;
            }

        });
        return list;
    }

    /**
     * Builds a new map on each call holding the device id, two random numbers, a timestamp, a code
     * derived from that timestamp, and two fixed values.
     */
    public static Map<String, String> buildRequestParams(Application application) {
        Map<String, String> params = new HashMap<String, String>();
        String rand = String.valueOf(Math.random());
        String now = now();
        String rand2 = String.valueOf(Math.random());
        // These static fields are overwritten on every call, so afterwards they refer to the
        // application passed in most recently.
        CekHelper.appContext = application.getApplicationContext();
        CekHelper.application = application;
        // cde is computed from the same now string that is sent as nw, so the two values match
        // within one request.
        String cde = CekHelper.processCode(now);
        if(rand2 == null || rand2.equals("")){
            rand2 = "null";
        }

        // ai carries the device's ANDROID_ID read from secure settings.
        params.put("ai", Settings.Secure.getString(application.getContentResolver(),
                Settings.Secure.ANDROID_ID));
        // ma and ky are separate Math.random draws in [0, 1), each sent as its decimal string,
        // such as "0.4172...".
        params.put("ma", String.valueOf(rand2));
        params.put("ky", String.valueOf(rand));
        params.put("nw", String.valueOf(now));
        params.put("nq", cde);
        // vr and vc are fixed literals sent with every request and change only when edited here.
        params.put("vr", String.valueOf("7.0.9"));
        params.put("vc", String.valueOf(40));
        return params;
    }

    /**
     * Sends an ACTION_SEND intent directly, without wrapping it in a chooser, with the file
     * attached as EXTRA_STREAM through a file Uri. FLAG_ACTIVITY_NEW_TASK lets a context that is
     * not an Activity start it.
     */
    private static void shareImage(Context context, File file) {
        Intent intentShare = new Intent(Intent.ACTION_SEND);
        intentShare.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentShare.setType("image/jpeg");

        intentShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        context.startActivity(intentShare);
    }

    /**
     * Writes the window's root view as Pictures/CalvoLiaTarif/<fileName>.jpg, overwriting any
     * existing file of that name, then opens the share flow. Any failure, such as missing storage
     * access, is only logged and nothing is shared.
     */
    public static void saveScreenshot(Window window, Context context, String fileName){

        try {

            String path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).toString() +
                    "/" + "CalvoLiaTarif";

                //creating directory
            File dir = new File(path);
            //if the directory is not present then it will make directory
            if (!dir.exists()) {
                // mkdir creates only this last level and its result is not checked; if the
                // directory is still missing, the FileOutputStream below throws and the catch logs
                // it.
                dir.mkdir();
            }

            String mPath = path + '/' + fileName + ".jpg";

            View view = window.getDecorView().getRootView();
            // The drawing cache is turned on only long enough to copy it. createBitmap makes a
            // separate copy, so bm stays usable after the cache is turned off and released on the
            // next line.
            view.setDrawingCacheEnabled(true);
            //get drawing cache as a bitmap from this view
            Bitmap bm = Bitmap.createBitmap(view.getDrawingCache());
            //disable the drawing cache after geting bitmap
            view.setDrawingCacheEnabled(false);

            //convert bitmap to file
            File imageFile = new File(mPath);
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            // Quality 100 is the highest JPEG setting and produces the largest file.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            //share image
            shareImage(context, imageFile);
        } catch (Throwable e){
            // Catching Throwable also covers errors such as OutOfMemoryError from copying a large
            // bitmap, so the caller never sees an exception from this method.
            e.printStackTrace();
        }

    }

    /** Stops the queue's dispatcher threads once its request has finished. */
    public static void stopWhenFinished(final RequestQueue queue){
        // The listener runs for every request that finishes on this queue, including failed or
        // cancelled ones. The first request to finish stops the queue, and requests still waiting
        // are not dispatched after that.
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                queue.stop();
            }
        });
    }

    /**
     * Resolves onlineHost through DNS on the calling thread and reports true when the lookup
     * returns without UnknownHostException. On API level 9 or lower it returns false without
     * trying.
     */
    public static boolean isOnline(){
        boolean online = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            // permitAll lifts StrictMode's ban on network access from the main thread, so the
            // lookup can run from UI code. The relaxed policy stays in force for the calling
            // thread after this method returns.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            try {
                // The lookup blocks the calling thread until the name resolves or fails.
                InetAddress address = InetAddress.getByName(onlineHost);

                if (!address.equals("")) {
                    online = true;
                }
            } catch (UnknownHostException e1) {
            }
        }
        return online;
    }

}
