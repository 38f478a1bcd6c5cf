/*
 * Writes debug messages to the Android log only while the DEBUG flag is true, under a fixed tag or
 * one the caller gives. Arrays are expanded element by element.
 */
package com.evtalix.sdk.utils;

import android.util.Log;

import java.lang.reflect.Array;

/**
 * 描述：控制日志输出
 */

public class Logger {

    private static final String TAG = "h5_sdk";

    /**
     * Public and mutable, so any caller can switch all output off or on at runtime; it starts on.
     */
    public static boolean DEBUG = true;

    public static void d(Object msg) {
        String message;
        if (DEBUG) {
            if (msg == null) {
                message = "null";
            } else {
                Class<?> objClass = msg.getClass();
                // Arrays print their elements instead of the default type-and-hash text; new
                // int[]{1, 2} becomes "int[] [ 1, 2 ]". Nested arrays inside still print with
                // their default toString().
                if (objClass.isArray()) {
                    StringBuilder strBuf = new StringBuilder(objClass.getSimpleName());
                    strBuf.append(" [ ");
                    int length = Array.getLength(msg);
                    for (int i = 0; i < length; i++) {
                        if (i != 0) {
                            strBuf.append(", ");
                        }
                        strBuf.append(Array.get(msg, i));
                    }
                    strBuf.append(" ]");
                    message = strBuf.toString();
                } else {
                    // Concatenation calls the object's own toString().
                    message = msg + "";
                }
            }
            Log.d(TAG, message);
        }
    }

    /**
     * Same formatting as d(Object); only the log tag differs.
     */
    public static void d(Object msg, String tag) {
        String message;
        if (DEBUG) {
            if (msg == null) {
                message = "null";
            } else {
                Class<?> objClass = msg.getClass();
                if (objClass.isArray()) {
                    StringBuilder strBuf = new StringBuilder(objClass.getSimpleName());
                    strBuf.append(" [ ");
                    int length = Array.getLength(msg);
                    for (int i = 0; i < length; i++) {
                        if (i != 0) {
                            strBuf.append(", ");
                        }
                        strBuf.append(Array.get(msg, i));
                    }
                    strBuf.append(" ]");
                    message = strBuf.toString();
                } else {
                    message = msg + "";
                }
            }
            Log.d(tag, message);
        }
    }

}
