/*
 * Persists the uuid of a sent SMS code under a fixed storage key, serialized as a JSON object with
 * a single msgid field. The timestamp given at construction goes to TimedRecord, and isEnabled
 * returns true for every context.
 */
package cn.jiguang.verifysdk.smsrecord;

import android.content.Context;

import cn.jiguang.verifysdk.record.TimedRecord;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgIdRecord extends TimedRecord {
	private String msgId;

	public MsgIdRecord(long creationTime) {
		super(creationTime);
	}

	@Override
	protected JSONObject toJson() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("msgid", msgId);
		} catch (JSONException e) {
			// Sorry but it will never happen here
			e.printStackTrace();
		}

		return jobj;
	}

	public String getStorageKey() {
		return "verify_sms_msgid";
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	@Override
	protected boolean isEnabled(Context context) {
		return true;
	}

}
