/*
 * Holds the parsed result of a request, adding three integer fields and one URL string to what
 * BaseResultInfo carries, each read and written through a plain getter and setter with no checks.
 */
package com.dx.sdk.bean;

import fusion.lm.communal.bean.BaseResultInfo;

public class H5UrlResult extends BaseResultInfo {
	private int pay_type;

	private int is_ban;

	private int is_payment;

	private String app_game_url;

	public int getPay_type() {
		return pay_type;
	}

	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}

	public int getIs_ban() {
		return is_ban;
	}

	public void setIs_ban(int is_ban) {
		this.is_ban = is_ban;
	}

	public int getIs_payment() {
		return is_payment;
	}

	public void setIs_payment(int is_payment) {
		this.is_payment = is_payment;
	}

	public String getApp_game_url() {
		return app_game_url;
	}

	public void setApp_game_url(String app_game_url) {
		this.app_game_url = app_game_url;
	}

}
