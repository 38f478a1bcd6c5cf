/*
 * Reads two hardware facts: a string formed as the hardware name, a comma and the primary ABI, and
 * whether a light sensor is present.
 */
package fusion.lm.communal.utils.various;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

public class DevicesUtils {

    /** The processor's hardware name and its first ABI. */
    public static String getSimpleCpuInfo() {
        return Build.HARDWARE + "," + Build.SUPPORTED_ABIS[0];
    }

    public static boolean hasLightSensorManager(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // False both when the sensor service is missing and when the device has no light sensor.
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }
}
