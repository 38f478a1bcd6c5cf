// Shared part of the carrier sign-in stand-ins (China Mobile, Telecom and Unicom one-click login).
// A real carrier reads the SIM's number in its network and hands the app a one-time access code;
// here the number is the device's line-1 number, and each code is kept so that the platform
// stand-in, playing the verify service's server, can turn it back into the number once.
package stub.carrier;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Gateway {

    private static final Map<String, String> codes = new ConcurrentHashMap<>();

    /** The SIM's own number, or null when the device has none to give. */
    public static String number(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = tm == null ? null : tm.getLine1Number();
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        return number.startsWith("+86") ? number.substring(3) : number;
    }

    public static String mask(String number) {
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    public static String issue(String number) {
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, number);
        return code;
    }

    /** The number behind a code, which can be used once. */
    public static String redeem(String code) {
        return code == null ? null : codes.remove(code);
    }
}
