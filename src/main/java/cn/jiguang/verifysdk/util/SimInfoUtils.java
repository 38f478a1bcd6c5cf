/*
 * Reads SIM and network facts from the TelephonyManager, fetched afresh on each call.
 */
package cn.jiguang.verifysdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * SIM facts for the login token; each falls back to the given default when the device does not
 * give it, for example without the phone-state permission.
 */
public class SimInfoUtils {

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getSimOperator(Context context) {
        // Gives MCC and MNC as one string, such as "46000". Null becomes "" so that NetworkUtils'
        // switch never gets a null.
        String operator = telephony(context).getSimOperator();
        return operator == null ? "" : operator;
    }

    public static String getSimId(Context context, String def) {
        try {
            // Without the phone-state permission this throws SecurityException. Catching Throwable
            // turns that, and any other error, into the default.
            String id = telephony(context).getSimSerialNumber();
            return TextUtils.isEmpty(id) ? def : id;
        } catch (Throwable e) {
            return def;
        }
    }

    public static String getCellInfo(Context context, String def) {
        try {
            String country = telephony(context).getNetworkCountryIso();
            String operator = telephony(context).getNetworkOperator();
            // Joins the country code and the operator: "cn" and "46001" give "cn46001". An empty
            // operator gives the default even when the country is known.
            return TextUtils.isEmpty(operator) ? def : country + operator;
        } catch (Throwable e) {
            return def;
        }
    }

    public static String getSimData(Context context, String def) {
        // This method, like getSimOperator, has no catch, so an exception from the service reaches
        // the caller.
        String name = telephony(context).getSimOperatorName();
        return TextUtils.isEmpty(name) ? def : name;
    }
}
