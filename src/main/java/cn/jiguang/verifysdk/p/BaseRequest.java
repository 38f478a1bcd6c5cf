package cn.jiguang.verifysdk.p;

import android.content.Context;

import org.json.JSONObject;

/** A request to the verify server: its JSON body, the key its answer is cached under, and its timeout. */
public abstract class BaseRequest {
    /**
     * Timeout length is kept as given; this class attaches no unit to it.
     */
    protected final long timeout;

    protected BaseRequest(long timeout) {
        this.timeout = timeout;
    }

    public abstract String getCacheKey();

    /**
     * False only for a null context; subclasses may override this to add checks.
     */
    protected boolean checkContext(Context context) {
        return context != null;
    }

    protected abstract JSONObject buildJson();
}
