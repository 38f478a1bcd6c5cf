/*
 * Routes every SdkInterface call through one process-wide instance to an inner implementation
 * chosen at runtime. loadModule reads the "game_impl" manifest meta-data: an absent or empty value
 * installs DefaultSdkInterface, otherwise the named class is loaded by reflection and
 * instantiated. Each other method forwards to that delegate when it is set; before that, or after
 * a failed load, void calls do nothing and getters return fixed fallbacks. BaseApplication calls
 * loadModule from attachBaseContext, ahead of the forwarded application callbacks.
 */
package com.game.base.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.evtalix.sdk.DefaultSdkInterface;
import com.evtalix.sdk.GameActivity;

public class SdkInterfaceImpl implements SdkInterface {
	/**
	 * Created eagerly during class initialization, which the JVM runs once, so getInstance always
	 * returns this same object.
	 */
	static SdkInterfaceImpl _instance = new SdkInterfaceImpl();

	public static SdkInterfaceImpl getInstance() {
		return _instance;
	}
	
	/**
	 * Stays null until loadModule succeeds; every forwarding method checks it, so calls made
	 * earlier are silently dropped.
	 */
	private SdkInterface mSdkInterfaceInner = null;
	
	/**
	 * Each successful call replaces the delegate, so a second call with different meta-data
	 * switches implementations for all later calls.
	 */
	public void loadModule(Context context) 
	{
		try
		{
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Without any meta-data tags metaData is null, and a missing key yields the ""
			// default; both cases route to DefaultSdkInterface.
			String pkgName = ai.metaData == null ? "" : ai.metaData.getString("game_impl", "");
			if(TextUtils.isEmpty(pkgName))
			{
				mSdkInterfaceInner = new DefaultSdkInterface();

			}
			else
			{
				// The value must be the fully qualified name of a class implementing SdkInterface
				// with an accessible no-argument constructor; a class that does not implement it
				// fails the cast below.
				Class<?> clazz = Class.forName(pkgName);
				mSdkInterfaceInner = (SdkInterface)clazz.newInstance();
			}
		}
		catch(Exception e)
		{
			// Any failure, such as an unknown package, a missing class or a failed cast, is only
			// printed; the delegate keeps its previous value, null on a first call, so the facade
			// falls back to no-ops.
			e.printStackTrace();
		}
	}

	@Override
	public void init(GameActivity activity) {
		// Every forwarding method repeats this null check, so no call here throws for lack of a
		// delegate.
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.init(activity);
		}
	}

	@Override
	public void getUrl(Activity activity, SdkCallback sdkCallback) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.getUrl(activity, sdkCallback);
		}
	}

	@Override
	public void add(GameActivity activity, ISdkListener iSdkListener) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.add(activity, iSdkListener);
		}
	}


	@Override
	public void exit(Activity activity) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.exit(activity);
		}
	}

	@Override
	public void login(Activity activity) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.login(activity);
		}
	}

	@Override
	public void logout(Activity activity,boolean flag) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.logout(activity,flag);
		}
	}

	@Override
	public void submitData(Activity activity, UserExtraData extraData) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.submitData(activity, extraData);
		}
	}

	@Override
	public void recharge(Activity activity, PayParams params) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.recharge(activity, params);
		}
	}

	@Override
	public int getChannelId() {
		if (mSdkInterfaceInner != null) {
			return mSdkInterfaceInner.getChannelId();
		}
		// Without a delegate the getters fall back to 0, "game", "1.0", "0" and "" in turn; with
		// one, its result, even null, is returned unchanged.
		return 0;
	}

	@Override
	public String getChannelName() {
		if (mSdkInterfaceInner != null) {
			return mSdkInterfaceInner.getChannelName();
		}
		return "game";
	}

	@Override
	public String getChannelVersion() {
		if (mSdkInterfaceInner != null) {
			return mSdkInterfaceInner.getChannelVersion();
		}
		return "1.0";
	}

	@Override
	public String getPackageId() {
		if (mSdkInterfaceInner != null) {
			return mSdkInterfaceInner.getPackageId();
		}
		return "0";
	}

	@Override
	public String getUtma(Context context) throws Exception{
		// Exceptions thrown by the delegate propagate to the caller unchanged.
		if (mSdkInterfaceInner != null) {
			return mSdkInterfaceInner.getUtma(context);
		}
		return "";
	}

	@Override
	public void checkRealNameInfo(Activity activity, String age,
			String identity, String mobile) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.checkRealNameInfo(activity, age, identity,
					mobile);
		}
	}

	@Override
	public void onGetRealNameInfo(Activity activity,
			IdentifyCallback callback) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner
					.onGetRealNameInfo(activity, callback);
		}
	}

	@Override
	public void optcApi(String tag, String data) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.optcApi(tag, data);
		}
	}

	@Override
	public void uploadAccountTimes(Activity activity, long times) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.uploadAccountTimes(activity, times);
		}
	}

	@Override
	public void onApplicationAttachBaseContextInApplication(
			Application application, Context base) {
		if (mSdkInterfaceInner != null) {
			// Reached from BaseApplication.attachBaseContext right after loadModule, so the
			// delegate just created there receives it.
			mSdkInterfaceInner.onApplicationAttachBaseContextInApplication(
					application, base);
		}
	}

	@Override
	public void onApplicationCreate(Application application) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onApplicationCreate(application);
		}

	}

	@Override
	public void onApplicationConfigurationChanged(Application application,
			Configuration newConfig) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onApplicationConfigurationChanged(application,
					newConfig);
		}
	}

	@Override
	public void onApplicationTerminate(Application application) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onApplicationTerminate(application);
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed(Activity activity) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onBackPressed(activity);
		}
	}

	@Override
	public void onConfigurationChanged(Activity activity,
			Configuration newConfig) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onConfigurationChanged(activity, newConfig);
		}
	}

	@Override
	public void onStart(Activity activity) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onStart(activity);
		}
	}

	@Override
	public void onPause(Activity activity) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onPause(activity);
		}
	}

	@Override
	public void onResume(Activity activity) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onResume(activity);
		}
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onNewIntent(activity, intent);
		}
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode,
			String[] permissions, int[] grantResults) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onStop(Activity activity) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onStop(activity);
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onDestroy(activity);
		}
	}

	@Override
	public void onRestart(Activity activity) {
		if (mSdkInterfaceInner != null) {
			mSdkInterfaceInner.onRestart(activity);
		}
	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		if (mSdkInterfaceInner != null) {
			// Like each activity hook here, this passes its arguments through unmodified and
			// returns nothing.
			mSdkInterfaceInner.onWindowFocusChanged(activity, hasFocus);
		}
	}

}
