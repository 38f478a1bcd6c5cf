package cn.jiguang.verifysdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Tells the carrier of the SIM from its operator code (MCC and MNC): "CM" for China Mobile, "CU"
 * for China Unicom, "CT" for China Telecom and "" for any other.
 */
public class NetworkUtils {

    public static String getOperator(Context context) {
        // The whole code must match exactly; any other code, empty included, gives "". A device
        // without a telephony service throws in getSimOperator.
        switch (SimInfoUtils.getSimOperator(context)) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "CM";
            case "46001":
            case "46006":
            case "46009":
                return "CU";
            case "46003":
            case "46005":
            case "46011":
                return "CT";
            default:
                return "";
        }
    }
}
