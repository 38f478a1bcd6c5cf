/*
 * Runs the game activity under Robolectric against the local PlatformServer and prints what the
 * screen holds, one line per item. It reuses GameStartTest's wait for the loaded address.
 */
package com.evtalix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.game.base.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.PlatformServer;

/**
 * The README's start command: starts the platform stand-in (unless -Dstub.server=off), launches
 * the manifest's launcher activity and prints what the screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Any value of stub.server other than off takes this branch, including an unset property;
        // the object that get() returns is not kept.
        if (!"off".equals(System.getProperty("stub.server"))) {
            PlatformServer.get();
            System.out.println("[start] platform stand-in on 127.0.0.1:80");
        }
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        String url = GameStartTest.awaitLoadedUrl(activity);
        // Idles the main looper once more, so work posted after the load has run before the
        // printout. That covers hiding the splash and showing a dialog or toast.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[screen] activity: " + activity.getClass().getName());
        System.out.println("[screen] splash: " + (activity.findViewById(R.id.lm_bg_iv).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("[screen] web view loaded: " + url);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("[screen] dialog: " + (dialog == null ? "none" : dialog.getClass().getName()));
        System.out.println("[screen] toast: " + ShadowToast.getTextOfLatestToast());
    }
}
