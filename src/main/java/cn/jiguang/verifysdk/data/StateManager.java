package cn.jiguang.verifysdk.data;

import android.content.Context;

/** Remembers whether the last pre-login, login or token request got through to a carrier, and when. */
public class StateManager {
    private static final StateManager instance = new StateManager();

    public static StateManager getInstance() {
        return instance;
    }

    public void setState(Context context, boolean success) {
        update(context, success);
    }

    /**
     * Both keys go in one edit so the flag and its wall-clock time are saved together; apply()
     * saves in the background.
     */
    public void update(Context context, boolean success) {
        context.getSharedPreferences("verify_state", Context.MODE_PRIVATE).edit()
                .putBoolean("last_success", success)
                .putLong("last_time", System.currentTimeMillis())
                .apply();
    }
}
