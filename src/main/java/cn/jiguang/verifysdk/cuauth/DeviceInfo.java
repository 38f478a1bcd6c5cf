/*
 * Collects app and device identity once into a shared singleton and turns it into a JSON object.
 * init fills the fields from the package manager, manifest meta-data, build constants, system
 * settings, display metrics and a UUID kept in preferences. toJson then reads those fields back,
 * writing each string only when it is non-empty and always writing the three integers. init must
 * run before toJson, or the result holds only zeros for width, height and versionCode. The
 * initialized flag makes later init calls do nothing, so the first context passed in decides the
 * values.
 */
package cn.jiguang.verifysdk.cuauth;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jiguang.verifysdk.util.HashUtil;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo
{
    /**
     * Created on the first getInstance call; every caller then shares the fields that init fills.
     */
    private static DeviceInfo instance;
    private String androidId;
    private String netType;
    private String uuid;
    private String appName;
    private String packageName;
    private String sdkVersion;
    private String appKey;
    private String versionName;
    private String signature;
    private String channel;
    private String model;
    private String baseband;
    private String device;
    private int screenWidth;
    private int screenHeight;
    private int versionCode;
    /**
     * Set only as the last step of init; transient keeps it out of Java serialization of this
     * object.
     */
    private transient boolean initialized;
    
    private DeviceInfo() {
    }
    
    public static DeviceInfo getInstance() {
        if (DeviceInfo.instance == null) {
            DeviceInfo.instance = new DeviceInfo();
        }
        return DeviceInfo.instance;
    }
    
    // Keeps only word characters, '#', '$', '@', '-' and CJK ideographs
    public static String sanitize(final String s) {
        // Null and empty input both return "" without compiling the pattern.
        if (TextUtils.isEmpty((CharSequence)s)) {
            return "";
        }
        // Every run of disallowed characters is deleted, so "a b.c" becomes "abc"; the pattern is
        // compiled again on each call.
        return Pattern.compile("[^\\w#$@\\-\u4e00-\u9fa5]+").matcher(s).replaceAll("");
    }
    
    /**
     * Returns null when the package lookup fails, and init then leaves appName null.
     */
    private static ApplicationInfo getAppInfo(final Context context) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException ex) {
            Log.e("DeviceInfo", "Unexpected: failed to get current application info", (Throwable)ex);
        }
        return applicationInfo;
    }
    
    private void loadVersionInfo(final Context context) {
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            this.versionCode = packageInfo.versionCode;
            this.versionName = packageInfo.versionName;
            // A 35-character version name keeps only its first 30 characters.
            if (this.versionName.length() > 30) {
                this.versionName = this.versionName.substring(0, 30);
            }
        }
        catch (Exception ex) {
            Log.d("DeviceInfo", "NO versionCode or versionName defined in manifest.");
        }
    }
    
    /**
     * Returns true only when the app key is present and exactly 24 characters long; init ignores
     * the result.
     */
    private boolean loadMetaData(final Context context) {
        try {
            // 128 = PackageManager.GET_META_DATA
            final ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (null == applicationInfo) {
                Log.d("DeviceInfo", "metadata: Can not get metaData from ApplicationInfo");
                return false;
            }
            final Bundle metaData = applicationInfo.metaData;
            if (metaData == null) {
                Log.d("DeviceInfo", "NO meta data defined in manifest.");
                return false;
            }
            this.appKey = metaData.getString("JPUSH_APPKEY");
            if (TextUtils.isEmpty((CharSequence)this.appKey)) {
                Log.e("DeviceInfo", "metadata: JPush appKey - not defined in manifest");
                return false;
            }
            if (this.appKey.length() != 24) {
                Log.e("DeviceInfo", "Invalid appKey : " + this.appKey + ", Please get your Appkey from JPush web console!");
                return false;
            }
            // Lowercased with the default locale, so the stored key depends on the device locale.
            this.appKey = this.appKey.toLowerCase(Locale.getDefault());
            // A missing channel entry becomes "" through sanitize, so toJson leaves it out.
            this.channel = sanitize(metaData.getString("JPUSH_CHANNEL"));
            Log.d("DeviceInfo", TextUtils.isEmpty((CharSequence)this.channel) ? "metadata: channel - not defined in manifest" : ("metadata: channel - " + this.channel));
            return true;
        }
        catch (PackageManager.NameNotFoundException ex) {
            Log.w("DeviceInfo", "Unexpected: failed to get current application info", (Throwable)ex);
            return false;
        }
    }
    
    /**
     * Scans every installed package for this one and returns the char string of its first
     * signature, or null when no package matches.
     */
    private String getSignature(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // 64 = PackageManager.GET_SIGNATURES
        final List<PackageInfo> installedPackages = packageManager.getInstalledPackages(64);
        for (int i = 0, size = installedPackages.size(); i < size; ++i) {
            final PackageInfo packageInfo = installedPackages.get(i);
            if (packageInfo.packageName.equals(context.getPackageName())) {
                return packageInfo.signatures[0].toCharsString();
            }
        }
        return null;
    }
    
    public void init(final Context context) {
        if (this.initialized) {
            return;
        }
        // The UUID is kept in preferences under "SMS_UUID", so it stays the same across runs; a
        // new one is made and saved only when the stored value is empty.
        this.uuid = (String)PrefsHelper.get(context, "SMS_UUID", "");
        if (TextUtils.isEmpty((CharSequence)this.uuid)) {
            this.uuid = UUID.randomUUID().toString();
            PrefsHelper.put(context, "SMS_UUID", this.uuid);
        }
        final ApplicationInfo appInfo = getAppInfo(context);
        if (appInfo != null) {
            this.appName = context.getPackageManager().getApplicationLabel(appInfo).toString();
        }
        this.loadVersionInfo(context);
        // If this fails partway, appKey and channel may stay null or unset, and toJson skips empty
        // values.
        this.loadMetaData(context);
        final String signature = this.getSignature(context);
        if (!TextUtils.isEmpty((CharSequence)signature)) {
            // Only a hash of the signature is kept; a null or empty raw signature leaves the field
            // null.
            this.signature = HashUtil.hash(signature);
        }
        this.packageName = context.getPackageName();
        // Joins the release string and the API level, e.g. release "13" with level 33 gives
        // "13,33".
        this.sdkVersion = Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT;
        this.model = Build.MODEL;
        // Reads the baseband through PropertyReader using the system property name
        // "gsm.version.baseband".
        this.baseband = PropertyReader.read(context, "gsm.version.baseband", "baseband");
        this.device = Build.DEVICE;
        // Any exception while reading the setting is swallowed; null or empty becomes "", which
        // toJson omits.
        try {
            this.androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        }
        catch (Exception ex) {}
        if (TextUtils.isEmpty((CharSequence)this.androidId)) {
            this.androidId = "";
        }
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // When metrics are null, width and height stay 0.
        if (displayMetrics != null) {
            this.screenWidth = displayMetrics.widthPixels;
            this.screenHeight = displayMetrics.heightPixels;
        }
        // Set last, so an exception thrown earlier in init leaves it false and the next init call
        // starts over.
        this.initialized = true;
    }
    
    /**
     * Empty or null strings are left out, but width, height and versionCode are always written, as
     * 0 when init has not run.
     */
    public JSONObject toJson() {
        final JSONObject object = new JSONObject();
        try {
            if (!TextUtils.isEmpty((CharSequence)this.appName)) {
                object.put("appname", (Object)this.appName);
            }
            if (!TextUtils.isEmpty((CharSequence)this.packageName)) {
                object.put("pkgname", (Object)this.packageName);
            }
            if (!TextUtils.isEmpty((CharSequence)this.appKey)) {
                object.put("appkey", (Object)this.appKey);
            }
            if (!TextUtils.isEmpty((CharSequence)this.signature)) {
                object.put("signature", (Object)this.signature);
            }
            if (!TextUtils.isEmpty((CharSequence)this.sdkVersion)) {
                object.put("sdkversion", (Object)this.sdkVersion);
            }
            if (!TextUtils.isEmpty((CharSequence)this.model)) {
                object.put("model", (Object)this.model);
            }
            if (!TextUtils.isEmpty((CharSequence)this.baseband)) {
                object.put("baseband", (Object)this.baseband);
            }
            if (!TextUtils.isEmpty((CharSequence)this.device)) {
                object.put("device", (Object)this.device);
            }
            if (!TextUtils.isEmpty((CharSequence)this.channel)) {
                object.put("channel", (Object)this.channel);
            }
            if (!TextUtils.isEmpty((CharSequence)this.androidId)) {
                object.put("android_id", (Object)this.androidId);
            }
            if (!TextUtils.isEmpty((CharSequence)this.netType)) {
                object.put("netType", (Object)this.netType);
            }
            if (!TextUtils.isEmpty((CharSequence)this.versionName)) {
                object.put("versionName", (Object)this.versionName);
            }
            if (!TextUtils.isEmpty((CharSequence)this.uuid)) {
                object.put("uuid", (Object)this.uuid);
            }
            object.put("width", this.screenWidth);
            object.put("height", this.screenHeight);
            object.put("versionCode", this.versionCode);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        return object;
    }
}
