package fusion.lm.communal.utils;

import android.os.Build;

import java.io.File;

/**
 * Signs that the app runs on an emulator.
 */
public class EmulatorCheck {

    /** Whether the emulator's qemu pipe is there. */
    public static boolean pingQemu() {
        return new File("/dev/qemu_pipe").exists() || new File("/dev/goldfish_pipe").exists();
    }

    /**
     * SUPPORTED_ABIS lists the preferred ABI first, so this catches both x86 and x86_64.
     */
    public static boolean checkX86() {
        return Build.SUPPORTED_ABIS[0].startsWith("x86");
    }

    /** Whether the emulator's own binaries are installed. */
    public static boolean checkStaticBin() {
        return new File("/system/bin/qemu-props").exists() || new File("/system/bin/qemud").exists();
    }
}
