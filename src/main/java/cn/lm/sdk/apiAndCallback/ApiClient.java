/*
 * Builds request URLs for a game SDK's backend and handles the replies that come back through it.
 * Each request method fills a JSONObject with its own fields, then calls getCommonsdkParms to add
 * the shared device and game fields. getDataUrl then encrypts the JSON with a key taken from the
 * current second, and getUrl joins ct, ac, p and ts onto a base address. Most request methods only
 * return that URL. The log and update methods send it through getHttpRequest instead, and the
 * replies reach the main-thread handler tagged with a type number. The static fromId and gameId
 * are set by init, so init must run before the other builders or those fields go out null. The
 * class also caches downloaded bitmaps in mapBitmaps, saves login sessions, and decrypts responses
 * with the same key scheme used for requests.
 */
package cn.lm.sdk.apiAndCallback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.db.UserDataBase;
import fusion.lm.communal.utils.various.ThreadManager;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.entry.User;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import fusion.lm.communal.utils.EmulatorCheck;
import cn.lm.sdk.util.EncoderUtil;
import fusion.lm.communal.utils.encode.Encryption;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.LogUtil;
import cn.lm.sdk.util.Logger;
import cn.lm.sdk.util.PhoneInfoUtil;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.StrUtil;
import cn.lm.sdk.util.UserFileUtil;
import cn.lm.sdk.util.Utils;

