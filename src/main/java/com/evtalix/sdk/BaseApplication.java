/*
 * Wires the app process into the SDK facade: each lifecycle callback calls super first, then
 * forwards to the SdkInterfaceImpl singleton, and onCreate also starts the X5 web engine.
 * attachBaseContext runs before onCreate, so the delegate loaded there is in place for all later
 * forwarded callbacks.
 */
package com.evtalix.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.game.base.lib.SdkInterfaceImpl;
import com.evtalix.sdk.utils.Logger;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.util.HashMap;

public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SdkInterfaceImpl.getInstance().onApplicationCreate(this);
		initQbSdk();

    }

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// loadModule must come before the forwarding call below, since the facade drops every call
		// while it has no delegate.
		SdkInterfaceImpl.getInstance().loadModule(base);
		SdkInterfaceImpl.getInstance().onApplicationAttachBaseContextInApplication(this, base);
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
		SdkInterfaceImpl.getInstance().onApplicationConfigurationChanged(this, newConfig);
    }
	@Override
	public void onTerminate() {
		super.onTerminate();
		SdkInterfaceImpl.getInstance().onApplicationTerminate(this);
	}

    private void initQbSdk() {
		// TBS 初始化设置
		HashMap<String, Object> map = new HashMap<>();
		// The settings map and the listener are both registered before initX5Environment starts
		// the engine.
		map.put("use_speedy_classloader", true);
		map.put("use_dexloader_service", true);
		QbSdk.initTbsSettings(map);
		// SDK内核初始化周期回调，包括 下载、安装、加载
		QbSdk.setTbsListener(new TbsListener() {
			/**
			 * 下载进度监听
			 */
			@Override
			public void onDownloadProgress(int i) {
			}

			/**
			 * 下载完成
			 */
			@Override
			public void onDownloadFinish(int i) {
			}

			// 安装完成
			@Override
			public void onInstallFinish(int i) {
			}
		});

		// Captured before init so both branches can log elapsed time; a start at 1000 ms and a
		// view callback at 1350 ms logs 350 ms.
		long startTime = System.currentTimeMillis();

		QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
			@Override
			public void onCoreInitFinished() {
				Logger.d("X5Init onCoreInitFinished");
			}

			@Override
			public void onViewInitFinished(boolean isX5Core) {
				// x5内核初始化完成的回调，为true表示x5内核加载成功
				Logger.d(" onViewInitFinished: " + isX5Core);
				if(isX5Core){
					Logger.d("X5Init 成功的时间: " + String.valueOf((System.currentTimeMillis() - startTime)) + " ms" );
				}else {
					Logger.d("X5Init 不成功的时间: " + String.valueOf((System.currentTimeMillis() - startTime)) + " ms" );
				}
			}
		});
    }

}
