/*
 * Supplies a do-nothing SdkInterface: every void method has an empty body and each getter returns
 * 0 or null. SdkInterfaceImpl.loadModule installs it when the manifest meta-data has no non-empty
 * "game_impl" entry, so the facade then holds a delegate and passes these results through instead
 * of its own fallbacks.
 */
package com.evtalix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.game.base.lib.ISdkListener;
import com.game.base.lib.IdentifyCallback;
import com.game.base.lib.PayParams;
import com.game.base.lib.SdkCallback;
import com.game.base.lib.SdkInterface;
import com.game.base.lib.UserExtraData;

public class DefaultSdkInterface implements SdkInterface {
	

	/**
	 * The listener is dropped, so nothing registered here ever receives a call.
	 */
	@Override
	public void add(GameActivity activity, ISdkListener iSdkListener) {

	}

	@Override
	public void exit(Activity activity) {

	}

	@Override
	public void login(Activity activity) {


	}

	@Override
	public void logout(Activity activity,boolean flag) {

	}

	@Override
	public void submitData(Activity activity, UserExtraData extraData) {

	}

	@Override
	public void recharge(Activity activity, PayParams params) {

	}

	@Override
	public int getChannelId() {
		// Matches the facade's own fallback, so the channel id reads 0 whether or not this default
		// is installed.
		return 0;
	}

	@Override
	public String getChannelName() {
		// Callers through the facade get null here, not the "game" value the facade returns only
		// when it has no delegate; the other String getters below behave the same way.
		return null;
	}

	@Override
	public String getChannelVersion() {
		return null;
	}

	@Override
	public String getPackageId() {
		return null;
	}

	/**
	 * Declared to throw, but this body only returns null.
	 */
	@Override
	public String getUtma(Context context) throws Exception{
		return null;
	}

	@Override
	public void checkRealNameInfo(Activity activity, String age,
			String identity, String mobile) {

	}

	@Override
	public void onGetRealNameInfo(Activity activity,
			IdentifyCallback callback) {

	}

	@Override
	public void init(GameActivity activity) {

	}
	@Override
	public void optcApi(String tag, String data) {

	}

	@Override
	public void uploadAccountTimes(Activity activity, long times) {

	}

	@Override
	public void onApplicationAttachBaseContextInApplication(
			Application application, Context base) {
	}

	@Override
	public void onApplicationCreate(Application application) {

	}

	@Override
	public void onApplicationConfigurationChanged(Application application,
			Configuration newConfig) {
	}

	@Override
	public void onApplicationTerminate(Application application) {

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
	}

	@Override
	public void onBackPressed(Activity activity) {

	}

	@Override
	public void onConfigurationChanged(Activity activity,
			Configuration newConfig) {

	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode,
			String[] permissions, int[] grantResults) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
	}

	/**
	 * sdkCallback is never invoked, so a caller waiting on it gets no URL.
	 */
	@Override
	public void getUrl(Activity activity, SdkCallback sdkCallback) {

	}


}
