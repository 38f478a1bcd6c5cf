// Stand-in for the MSA device-id service's loader (com.bun.miitmdid); the real one loads a native
// library that is not available here. It only records that it was asked to start.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static Context context;

    public static void InitEntry(Context ctx) {
        context = ctx;
    }
}
