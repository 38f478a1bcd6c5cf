package com.evtalix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evtalix.sdk.common.JSCode;
import com.evtalix.sdk.utils.Logger;
import com.evtalix.sdk.utils.WebSettingsUtils;
import com.game.base.lib.ISdkListener;
import com.game.base.lib.PayParams;
import com.game.base.lib.R;
import com.game.base.lib.SdkInterfaceImpl;
import com.game.base.lib.UserExtraData;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Shows the H5 game: the splash stays until the server gives the game's address, which is then
 * loaded into the WebView. The page calls the SDK through the "GameSdk" bridge with a JSCode and
 * its data, and every result comes back to the page as sdkCallback(jsCode, status, msg).
 */
public class GameActivity extends Activity {

	private WebView mWebView;
	private ImageView mBgIv;
	private boolean initSuccess;
	private final Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lm_webgame_layout);
		mBgIv = findViewById(R.id.lm_bg_iv);
		mWebView = findViewById(R.id.lm_webview);
		WebSettingsUtils.webSettings(this, mWebView);
		mWebView.addJavascriptInterface(new GameJs(), "GameSdk");

		SdkInterfaceImpl.getInstance().add(this, new ISdkListener() {
			@Override
			public void initSuc(String msg) {
				initSuccess = true;
				callJs(JSCode.INIT, 1, msg);
			}

			@Override
			public void initFailed(String msg) {
				callJs(JSCode.INIT, 0, msg);
			}

			@Override
			public void onLoginSuc(String msg) {
				callJs(JSCode.LOGIN, 1, msg);
			}

			@Override
			public void onLoginFailed(String msg) {
				callJs(JSCode.LOGIN, 0, msg);
			}

			@Override
			public void onLogout(boolean b) {
				callJs(JSCode.LOGOUT, b ? 1 : 0, "");
			}

			@Override
			public void onPaySuc(String msg) {
				callJs(JSCode.PAY, 1, msg);
			}

			@Override
			public void onPayFail(String msg) {
				callJs(JSCode.PAY, 0, msg);
			}

			@Override
			public void onExit() {
				callJs(JSCode.EXIIT, 1, "");
				runOnUiThread(GameActivity.this::finish);
			}

			@Override
			public void onResult(int code, String msg) {
				callJs(0, code, msg);
			}
		});

		SdkInterfaceImpl.getInstance().getUrl(this, (code, data) -> runOnUiThread(() -> {
			try {
				String url = new JSONObject(data).getString("url");
				Logger.d("load game url: " + url);
				mWebView.loadUrl(url);
				mBgIv.setVisibility(View.GONE);
			} catch (Exception e) {
				Logger.d("bad game url answer: " + data);
			}
		}));
	}

	public boolean isInitSuccess() {
		return initSuccess;
	}

	/** Hands a result to the page's sdkCallback, on the UI thread. */
	private void callJs(int jsCode, int status, String msg) {
		String script = "javascript:sdkCallback(" + jsCode + "," + status + "," + JSONObject.quote(msg == null ? "" : msg) + ")";
		runOnUiThread(() -> mWebView.evaluateJavascript(script, null));
	}

	/** Runs the page's call on the UI thread. */
	void onJsCall(int code, String data) {
		SdkInterfaceImpl sdk = SdkInterfaceImpl.getInstance();
		switch (code) {
			case JSCode.INIT:
				sdk.init(this);
				break;
			case JSCode.LOGIN:
				sdk.login(this);
				break;
			case JSCode.LOGOUT:
				sdk.logout(this, false);
				break;
			case JSCode.SWITCH_ACCOUNT:
				sdk.logout(this, true);
				break;
			case JSCode.PAY:
				sdk.recharge(this, gson.fromJson(data, PayParams.class));
				break;
			case JSCode.ENTER_DATE:
				sdk.submitData(this, gson.fromJson(data, UserExtraData.class));
				break;
			case JSCode.REAL_NAME:
				sdk.onGetRealNameInfo(this, (isRealName, age) ->
						callJs(JSCode.REAL_NAME, isRealName ? 1 : 0, String.valueOf(age)));
				break;
			case JSCode.EXIIT:
				sdk.exit(this);
				break;
			default:
				Logger.d("unknown js call " + code);
		}
	}

	class GameJs {
		@JavascriptInterface
		public void call(int code, String data) {
			runOnUiThread(() -> onJsCall(code, data));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		SdkInterfaceImpl.getInstance().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SdkInterfaceImpl.getInstance().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkInterfaceImpl.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SdkInterfaceImpl.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SdkInterfaceImpl.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		SdkInterfaceImpl.getInstance().onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SdkInterfaceImpl.getInstance().onNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SdkInterfaceImpl.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	/** The SDK decides what back does in the game (its exit dialog); the page is not closed here. */
	@Override
	public void onBackPressed() {
		SdkInterfaceImpl.getInstance().onBackPressed(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SdkInterfaceImpl.getInstance().onConfigurationChanged(this, newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SdkInterfaceImpl.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SdkInterfaceImpl.getInstance().onWindowFocusChanged(this, hasFocus);
	}
}