import fusion.lm.communal.utils.various.DevicesUtils;
import fusion.lm.communal.utils.various.PhoneInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

	/**
	 * Single shared instance, created on the first getInstance call and returned unchanged
	 * afterwards.
	 */
	private static ApiClient appClient;

	/**
	 * The context given to the first getInstance call; contexts passed to later getInstance calls
	 * are ignored.
	 */
	protected Context mContext;
	/**
	 * Set by redDotUpdate and read by the handler when a type 4 reply arrives; each redDotUpdate
	 * call replaces the previous callback.
	 */
	public RedDotUpdateCallback mCallback;

	/**
	 * Static values shared by every request. gameId also selects the entry in the update JSON and
	 * is copied into each Session built by saveData.
	 */
	protected static String gameId;
	protected static String fromId;// 包Id；
	protected static String gameName;// 渠道 游戏名称；

	/**
	 * Passed to LogUtil.generateFloatViewLog, and switched to false only after a float-view log
	 * reply with code "0".
	 */
	private boolean firstSend = true;

	protected ApiClient(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns the shared instance, creating it with the given context only when none exists yet.
	 */
	public static ApiClient getInstance(Context context) {
		if (appClient == null) {
			appClient = new ApiClient(context);
		}
		return appClient;
	}

	/**
	 * Adds the shared device and game fields to the caller's object. A key the caller already put
	 * under one of these names is replaced, so call-specific fields should not reuse these names.
	 * A JSONException stops the filling part-way and is only printed.
	 */
	public void getCommonsdkParms(JSONObject jsonObject) {
		try {
			// commonsdk 中需要的参数包 、游戏、imei、Mac、devices、
			// 屏幕分辨率、机型名称、平台、系统版本号、位置信息

			jsonObject.put("package_id", fromId);
			jsonObject.put("game_id", gameId);
			// Values read through getRealParm are computed once and then served from secure
			// preferences on later calls.
			jsonObject.put("imei", getRealParm("imei"));
			jsonObject.put("mac", getRealParm("mac"));
			jsonObject.put("device", getRealParm("device"));
			jsonObject.put("screen", getRealParm("screen"));
			jsonObject.put("model", getRealParm("model"));
			jsonObject.put("platform", "2");
			jsonObject.put("system", PhoneInfoUtil.getPhoneSystem());
			jsonObject.put("system_language",
					Locale.getDefault().getLanguage());
			jsonObject.put("net", PhoneInfoUtil.getNet(mContext));
			jsonObject.put("operator", PhoneInfoUtil.getOper(mContext));
			jsonObject.put("location", PhoneInfoUtil.getLocation(mContext));
			jsonObject.put("game_version", PhoneInfoUtil.getPhoneSystem());
			// Emulator and root flags come from the PhoneInfo singleton; the next fields add
			// separate emulator probes, sent as "1"/"0" or as the text of a boolean.
			jsonObject.put("simulator", PhoneInfo.getInstance(mContext).isEmulator);
			jsonObject.put("isroot", PhoneInfo.getInstance(mContext).isRoot);

			jsonObject.put("is_qemu", "" + EmulatorCheck.pingQemu());
			jsonObject.put("cpuinfo", DevicesUtils.getSimpleCpuInfo());
			jsonObject.put("has_x86", EmulatorCheck.checkX86() ? "1" : "0");
			jsonObject.put("has_lightsensor",DevicesUtils.hasLightSensorManager(mContext) ? "1" : "0");
			jsonObject.put("has_bin", EmulatorCheck.checkStaticBin() ? "1" : "0");
			jsonObject.put("abis", PhoneInfo.getInstance(mContext).abi);
			// utma falls back to the device code when no "utma" preference is stored, so the field
			// is never left to an empty preference.
			String utma = SpUtils.getString(mContext, "utma");
			jsonObject.put("utma",TextUtils.isEmpty(utma) ? getRealParm("device") : utma);

			jsonObject.put("version", "2.8");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills only the five fields needed by the web charge page. It adds no device data, and
	 * gameName goes out as whatever the static field holds.
	 */
	public void getWebviewCommonsdkParms(JSONObject jsonObject) {
		// 给webview 充值页面的需要的参数

		try {
			jsonObject.put("channel", "daqian");
			jsonObject.put("channel_id", "0");
			jsonObject.put("game_name", gameName);
			jsonObject.put("package_id", fromId);
			jsonObject.put("pf_game_id", gameId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves a device value in a fixed order. For "device", a value saved in the utma file wins.
	 * Otherwise a non-empty secure preference is returned. Otherwise the value is computed and
	 * stored in secure preferences for next time. A key not listed below falls through with the
	 * empty value just read and writes that back.
	 */
	private String getRealParm(String key) {
		if(key.equals("device")){
			String utmaInfo = FileUtil.getUtmaInfo(mContext);
			if (!TextUtils.isEmpty(utmaInfo)) {
				return utmaInfo;
			}
		}
		// The cache check happens before the per-key lookup, so a stored value is never recomputed
		// even if the device reports something new.
		String value = SpUtils.getSecureStringValue(mContext, key);
		if(!TextUtils.isEmpty(value)){
			return value;
		}
		
		if (key.equals("imei")) {
			value = PhoneInfoUtil.getImeiCode(mContext);
		} else if (key.equals("mac")) {
			value = PhoneInfoUtil.getMacAddress(mContext);
		} else if (key.equals("device")) {
			// A freshly computed device code is also saved to the utma file, so the file check
			// above finds it first on later calls.
			value = PhoneInfoUtil.getDeviceCode(mContext);
			FileUtil.saveUtmaInfo(mContext, value);
		} else if (key.equals("screen")) {
			value = PhoneInfoUtil.getDisplay(mContext);							
		} else if (key.equals("model")) {
			value = PhoneInfoUtil.getPhoneType();
			// Model names are cut to 20 characters; for example, a 25-character model string keeps
			// only its first 20.
			if (null != value && value.length() > 20) {
				value = value.substring(0, 20);
			}
		}
		
		//写进文件
		SpUtils.setSecureStringValue(mContext, key, value);
		return value;
	}

	/**
	 * Records the package and game ids that every later request sends, then builds the init URL
	 * from the shared fields alone.
	 */
	public String init(String packId, String gameIdd) {
		ApiClient.fromId = packId;
		ApiClient.gameId = gameIdd;
		JSONObject jsonObject = new JSONObject();
		getCommonsdkParms(jsonObject);
		Logger.d("init params: " + jsonObject.toString());
		// ct is "init" and ac is empty, so the query carries no ac parameter.
		String url = getDataUrl(jsonObject.toString(), "init", "", false);
		Logger.d("init url: " + url);
		return url;
	}

	@SuppressWarnings("unused")
	private void getChargeVersion(HashMap<String, String> requestParams) {
		if (Utils.isPackageInstalled(mContext, "cn.md.charge.widget")) {
			String[] nameCode = Utils.getNameCode(mContext,
					"cn.md.charge.widget");
			if (nameCode == null || TextUtils.isEmpty(nameCode[0])) {
				requestParams.put("versionCode", "1");
				requestParams.put("versionName", "1.0");
			} else {
				// nameCode[0] is used as the version name and nameCode[1] as the version code.
				requestParams.put("versionName", nameCode[0]);
				requestParams.put("versionCode", nameCode[1]);
			}
		} else {
			requestParams.put("versionCode", "1");
			requestParams.put("versionName", "1.0");
		}
	}

	/**
	 * Stores the callback and fetches the fixed update JSON. The reply reaches the handler as type
	 * 4, which compares its timestamps with the stored ones and reports through the callback.
	 */
	public void redDotUpdate(Context context, RedDotUpdateCallback callback) {
		mCallback = callback;
		String url = "https://cdn.example/sdk/update.json";
		getHttpRequest(4, url);
	}

	/**
	 * 快速注册，is_phone_register 1-自动注册 0-手动注册
	 */
	public String register(String account, String password, int is_phone_register) {
		// Account registration: mode 0, no real-name fields; is_phone_register is sent as isauto.
		return register(0, account, password, "", "", "", "", false, "", "",
				is_phone_register);
	}

	/**
	 * Phone registration: mode 1, using the SMS code, its signature and timeout; isauto is 0.
	 */
	public String register(String phoneAccount, String code, String code_sign,
			String code_timeout) {
		return register(1, "", "", phoneAccount, code, code_sign, code_timeout,
				false, "", "", 0);
	}

	public String registerRealName(String account, String password,
			String realName, String idNumber) {
		return register(0, account, password, "", "", "", "", true, realName,
				idNumber, 0);
	}

	public String registerRealName(String phoneAccount, String code,
			String code_sign, String code_timeout, String realName,
			String idNumber) {
		return register(1, "", "", phoneAccount, code, code_sign, code_timeout,
				true, realName, idNumber, 0);
	}

	/**
	 * Shared body of all register overloads. Mode 0 sends account and password; any other mode
	 * sends the phone number as account plus the code fields. Real name and ID number are added
	 * only when needRealName is true.
	 */
	public String register(int mode, String account, String password, String phoneAccount,
			String code, String code_sign, String code_timeout,
			boolean needRealName, String realName, String idNumber, int is_phone_register) {

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mode", mode);
			// 是否是手机快速注册，0-否， 1-是
			jsonObject.put("isauto", is_phone_register);
			if (mode == 0) {
				jsonObject.put("account", account);
				jsonObject.put("password", password);
			} else {
				jsonObject.put("account", phoneAccount);
				jsonObject.put("code", code);
				jsonObject.put("code_sign", code_sign);
				jsonObject.put("code_timeout", code_timeout);
			}

			if (needRealName) {
				jsonObject.put("real_name", realName);
				jsonObject.put("id_number", idNumber);
			}

			// The three config values from the init result are sent only after init has produced a
			// result; before that they are left out.
			if (CallbackResultService.initResult != null) {
				jsonObject.put("phone_login_cfg",CallbackResultService.initResult.getPhoneLoginCfg());
				jsonObject.put("reg_auto_passwd_cfg",CallbackResultService.initResult.getRegAutoPwdCfg());
				jsonObject.put("reg_ui_cfg",CallbackResultService.initResult.getRegUiCfg());
			}

			getCommonsdkParms(jsonObject);
			// ct "user", ac "register"; an empty string is returned if building the JSON fails.
			String url = getDataUrl(jsonObject.toString(), "user", "register",
					false);
			Logger.d("register url: " + url);

			return url;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	public String login(String account, String password) {
		return login(0, account, password, "", "", "", "");
	}

	/**
	 * Delegates to the callback overload with mode 0 and empty phone fields.
	 */
	public void login(String account, String password, ApiCallBack mCallback) {
		login(0, account, password, "", "", "", "", mCallback);
	}

	public String login(String phoneAccount, String code, String code_sign,
			String code_timeout) {
		return login(1, "", "", phoneAccount, code, code_sign, code_timeout);
	}

	/**
	 * Builds the same payload as the String-returning login, but passes empty ct and ac to
	 * getDataUrl, so the query carries an empty ct and no ac.
	 */
	public void login(int mode, String account, String password, String phoneAccount,
			String code, String code_sign, String code_timeout, ApiCallBack mCallback) {

		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("mode", mode);

			if (mode == 0) {
				jsonObject.put("account", account);
				jsonObject.put("password", password);

			} else {
				jsonObject.put("account", phoneAccount);
				jsonObject.put("code", code);
				jsonObject.put("code_sign", code_sign);
				jsonObject.put("code_timeout", code_timeout);
			}

			if (CallbackResultService.initResult != null) {
				jsonObject.put("phone_login_cfg",CallbackResultService.initResult.getPhoneLoginCfg());
				jsonObject.put("reg_auto_passwd_cfg",CallbackResultService.initResult.getRegAutoPwdCfg());
				jsonObject.put("reg_ui_cfg",CallbackResultService.initResult.getRegUiCfg());
			}
			getCommonsdkParms(jsonObject);
			String url = getDataUrl(jsonObject.toString(), "", "", false);
			Logger.d("login url: " + url);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Encrypts content and builds the final URL. For example, with the clock at 12345 seconds, ts
	 * is "12345". The MD5 of that text is doubled and passed through StrUtil.getEvenStr to make
	 * the key, and the ciphertext becomes p. decryptResponseResult and parseJsonData rebuild the
	 * key the same way from a reply's ts, so the same ts string must both make the key and be
	 * sent.
	 */
	public String getDataUrl(String content, String ct, String ac, boolean isSendLog){
		long currentTimeMillis = System.currentTimeMillis() / 1000;// 获取到的是秒
		String p = currentTimeMillis + "";
		String md5 = EncoderUtil.encodeByMD5(p);
		String tsMd5 = StrUtil.getEvenStr(md5 + md5);

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("ct", ct);
		// ct is always added, even when empty; ac is added only when non-empty.
		if(!TextUtils.isEmpty(ac)){
			requestParams.put("ac", ac);
		}
		
		// 参数需要加密
		String value = Encryption.encrypt(content, tsMd5);
		requestParams.put("p", value);
		requestParams.put("ts", p);
		return getUrl(requestParams, isSendLog);
	}

	/**
	 * String-returning login: same payload rules as register's modes, sent as ct "user", ac
	 * "login"; returns "" if building the JSON fails.
	 */
	public String login(int mode, String account, String password, String phoneAccount,
			String code, String code_sign, String code_timeout) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mode", mode);
			if (mode == 0) {
				jsonObject.put("account", account);
				jsonObject.put("password", password);

			} else {
				jsonObject.put("account", phoneAccount);
				jsonObject.put("code", code);
				jsonObject.put("code_sign", code_sign);
				jsonObject.put("code_timeout", code_timeout);
			}

			if (CallbackResultService.initResult != null) {
				jsonObject.put("phone_login_cfg", CallbackResultService.initResult.getPhoneLoginCfg());
				jsonObject.put("reg_auto_passwd_cfg", CallbackResultService.initResult.getRegAutoPwdCfg());
				jsonObject.put("reg_ui_cfg", CallbackResultService.initResult.getRegUiCfg());
			}

			getCommonsdkParms(jsonObject);
			String url = getDataUrl(jsonObject.toString(), "user", "login", false);
			Logger.d("login url: " + url);

			return url;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";

	}

	/**
	 * One-tap phone login: the mode string, login_token and operator go out under ct "user", ac
	 * "login". Because getCommonsdkParms runs afterwards and writes its own "operator", that key
	 * ends up holding the shared field's value. url stays "" on failure.
	 */
	public String phoneLoginAuth(String mode, String login_token, String e_operator) {
		String url = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mode", mode);
			jsonObject.put("login_token", login_token);// e 认证的login_token
			jsonObject.put("operator", e_operator);
			getCommonsdkParms(jsonObject);
			Logger.d("phoneAutoLogin params: " + jsonObject.toString());
			url = getDataUrl(jsonObject.toString(), "user", "login", false);
			Logger.d("phoneLoginAuth url: " + url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return url;
	}
	
	// 快速登录调后台接口“拿验证码”接口
	public String sendCode(int pos, String phone) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("phone", phone);
			jsonObject.put("pos", pos);
			getCommonsdkParms(jsonObject);
			Logger.d("send code params: " + jsonObject.toString());
			String url = getDataUrl(jsonObject.toString(), "send_code", "", false);
			Logger.d("send code url: " + url);
			return url;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Reads the user id from the current session. The catch takes any Exception, so a null session
	 * ends with the empty URL instead of a crash.
	 */
	public String bindPhone(String phone, String code, String code_sign,
			String code_timeOut) {
		String url = "";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", CallbackResultService.mSession.sessionId);
			jsonObject.put("phone", phone);
			jsonObject.put("code", code);
			jsonObject.put("code_sign", code_sign);
			jsonObject.put("code_timeout", code_timeOut);
			getCommonsdkParms(jsonObject);
			url = getDataUrl(jsonObject.toString(), "user", "bind_phone", false);
			Logger.d("bind_phone url = " + url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * pos and is_cp are sent unchanged; ct "user", ac "real_name"; returns "" on a JSON failure.
	 */
	public String addRealName(int pos, String s_userid, String s_realName,
			String s_idNumber, String s_is_cp) {
		try {
			JSONObject jsonObject = new JSONObject();
			// user_id登录succ 返回的用户id
			jsonObject.put("user_id", s_userid);
			// real_name 真实姓名
			jsonObject.put("real_name", s_realName);
			// id_number 身份证号码
			jsonObject.put("id_number", s_idNumber);
			// pos 拼接位置标识 1- 登录拼接， 2- 进游戏拼接
			jsonObject.put("pos", pos);
			// is_cp 1 cp 提交
			jsonObject.put("is_cp", s_is_cp);
			getCommonsdkParms(jsonObject);

			Logger.d("add real name params: " + jsonObject.toString());
			String url = getDataUrl(jsonObject.toString(), "user", "real_name",false);
			Logger.d("add real name url: " + url);
			return url;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Sends the online time in the caller's units. The caller's game_id is then replaced by the
	 * static gameId in getCommonsdkParms.
	 */
	public String uploadAccountTimes(String s_userid, String s_game_id, long time){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", s_userid);
			jsonObject.put("game_id", s_game_id);
			jsonObject.put("online_time", time);
			getCommonsdkParms(jsonObject);
			String url = getDataUrl(jsonObject.toString(), "user", "user_online_time",false);
			Logger.d("uploadAccountTimes url: " + url);
			return url;
		} catch (JSONException e){
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Sends the stored menu log to the log address as type 3, so a code "0" reply clears that log.
	 * user_id is 0 when no session exists.
	 */
	public void sendMenuLog(){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", CallbackResultService.mSession != null ? CallbackResultService.mSession.sessionId: 0);
			Logger.d("send menu log request","sendLog");
			String menuLog = LogUtil.getMenuLog(mContext);
			jsonObject.put("statistics", menuLog);
			// Nothing is sent when there is no stored menu log.
			if(TextUtils.isEmpty(menuLog)) return;
			getCommonsdkParms(jsonObject);
			String url = getDataUrl(jsonObject.toString(), "log", "menu_log", true);
			Logger.d("send menu log url: " + url, "sendLog");
			getHttpRequest(3, url);
		} catch (JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Same flow as the menu log but for the float view. Type 1 replies with code "0" clear the log
	 * and turn firstSend off.
	 */
	public void sendFloatViewLog(){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", CallbackResultService.mSession != null ? CallbackResultService.mSession.sessionId: 0);
			Logger.d("send float view log request","sendLog");
			String statistics = LogUtil.generateFloatViewLog(firstSend, mContext);
			if(TextUtils.isEmpty(statistics)) return;
			jsonObject.put("statistics", statistics);
			getCommonsdkParms(jsonObject);
			Logger.d("send float view log params: " + jsonObject.toString(),"sendLog");
			String url = getDataUrl(jsonObject.toString(), "log", "buoy_log", true);
			Logger.d("send float view log url: " + url, "sendLog");
			getHttpRequest(1, url);
		} catch (JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Type 0 has no case in the handler, so the reply is only logged and nothing stored is reset.
	 */
	public void userRegLog(String user_id, int type) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", user_id);
			jsonObject.put("type", type);
			getCommonsdkParms(jsonObject);
			String url = getDataUrl(jsonObject.toString(), "log", "sdk_user_reg_log", true);
			Logger.d("send float view log url: " + url, "lm_sdk");
			getHttpRequest(0, url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the login/register step log before any user exists, so user_id is always 0. Type 2
	 * replies with code "0" clear that log.
	 */
	public void sendLoginRegisterLog(){
		try {
			JSONObject jsonObject = new JSONObject();
			Logger.d("send login register log request","lm_sdk");
			jsonObject.put("user_id", 0);
			String statistics = LogUtil.generateLoginRegisterLog(mContext);
			if(TextUtils.isEmpty(statistics)) return;
			jsonObject.put("statistics", statistics);
			
			if (CallbackResultService.initResult != null) {
				jsonObject.put("phone_login_cfg",CallbackResultService.initResult.getPhoneLoginCfg());
				jsonObject.put("reg_auto_passwd_cfg",CallbackResultService.initResult.getRegAutoPwdCfg());
				jsonObject.put("reg_ui_cfg",CallbackResultService.initResult.getRegUiCfg());
			}
			
			getCommonsdkParms(jsonObject);
			Logger.d("send login register log params: " + jsonObject.toString(),"sendLog");
			String url = getDataUrl(jsonObject.toString(), "log", "reg_step_log", true);
			Logger.d("send login register log url: " + url, "sendLog");
			getHttpRequest(2, url);
		} catch (JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @param pos 1:公告弹出并查看了详情,2:公告弹出被用户关闭,3:有公告内容弹出来，不管查看与否,4:用户查看了公告详情
	 */
	public void sendNoticeLog(int pos, String notice_id, String user_id){
		// pos goes out as "type" with the values listed above; type 0 means the reply is only
		// logged.
		try {
			JSONObject jsonObject = new JSONObject();
			Logger.d("send notice log request","sendLog");
			jsonObject.put("user_id", user_id);
			jsonObject.put("notice_id", notice_id);
			jsonObject.put("type", pos);
			getCommonsdkParms(jsonObject);
			Logger.d("send notice log params: " + jsonObject.toString(),"sendLog");
			String url = getDataUrl(jsonObject.toString(), "log", "notice_log", true);
			Logger.d("send notice log url: " + url, "sendLog");
			getHttpRequest(0, url);
		} catch (JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Catches any Exception and returns "" in that case.
	 */
	public String getUserInfo(String userId) {
		JSONObject jsonObject = new JSONObject();
		String url = "";
		try {
			jsonObject.put("user_id", userId);
			getCommonsdkParms(jsonObject);

			url = getDataUrl(jsonObject.toString(), "user", "user_info", false);
			Logger.d("getUserInfo url: " + url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * balance is sent as the integer charge_money with the user id; ct "user", ac "charge_check".
	 */
	public String chargeCheck(int balance, String userId) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", userId);
			jsonObject.put("charge_money", balance);
			getCommonsdkParms(jsonObject);

			String url = getDataUrl(jsonObject.toString(), "user", "charge_check", false);
			Logger.d("charge_check url: " + url);
			return url;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Parses the login reply into a User and copies its fields into a new Session. The static
	 * gameId is added, and autoLogin is set to 1 only for type 6. A null msg leaves the current
	 * session untouched.
	 */
	public void saveData(int type, String msg) {
		if (msg != null) {
			User user = User.parseJson(msg);
			Session session = new Session();
			session.mobile = user.getPhone();
			session.email = user.getEmail();
			session.sessionId = user.getUid();
			session.sign = user.getSign();
			session.timestamp = user.getTimestamp();
			session.oldId = user.getOld_uid();
			session.userName = user.getName();
			session.password = user.getPassword();
			session.chargeLimit = user.getChargeLimit();
			session.realNameStatus = user.getRealNameStatus();
			session.loginRealNameCfg = user.getLoginRealNameCfg();
			session.riskTipsCfg = user.getRiskTipsCfg();
			session.chargeLimitViewCfg = user.getChargeLimitViewCfg();
			session.gmUrl = user.getGmUrl();
			session.age = user.getAge();
			session.gameId = gameId;
			session.isVisitor = user.getIsVisitor();

			if (type == 6) // 自动登录
				session.autoLogin = 1;

			// The session becomes current before syncSession stores it in the background, so
			// readers see it at once while saving may still be running.
			CallbackResultService.mSession = session;
			syncSession(session);
		}
	}

	/**
	 * Saves on a ThreadManager thread: first the external user file, then the database row. A
	 * failure writing the file stops the database update in the same task.
	 */
	public void syncSession(final Session session) {

		ThreadManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {

				final UserDataBase userLoginDatabase = UserDataBase.getInstance(mContext);
				saveUserDataSdkcard(session);
				userLoginDatabase.update(session);
			}
		});

	}

	/**
	 * Returns without writing when external storage is not mounted. Only the user name, password
	 * and phone go into USER.DAT.
	 */
	private void saveUserDataSdkcard(Session session) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		UserInfo user = new UserInfo(session.userName, session.password);
		user.setPhone(session.mobile);
		UserFileUtil.getInstance(FileUtil.INFO_DIR + "USER.DAT").saveUser(user, mContext);
	}

	/**
	 * 从网络获取图片
	 */
	public void getNetBitmap(final String url, final ImageView imageView) {

		if (TextUtils.isEmpty(url)) {
			return;
		}

		final Handler bitHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {

				// what 1 carries a freshly downloaded bitmap in the bundle; what 2 means a cache
				// hit, so the bitmap is read again from mapBitmaps by URL.
				if (msg.what == 1) {
					Bundle data = msg.getData();

					String bitUrl = data.getString("url");
					Bitmap bitmap = data.getParcelable("bitmap");
					ImageView targetView = (ImageView) msg.obj;
					targetView.setImageBitmap(bitmap);
				} else if (msg.what == 2) {

					Bundle data = msg.getData();
					String bitUrl = data.getString("url");
					ImageView targetView = (ImageView) msg.obj;

					if (mapBitmaps.containsKey(bitUrl)) {
						targetView.setImageBitmap(mapBitmaps.get(bitUrl));
					}
				}
			};
		};

		ThreadManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				Bundle data = new Bundle();
				data.putString("url", url);
				Bitmap bitmap = null;
				// A cache hit skips the download.
				if ((mapBitmaps != null) && (mapBitmaps.containsKey(url))) { // 取map里面取bitmap；
					bitmap = mapBitmaps.get(url);
					message.what = 2;
				}
				// On a miss, whatever getNetBitmap(String) returns is cached, including the
				// fallback drawable. Later calls for that URL then reuse the fallback without
				// downloading again.
				if (bitmap == null) { // 联网获取bitmap；
					bitmap = getNetBitmap(url);
					message.what = 1;
					data.putParcelable("bitmap", bitmap);
					mapBitmaps.put(url, bitmap);
				}

				if (bitmap != null) {
					message.setData(data);
					message.obj = imageView;
					bitHandler.sendMessage(message);
				}
			}
		});
	}

	/**
	 * Synchronized URL-to-bitmap map shared by both image loaders and filled from worker threads.
	 */
	Map<String, Bitmap> mapBitmaps = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	/**
	 * Loads a normal and a pressed image on two parallel tasks. The handler keeps whichever
	 * bitmaps have arrived in its own fields and sets a state-list drawable once both are present,
	 * so the order the two messages arrive in does not matter.
	 */
	public void getNetBitmap(final String defaultUrl, final String clickUrl, final ImageView imageView) {

		if (TextUtils.isEmpty(defaultUrl) || TextUtils.isEmpty(clickUrl)) {
			return;
		}

		final Handler bitHandler = new Handler() {
			Bitmap defaultBitmap;
			Bitmap clickBitmap;

			public void handleMessage(android.os.Message msg) {

				// what 1 and 3 bring downloaded default and click bitmaps in the bundle; what 2
				// and 4 are cache hits read again from mapBitmaps.
				if (msg.what == 1) {
					Bundle data = msg.getData();

					defaultBitmap = data.getParcelable("defaultBitmap");

				} else if (msg.what == 2) {
					Bundle data = msg.getData();
					String bitUrl = data.getString("defaultUrl");

					if (mapBitmaps.containsKey(bitUrl)) {
						defaultBitmap = mapBitmaps.get(bitUrl);
					}
				} else if (msg.what == 3) {

					Bundle data = msg.getData();
					clickBitmap = data.getParcelable("clickBitmap");

				} else if (msg.what == 4) {

					Bundle data = msg.getData();
					String bitUrl = data.getString("clickUrl");

					if (mapBitmaps.containsKey(bitUrl)) {
						clickBitmap = mapBitmaps.get(bitUrl);
					}

				}

				// Waits until both halves are known; the first message alone changes nothing on
				// screen.
				if (defaultBitmap != null && clickBitmap != null) {
					ImageView targetView = (ImageView) msg.obj;
					targetView.setImageDrawable(Utils.getStateListDrawable(mContext, defaultBitmap, clickBitmap));
				}

			};
		};

		ThreadManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				Bundle data = new Bundle();
				data.putString("defaultUrl", defaultUrl);
				Bitmap bitmap = null;
				// Same cache-then-download flow as the single-image loader, for the default image.
				if ((mapBitmaps != null) && (mapBitmaps.containsKey(defaultUrl))) { // 取map里面取bitmap；
					bitmap = mapBitmaps.get(defaultUrl);
					message.what = 2;
				}
				if (bitmap == null) { // 联网获取bitmap；
					bitmap = getNetBitmap(defaultUrl);
					message.what = 1;
					data.putParcelable("defaultBitmap", bitmap);
					mapBitmaps.put(defaultUrl, bitmap);
				}

				if (bitmap != null) {
					message.setData(data);
					message.obj = imageView;
					bitHandler.sendMessage(message);
				}

			}
		});

		ThreadManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				Bundle data = new Bundle();
				data.putString("clickUrl", clickUrl);
				Bitmap bitmap = null;
				// Same flow for the pressed image, using what 4 for a hit and 3 for a download.
				if ((mapBitmaps != null) && (mapBitmaps.containsKey(clickUrl))) { // 取map里面取bitmap；
					bitmap = mapBitmaps.get(clickUrl);
					message.what = 4;
				}
				if (bitmap == null) { // 联网获取bitmap；
					bitmap = getNetBitmap(clickUrl);
					message.what = 3;
					data.putParcelable("clickBitmap", bitmap);
					mapBitmaps.put(clickUrl, bitmap);
				}

				if (bitmap != null) {
					message.setData(data);
					message.obj = imageView;
					bitHandler.sendMessage(message);
				}

			}
		});
	}

	/**
	 * Tries the URL at most twice with a 5-second read timeout. It returns on the first attempt
	 * whose stream closes and decodes to a bitmap. If both attempts fail, it falls back to the
	 * drawable resource named lmsdk_cat in the host package.
	 */
	public Bitmap getNetBitmap(String url) {

		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		for (int i = 0; i < 2; i++) {
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setReadTimeout(5 * 1000);
				inputStream = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(inputStream);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				if (connection != null) {
					connection.disconnect();
				}
				// 流关闭成功且图片解码成功即返回结果，否则重试
				if (inputStream != null) {
					try {
						inputStream.close();
						// A decoded bitmap is returned only after its stream has closed without
						// error; otherwise the loop tries again.
						if (bitmap != null) {
							return bitmap;
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}

		if (bitmap == null) {
			// The resource is looked up by name at run time, so the host app must contain that
			// drawable.
			int widgetId =  mContext.getResources().getIdentifier("lmsdk_cat", "drawable", mContext.getPackageName());
			Drawable drawable = mContext.getResources().getDrawable(widgetId);
			bitmap = drawableToBitamp(drawable);
		}

		return bitmap;

	}

	/*
	 * Drawable转换成Bitmap
	 */
	private Bitmap drawableToBitamp(Drawable drawable) {
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap;
	}

	/**
	 * Joins every line without the line breaks. It returns "" for a null stream or a read error
	 * and closes both the reader and the stream.
	 */
	protected String readJsonData(InputStream inputStream) {// 从InputSteam 当中获取对应的字节，并且转换成字符串；
		if (inputStream == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		try {
			String temp;
			while ((null != (temp = reader.readLine()))) {
				sb.append(temp);
			}
			return sb.toString();
		} catch (Exception e1) {
			return "";
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Picks the log address or the game center address, then appends each pair as k=v after "?",
	 * joined by "&". Pairs follow HashMap order, and null or empty values become empty text. For
	 * example, {ct=user, ts=12345} gives base?ct=user&ts=12345 or base?ts=12345&ct=user. A null
	 * map returns the bare base address.
	 */
	protected String getUrl(HashMap<String, String> values, boolean isSendLog) {
		String url = Constants.BASIC_GAMECENTER_URL;
		if (isSendLog) {
			url = Constants.LOG_SEND_URL;
		}
		StringBuffer sBuffer = null;
		if (values != null) {
			Set<String> keys = values.keySet();
			for (String k : keys) {
				String v = values.get(k);
				if (TextUtils.isEmpty(v)) {
					v = "";
				}
				if (sBuffer == null) {
					sBuffer = new StringBuffer();
					sBuffer.append("?");
				} else {
					sBuffer.append("&");
				}
				sBuffer.append(k);
				sBuffer.append("=");
				sBuffer.append(v);
			}
			url += sBuffer.toString();
		}
		return url;
	}

	/**
	 * Counts a network that is still connecting as connected; returns false when there is no
	 * active network.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		if (activeNetworkInfo != null) {
			return activeNetworkInfo.isConnectedOrConnecting();
		}
		return false;
	}

	/**
	 * True only when the active network's extra info matches one of the three listed APN names,
	 * ignoring case.
	 */
	private static boolean isCmwapType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		String extraInfo = connectivityManager.getActiveNetworkInfo().getExtraInfo();
		if (extraInfo == null) {
			return false;
		}
		if ("cmwap".equalsIgnoreCase(extraInfo) || "3gwap".equalsIgnoreCase(extraInfo) || "uniwap".equalsIgnoreCase(extraInfo)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns null with no active network. Non-empty extra info is preferred over the type name.
	 */
	public static String getNetworkTypeName(Context context) {
		// 获取网络连接管理对象
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = conManager.getActiveNetworkInfo();
		if (networkinfo == null) { // 若获得的网络连接管理对象为null，则返回null
			return null;
		}
		String extra = networkinfo.getExtraInfo();
		if (extra != null && extra.length() > 0) {
			return extra;
		}
		return networkinfo.getTypeName();
	}

	/**
	 * Sends a GET and forwards non-empty replies to the main-thread handler with what set to type.
	 * Empty replies and errors are dropped, so for type 4 the update callback is not called at
	 * all.
	 */
	private void getHttpRequest(final int type, final String url) {

		HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.GET, url, new ResponseListener<String>() {

			@Override
			public void onResponse(String data) {
				if (TextUtils.isEmpty(data))
					return;
				android.os.Message message = new android.os.Message();
				message.obj = data;
				message.what = type;
				handler.sendMessage(message);
			}
		}, new ResponseErrorListener() {

			@Override
			public void onErrorResponse(Exception error) {

			}
		});
	}

	/**
	 * Reverses getDataUrl: the key is rebuilt from data.ts and used to decrypt data.d. Throws
	 * JSONException when data, d or ts is missing.
	 */
	public String decryptResponseResult(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		JSONObject data = jsonObject.getJSONObject("data");
		String d = data.getString("d");
		String ts = data.getString("ts");
		String md5 = EncoderUtil.encodeByMD5(ts);
		String evenStr = StrUtil.getEvenStr(md5 + md5);
		String decrypt = Encryption.decrypt(d, evenStr);
		Logger.d("decrypt result: " + decrypt);
		return decrypt;
	}

	/**
	 * Clears the stored log for type 1, 2 or 3 only when the reply's code is "0". Any other code
	 * keeps the log so it is sent again next time.
	 */
	private void dealLogSendResult(int type, String result) {
		if (TextUtils.isEmpty(result)) {
			return;
		}
		try {
			Logger.d(result, "sendLog");
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.getString("code");
			if ("0".equals(code)) {
				if (type == 1) {
					LogUtil.resetFloatViewLog(mContext);
					this.firstSend = false;// 首次发送成功后，标记firstSend
											// 为false;
				} else if (type == 2) {
					LogUtil.resetLoginRegisterLog(mContext);
				} else if (type == 3) {
					LogUtil.resetMenulog(mContext);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the main Looper; msg.obj holds the raw reply text, and msg.what is the type given to
	 * getHttpRequest.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String bitUrl = (String) msg.obj;
			Logger.d("sdk_dot", bitUrl + ",type:" + msg.what);
			
			// Types 1 to 3 are log replies; type 4 is the update check. Other types fall through
			// with only the log line above.
			switch (msg.what) {
			case 1:
			case 2:
			case 3:
				dealLogSendResult(msg.what, bitUrl);
				break;
			case 4:
				
				if (mCallback != null) {
					boolean packageUpdate = false; // 是否有功能更新
					boolean tweetUpdate = false; // 是否有运营推文
					if (TextUtils.isEmpty(bitUrl)) {
						mCallback.onFinish(packageUpdate,tweetUpdate);
						return;
					} else {
						try {
							long tweet_localstamp = 0; // 本地推文时间戳；默认为0；
							long packageId_localstamp = 0; // 本地风格时间戳；默认为0；

							JSONObject jsonObject = new JSONObject(bitUrl);
							// Reads the entry stored under the current gameId, which must hold
							// both "tweet" and "package" as long timestamps.
							JSONObject object = jsonObject.getJSONObject(gameId);
							Logger.e("sdk_dot", object + "---aaa");
							long tweet_timestamp = object.getLong("tweet");
							long packageId_timestamp = object.getLong("package");

							// 网络推文时间戳大于本地记录时记为有更新，并保存
							tweet_localstamp = SpUtils.getLongValue(mContext,"tweet_time");
							// Example: a server tweet value of 200 against a stored 150 reports an
							// update and stores 200. A later reply with 200 then reports none.
							if (tweet_timestamp > tweet_localstamp) {
								tweetUpdate = true;
								SpUtils.setLongValue(mContext, "tweet_time",tweet_timestamp);
							}
							// 网络风格时间戳大于本地记录时记为有更新，并保存
							packageId_localstamp= SpUtils.getLongValue(mContext,"package_time");
							if(packageId_timestamp>packageId_localstamp){
								packageUpdate = true;
								SpUtils.setLongValue(mContext, "package_time",packageId_timestamp);
							}
							
							mCallback.onFinish(tweetUpdate, packageUpdate);
							
						} catch (JSONException e) {
							e.printStackTrace();
							mCallback.onFinish(packageUpdate, tweetUpdate);
							return;
						}
					}
				}
				break;

			}

		}
	};

	/**
	 * Same decryption as decryptResponseResult but never throws. It returns null when the reply
	 * has no "data" key or when any step fails.
	 */
	public String parseJsonData(String ret) {
		String dataStr = null;
		try {
			JSONObject data = new JSONObject(ret);
			if (data.has("data")) {
				String jsonStrEncryp = data.getJSONObject("data").getString("d");
				String cryptKey = EncoderUtil.encodeByMD5(data.getJSONObject("data").getString("ts"));
				String evenStr = StrUtil.getEvenStr(cryptKey + cryptKey);
				dataStr = Encryption.decrypt(jsonStrEncryp, evenStr);
				Logger.d("parseJsonData = " + dataStr);
			}
		} catch (JSONException e) {
			Logger.d("parseJsonData exception ");
			e.printStackTrace();

		} catch (Throwable t) {
			// 其他异常同样返回当前结果
		}
		return dataStr;
	}

}
