/*
 * Built once per process from the application context and then kept. The constructor gathers ids,
 * telephony data, screen size and device flags, and derives utma last because it needs android_Id
 * and uuidstr. The fields are public and mutable, so OaidUtils writes OAID into the shared
 * instance after construction. getNetWorkType and getLocation are read afresh on each call.
 */
package fusion.lm.communal.utils.various;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

import fusion.lm.communal.utils.EmulatorCheck;
import fusion.lm.communal.utils.encode.MD5Provider;

/**
 * The device facts sent with every platform request, read once per process. Values the system
 * does not give (no permission, no SIM) are "".
 */
public class PhoneInfo {

    /**
     * Static, so these are read from Build once per class load and shared by all callers.
     */
    public static final String model = Build.MODEL;
    public static final String brand = Build.BRAND;

    private static PhoneInfo instance;

    private final Context context;
    /**
     * Default "" so that a field the constructor cannot read stays empty rather than null.
     */
    public String IMEI = "";
    public String OAID = "";
    public String IMSI = "";
    public String mac = "";
    public String serial = "";
    public String serialNumber = "";
    public String android_Id;
    public String deviceInfo;
    public String utma;
    public String resolution;
    /**
     * Field initializers like these run before the constructor body.
     */
    public int androidLevel = Build.VERSION.SDK_INT;
    public String androidVersion = Build.VERSION.RELEASE;
    public String isEmulator;
    public String isRoot;
    public String operatCodeStr = "";
    public String uuidstr;
    public String lang = Locale.getDefault().getLanguage();
    public String abi = String.join(",", Build.SUPPORTED_ABIS);

    public static synchronized PhoneInfo getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so a short-lived Activity passed by the first caller
            // is not held for the life of the process; contexts passed by later callers are
            // ignored.
            instance = new PhoneInfo(context.getApplicationContext());
        }
        return instance;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private PhoneInfo(Context context) {
        this.context = context;
        android_Id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (android_Id == null) {
            android_Id = "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing permission, or an Android version that refuses these ids, throws here and
        // leaves the unread ids at "". A null TelephonyManager also lands in the catch. IMEI is
        // read first, so it can be kept when only the IMSI read fails.
        try {
            IMEI = nonNull(tm.getDeviceId());
            IMSI = nonNull(tm.getSubscriberId());
        } catch (Exception e) {
            // no READ_PHONE_STATE, or not allowed to read the ids on this Android version
        }
        // Checked separately because the try above does not cover this call.
        if (tm != null) {
            operatCodeStr = nonNull(tm.getSimOperator());
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height in pixels, for example "1080*2340"; the orientation at the first
        // getInstance decides which number comes first.
        resolution = dm.widthPixels + "*" + dm.heightPixels;
        deviceInfo = Build.MANUFACTURER + " " + model;
        // "1" when the first ABI is x86-family or the emulator's own binaries exist.
        isEmulator = EmulatorCheck.checkX86() || EmulatorCheck.checkStaticBin() ? "1" : "0";
        isRoot = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? "1" : "0";
        // The uuid lives in the fusion_device preferences, so it survives restarts until the app's
        // data is cleared. The first run creates it and saves it with apply, which writes in the
        // background.
        uuidstr = context.getSharedPreferences("fusion_device", Context.MODE_PRIVATE).getString("uuid", null);
        if (uuidstr == null) {
            uuidstr = UUID.randomUUID().toString();
            context.getSharedPreferences("fusion_device", Context.MODE_PRIVATE).edit().putString("uuid", uuidstr).apply();
        }
        utma = generateUtma();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public String getImei() {
        return IMEI;
    }

    public String getOAID() {
        return OAID;
    }

    /**
     * One id for this device and installation: the MD5 of its android id, model and local uuid.
     */
    public String generateUtma() {
        // Plain concatenation without separators. Even when android_Id is "", the hash still
        // differs per installation through uuidstr.
        return MD5Provider.md5string(android_Id + model + uuidstr);
    }

    public String getNetWorkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as mobile data or Ethernet, is reported as
        // "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** The device's location is not asked for; the country of its locale stands for it. */
    public String getLocation() {
        return Locale.getDefault().getCountry();
    }
}
