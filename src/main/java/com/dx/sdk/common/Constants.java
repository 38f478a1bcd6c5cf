/*
 * Holds static endpoint and channel values; GET_GAME_URL is concatenated once at class load from
 * BASIC_GAMECENTER_URL, whose scheme ReleaseSwitch.ON_LINE picks.
 */
package com.dx.sdk.common;

import fusion.lm.communal.ReleaseSwitch;

public class Constants {
	/***
	 * 根地址
	 */
	public static final String BASIC_GAMECENTER_URL = (ReleaseSwitch.ON_LINE)?"https://h5-api.example/":"http://h5-api.example/";
	public static String GET_GAME_URL = (BASIC_GAMECENTER_URL + "?ct=h5&ac=get_h5url");
	public static String CHANNEL_NAME = "demo_h5";
	public static String CHANNEL_ID = "1";
}
