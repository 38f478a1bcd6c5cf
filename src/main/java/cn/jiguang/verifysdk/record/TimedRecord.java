/*
 * Saves a subclass's JSON into the private preferences file "verify_records", under the subclass's
 * storage key. The subclass supplies the JSON, the key and whether saving is on. save checks
 * isEnabled first, so a disabled record writes nothing.
 */
package cn.jiguang.verifysdk.record;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** A record stored in the app's preferences under its key, with the time it was made. */
public abstract class TimedRecord {
    private final long creationTime;

    protected TimedRecord(long creationTime) {
        this.creationTime = creationTime;
    }

    protected abstract JSONObject toJson();

    public abstract String getStorageKey();

    protected abstract boolean isEnabled(Context context);

    public void save(Context context) {
        if (!isEnabled(context)) {
            return;
        }
        try {
            // put changes the very object toJson returned and replaces any "time" the subclass
            // set. A later save with the same key overwrites the stored string.
            JSONObject json = toJson().put("time", creationTime);
            context.getSharedPreferences("verify_records", Context.MODE_PRIVATE).edit()
                    .putString(getStorageKey(), json.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
