package fusion.lm.communal.utils.various;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;

/**
 * The advertising id (OAID) comes from the device-id service started by JLibrary.InitEntry; where
 * that service gives none, PhoneInfo keeps an empty OAID and requests name the device by UUID.
 */
public class OaidUtils {

    private static OaidUtils instance;
    private final Context context;

    private OaidUtils(Context context) {
        this.context = context;
    }

    /**
     * Keeps the first caller's context; contexts from later calls are ignored.
     */
    public static synchronized OaidUtils getInstance(Context context) {
        if (instance == null) {
            instance = new OaidUtils(context);
        }
        return instance;
    }

    public void init() {
        if (JLibrary.context == null) {
            // Only a warning; init carries on either way.
            FLogger.w("fusion_lm_sdk", "device-id service not started, no OAID");
        }
        PhoneInfo.getInstance(context).OAID = "";
    }
}
