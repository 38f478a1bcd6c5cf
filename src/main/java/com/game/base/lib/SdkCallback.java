/*
 * Hands a result code and string data back from an SDK call.
 */
package com.game.base.lib;

public interface SdkCallback {

	void callback(int code, String data);
}
