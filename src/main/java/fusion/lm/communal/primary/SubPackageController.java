/*
 * check posts the app's package name to the platform's sub-package endpoint on a ThreadManager
 * worker, then parses the answer's d string as JSON. A missing answer, a non-zero code, absent
 * data or unparsable JSON each end the check with no callback. A non-zero restrict value is posted
 * through UIUtil.runUI to the listener, together with the answer's message.
 */
package fusion.lm.communal.primary;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import fusion.lm.communal.bean.LogStatus;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.ThreadManager;
import fusion.lm.communal.utils.various.UIUtil;

import org.json.JSONObject;

/**
 * Asks the platform whether this sub-package is a genuine one. The answer's restrict value is 0
 * (allowed), 1 (warn and log out) or 2 (close the game); the listener hears any value but 0.
 */
public class SubPackageController {

    public interface Listener {
        void onRestrict(int value, String message);
    }

    private final Listener listener;

    public SubPackageController(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once; the answer, if any, reaches the listener later.
     */
    public void check(final Activity activity, final String channelName, final String channelVersion) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("package_name", activity.getPackageName());
                String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "check", "sub_package");
                LogStatus status = PolymerApiUtil.postNafCommonApi(channelName, channelVersion, url, params, LogStatus.class);
                // Each of these cases counts as no restriction, so the listener is not called.
                if (status == null || status.getCode() != 0 || status.getData() == null || status.getData().getD() == null) {
                    return;
                }
                // Final so that the posted Runnable can still read the message from it later.
                final JSONObject answer;
                try {
                    answer = new JSONObject(status.getData().getD());
                } catch (Exception e) {
                    return;
                }
                // optInt gives 0 when restrict is missing or not numeric, so such an answer counts
                // as allowed. A numeric string is coerced, so {"restrict":"2"} still reads as 2.
                final int value = answer.optInt("restrict");
                if (value != 0) {
                    // Posted through UIUtil.runUI with the activity instead of being called from
                    // the worker thread.
                    UIUtil.runUI(activity, new Runnable() {
                        @Override
                        public void run() {
                            listener.onRestrict(value, answer.optString("message"));
                        }
                    });
                }
            }
        });
    }
}
