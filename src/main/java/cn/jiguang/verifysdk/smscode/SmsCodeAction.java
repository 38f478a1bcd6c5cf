/*
 * Requests an SMS or voice verification code on a worker thread. SmsCodeTask.run checks the phone
 * number, the network and the minimum send interval. buildCodeInfo then encrypts a JSON body,
 * getCodeInfoWithUrl posts it and maps the HTTP answer into an SmsCodeInfo, and handleCodeInfo
 * turns that into one success or failure callback. A random 16-character secret encrypts the body,
 * and an RSA-encrypted copy of it travels in the Authorization header. The per-phone, per-type
 * send time in SmsRecordManager is written before the request goes out and removed again on
 * failure.
 */
package cn.jiguang.verifysdk.smscode;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.debug.DebugReporter;
import cn.jiguang.verifysdk.smscallback.SmsCodeCallback;
import cn.jiguang.verifysdk.smsconfig.SmsConfig;
import cn.jiguang.verifysdk.smsinfo.SmsCodeInfo;
import cn.jiguang.verifysdk.smsrecord.MsgIdRecord;
import cn.jiguang.verifysdk.smssupport.ExtraInfoProvider;
import cn.jiguang.verifysdk.smssupport.SmsRecordManager;
import cn.jiguang.verifysdk.util.ActivityUtils;
import cn.jiguang.verifysdk.util.AppKeyUtils;
import cn.jiguang.verifysdk.util.HttpClient;
import cn.jiguang.verifysdk.util.HttpRequest;
import cn.jiguang.verifysdk.util.HttpResponse;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.util.RandomStrings;
import cn.jiguang.verifysdk.util.RsaEncryptor;
import cn.jiguang.verifysdk.util.TokenEncryptor;

import org.json.JSONException;
import org.json.JSONObject;

import javax.net.ssl.HttpsURLConnection;

public class SmsCodeAction {
	/**
	 * A Thread, so the caller starts it; the prechecks, the network call and the callbacks all run
	 * on that thread.
	 */
	public static class SmsCodeTask extends Thread {
		private Context context;
		private String phone;
		private String tempId;
		private String signId;
		private int type;
		private int language;
		private SmsCodeCallback callback;
		/**
		 * Public and not final, so it can be reassigned; getBaseUrl reads it each time a request
		 * is built.
		 */
		public static String baseUrl = "https://sdk.sms.example";

		public SmsCodeTask(Context context, String phone, String signId, String tempId, int type, int language,
		                   SmsCodeCallback callback) {
			// Only the application context is kept.
			this.context = context.getApplicationContext();
			this.callback = callback;
			this.phone = phone;
			this.tempId = tempId;
			this.signId = signId;
			this.type = type;
			this.language = language;
		}

		@Override
		public void run() {
			// Each precheck fails fast with its own code and returns without writing a send-time
			// record: 3002 for an invalid number, 2013 for no network, 3003 for a send that comes
			// too soon.
			if (!AppKeyUtils.isValidPhone(phone)) {
				callback.onFailure(3002, "手机号码无效");
				Log.e("SmsCodeAction", "phonenum is invalid");
				return;
			}
			if (!ActivityUtils.isNetworkConnected(context)) {
				callback.onFailure(2013, "无网络");
				Log.e("SmsCodeAction", "no network connected");
				return;
			}
			// 读取上次发送时间, 如果在短时间内发出两次， 则返回错误
			Long lastTimeLong = SmsRecordManager.getInstance().getLastSendTime(phone, type);
			// With no stored time, lastTime stays 0, so the elapsed value is the whole epoch time
			// and the interval check passes.
			long lastTime = 0;
			if (lastTimeLong != null) {
				lastTime = lastTimeLong;
			}
			if (System.currentTimeMillis() - lastTime < SmsConfig.sendInterval) {
				callback.onFailure(3003, "前后两次时间间隔不超过" + (SmsConfig.sendInterval / 1000) + "s");
				Log.e("SmsCodeAction", "please get code after " + (SmsConfig.sendInterval / 1000) + "s every time");
				return;
			}
			SmsCodeInfo codeInfo = buildCodeInfo(phone, signId, tempId, type, language);
			Logger.debug("SmsCodeAction", "codeInfo:" + codeInfo);

			handleCodeInfo(context, codeInfo, callback);
		}

