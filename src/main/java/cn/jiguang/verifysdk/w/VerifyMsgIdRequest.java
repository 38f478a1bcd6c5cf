/*
 * A BaseRequest whose JSON body carries only the msgid given to setMsgId. It is cached under a
 * fixed key and accepts any context.
 */
package cn.jiguang.verifysdk.w;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jiguang.verifysdk.p.BaseRequest;

public class VerifyMsgIdRequest extends BaseRequest {

    private String msgId;

    @Override
    public String getCacheKey() {
        return "verify_sms_msgid";
    }

    public VerifyMsgIdRequest(long timeout) {
        super(timeout);
    }

    public void setMsgId(String msgid) {
        this.msgId = msgid;
    }

    @Override
    protected boolean checkContext(Context context) {
        return true;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, putting a null msgId removes the key, so the body becomes an empty
            // object.
            jsonObject.put("msgid", msgId);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return jsonObject;
    }

}
