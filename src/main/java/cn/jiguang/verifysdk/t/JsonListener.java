package cn.jiguang.verifysdk.t;

import org.json.JSONObject;

/** Hears a JSON answer: whether the request got through, its HTTP status and the parsed body. */
abstract class JsonListener {
    /**
     * Package-private, so only classes in this package can extend it.
     */
    public abstract void onResult(boolean success, int statusCode, JSONObject json);
}