		private static SmsCodeInfo buildCodeInfo(String phone, String signId, String tempId, int type, int lang) {
			Logger.debug("SmsCodeAction", "getSmsCodeInfo phone:" + phone + ",sign_id:" + signId + ",temp_id:" + tempId + ",type:" + type + ",language:"+lang);
			SmsCodeInfo codeInfo = new SmsCodeInfo();
			codeInfo.setPhone(phone);
			codeInfo.setType(type);
			try {
				// A fresh secret is made per request; its RSA-encrypted copy goes into the
				// Authorization header, and the plain secret encrypts the body.
				String aesSecret = RandomStrings.generate(16);
				String rsaPwdEnc = RsaEncryptor.encrypt(aesSecret,
						RsaEncryptor.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCceeH8W34acRazDFnTbEhSEJj9GwyiwqDgDd3PKJIXmjzAWx+r+W/2Nl+jyw6lQuTXGIqwXvvu56laPiGZlGDwsZN4eNPv9i4GSYHgQH+ZC/SyEwOFq5YpbEgbYSKsrFt/QCX2S1NKGCbf5KwgvCW2lXUnSwmuURirFDVDEkyqIwIDAQAB"));
				JSONObject body = new JSONObject();
				body.put("mobile", phone);
				JSONObject extra = ExtraInfoProvider.getInstance().getExtra();
				// A uid of 0 is left out of extra. The value is also kept on codeInfo, where
				// handleCodeInfo uses it to decide whether to save the message id.
				long uid = JCoreInterface.getUid();
				codeInfo.setUid(uid);
				Logger.debug("SmsCodeAction","uid = "+uid);
				if(uid != 0){
					extra.put("uid",uid);
				}
				body.put("extra", extra);
				String baseUrl = getBaseUrl();
				String url = baseUrl + "/v3/sms/android/sms_code/";
				// Type 0 posts to the SMS path with template and signature ids, and type 1 posts
				// to the voice path with voice_lang. Any other type only logs a warning and posts
				// to the SMS path without either.
				if (type == 0) {
					body.put("temp_id", tempId);
					body.put("sign_id", signId);
				} else if(type == 1){
					url = baseUrl + "/v3/sms/android/voice_code/";
					body.put("voice_lang", lang);
				} else {
					Logger.warn("SmsCodeAction", "unknow type :" + type);
				}

				// The body is prefixed with the current time in base 32 before encryption; for
				// example, a time of 1024 would give the prefix 100.
				String tempBody = Long.toString(System.currentTimeMillis(), 32) + body.toString();
				String bodySer = TokenEncryptor.encrypt(tempBody, aesSecret);
				Logger.debug("SmsCodeAction", "body:" + tempBody);
				Logger.debug("SmsCodeAction", "body_ser:" + bodySer);
				DebugReporter.traceData(8001, "SMS：body请求体", new Object[]{tempBody});

				// Saved before the request, so a second task started meanwhile hits the interval
				// check; handleCodeInfo removes the record again on failure.
				SmsRecordManager.getInstance().saveSendTime(phone, type, System.currentTimeMillis());
				return getCodeInfoWithUrl(codeInfo, url, rsaPwdEnc, bodySer);
			} catch (Throwable e) {
				e.printStackTrace();

				codeInfo.setCode(3004);
				codeInfo.setMessage("其它未知错误:" + e);
			}
			return codeInfo;
		}

		private static SmsCodeInfo getCodeInfoWithUrl(SmsCodeInfo codeInfo, String url, String rsaPwdEnc,
		                                              String bodySer) {
			try {
				Logger.debug("SmsCodeAction", "getCodeInfoWithUrl :" + url);
				HttpRequest request = new HttpRequest(url);
				request.setTimeout(15000);

				addHeaders(request, rsaPwdEnc, bodySer);
				DebugReporter.traceData(8002, "SMS：body请求体加密后", new Object[]{bodySer});
				DebugReporter.traceData(8003, "SMS：aes_secret", new Object[]{rsaPwdEnc});
				DebugReporter.traceData(8004, "SMS：url", new Object[]{url});

				HttpResponse response = HttpClient.execute(request, bodySer, null);
				Logger.debug("SmsCodeAction", "response = " + response.toString());
				DebugReporter.traceData(8005, "SMS：response", new Object[]{response});

				int rspCode = response.getStatusCode();
				// Both 200 and 401 carry a JSON body that is parsed, and a non-empty uuid alone
				// means success (2000).
				if (rspCode == HttpsURLConnection.HTTP_OK || rspCode == HttpsURLConnection.HTTP_UNAUTHORIZED) {
					String rspContent = response.getBody();
					JSONObject jobj = new JSONObject(rspContent);
					String uuid = jobj.optString("uuid");
					if (!TextUtils.isEmpty(uuid)) { // 服务器返回了uuid, 成功
						codeInfo.setCode(2000);
						codeInfo.setUuid(uuid);
						return codeInfo;
					}
					JSONObject errorObj = jobj.optJSONObject("error");
					String majorInfo;
					int errorCode;
					String errorMsg;
					// Either error shape maps to code 3004 with a message of the form code:text;
					// for example, an error object with code 42 and message x gives 42:x, and a
					// missing code falls back to 3004.
					if (errorObj != null) { // 有错误
						errorCode = errorObj.optInt("code", 3004);
						errorMsg = errorObj.optString("message", "获取失败");
						majorInfo = errorCode + ":" + errorMsg;
						codeInfo.setCode(3004);
					}else { // 没有error字段, 也没有uuid
						errorCode = jobj.optInt("code", 3004);
						errorMsg = jobj.optString("content", "获取失败");
						majorInfo = errorCode + ":" + errorMsg;
						codeInfo.setCode(3004);
					}
					codeInfo.setMessage(majorInfo);
					return codeInfo;
				} else {
					String rspContent = response.getBody();
					String majorInfo = rspContent;

					int tmpCode = 3004;
					// Status 2998, 3001, 3003 or 3004 gives 2013 with the raw body as message. Any
					// other status gives 3004 with status:body; for example, 500 with body oops
					// gives 500:oops.
					if (rspCode == 2998 || rspCode == 3001 || rspCode == 3003 || rspCode == 3004) {
						tmpCode = 2013;
					} else {
						majorInfo = rspCode + ":" + rspContent;
					}
					codeInfo.setCode(tmpCode);
					codeInfo.setMessage(majorInfo);
					return codeInfo;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				codeInfo.setCode(3004);
				codeInfo.setMessage("数据解析失败:" + e);
				return codeInfo;
			}
		}

		private static void addHeaders(HttpRequest request, String aesSecret, String requestData) {
			request.setUserAgent("Android-Sms-Code-V1");
			String authorization = JCoreInterface.getAppKey() + ":" + aesSecret;
			int FLAGS = 10;
			// The Authorization value is the app key and the RSA-encrypted secret joined by a
			// colon, Base64-encoded with flag mask 10; the aesSecret parameter receives that
			// encrypted form.
			request.setHeader("Authorization", "Basic " + Base64.encodeToString(authorization.getBytes(), FLAGS));
			// The length counts the bytes of the encrypted body in the platform default charset.
			String reqDataLen = String.valueOf(requestData.getBytes().length);
			request.setHeader("Content-Length", reqDataLen);
		}

		private static void handleCodeInfo(Context context, SmsCodeInfo codeInfo, SmsCodeCallback smsCodeListener) {
			DebugReporter.traceData(0, "response codeInfo", new Object[]{codeInfo});
			int code = codeInfo.getCode();
			if (code == 2000) { // 发送成功
				// The message id is stored only when no uid was available, stamped with the
				// current time in seconds.
				if (codeInfo.getUid() <= 0) { // 没有uid
					MsgIdRecord record = new MsgIdRecord(System.currentTimeMillis() / 1000);
					record.setMsgId(codeInfo.getUuid());
					record.save(context);
				}
				smsCodeListener.onSuccess(codeInfo.getUuid());
			} else {
				// On failure, the send-time record for this phone and type is dropped, so the next
				// request is not held back by the interval.
				if (codeInfo.getPhone() != null) { // 如果号码非空
					if (SmsRecordManager.getInstance().hasRecord(codeInfo.getPhone(), codeInfo.getType())) {
						SmsRecordManager.getInstance().removeRecord(codeInfo.getPhone(), codeInfo.getType());
					}
				}
				smsCodeListener.onFailure(codeInfo.getCode(), codeInfo.getMessage());
			}
		}

		private static String getBaseUrl() {
			return baseUrl;
		}
	}
}
