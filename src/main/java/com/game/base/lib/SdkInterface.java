/*
 * Declares what one SDK build must provide to the game shell: account calls (login, logout, exit),
 * payment through recharge, role reporting through submitData, real-name checks, and fixed channel
 * facts such as id, name and version. The on* methods mirror the Application and Activity
 * lifecycle callbacks one for one, so an implementation receives each event along with the
 * Application or Activity it belongs to. Listener and callback objects come in through add, getUrl
 * and onGetRealNameInfo.
 */
package com.game.base.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.evtalix.sdk.GameActivity;

/**
 * The game shell's view of an SDK: account, payment, real-name and channel calls, plus the
 * application and activity lifecycle that the shell forwards.
 */
public interface SdkInterface {

	/**
	 * Takes the shell's GameActivity rather than a plain Activity, as add does too.
	 */
	void init(GameActivity activity);

	void getUrl(Activity activity, SdkCallback sdkCallback);

	void add(GameActivity activity, ISdkListener iSdkListener);

	void exit(Activity activity);

	void login(Activity activity);

	void logout(Activity activity, boolean flag);

	void submitData(Activity activity, UserExtraData extraData);

	void recharge(Activity activity, PayParams params);

	int getChannelId();

	String getChannelName();

	String getChannelVersion();

	String getPackageId();

	/**
	 * The only method here that declares a checked Exception, so callers must catch it or rethrow
	 * it.
	 */
	String getUtma(Context context) throws Exception;

	void checkRealNameInfo(Activity activity, String age, String identity, String mobile);

	void onGetRealNameInfo(Activity activity, IdentifyCallback callback);

	void optcApi(String tag, String data);

	void uploadAccountTimes(Activity activity, long times);

	void onApplicationAttachBaseContextInApplication(Application application, Context base);

	void onApplicationCreate(Application application);

	void onApplicationConfigurationChanged(Application application, Configuration newConfig);

	void onApplicationTerminate(Application application);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onBackPressed(Activity activity);

	void onConfigurationChanged(Activity activity, Configuration newConfig);

	void onStart(Activity activity);

	void onPause(Activity activity);

	void onResume(Activity activity);

	void onNewIntent(Activity activity, Intent intent);

	void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onRestart(Activity activity);

	void onWindowFocusChanged(Activity activity, boolean hasFocus);
}
