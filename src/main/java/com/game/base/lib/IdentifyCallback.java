package com.game.base.lib;

public interface IdentifyCallback {

	void onGetRealNameResult(boolean isRealName, int age);
}
