/*
 * Checks that the game activity loads the address the platform server hands out and hides its
 * splash image once it does. It also checks that the splash stays when the server is stopped. One
 * test drives the web view client's link handling directly. awaitLoadedUrl polls the shadow web
 * view and is shared with AppLauncher.
 */
package com.evtalix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.game.base.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stub.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    /** Waits for the game address to be loaded, or gives up after a few seconds. */
    static String awaitLoadedUrl(GameActivity activity) throws InterruptedException {
        ShadowWebView webView = shadowOf((android.webkit.WebView) activity.findViewById(R.id.lm_webview));
        // Polls up to 100 times at 50 ms, about five seconds. Each round idles the main looper so
        // that callbacks posted to it run. Gives null if nothing was loaded in that time.
        for (int i = 0; i < 100 && webView.getLastLoadedUrl() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return webView.getLastLoadedUrl();
    }

    @Test
    public void startLoadsTheAddressTheServerGives() throws Exception {
        PlatformServer server = PlatformServer.get();
        // A fresh nanoTime in the address keeps this assertion from passing on an address left
        // over from an earlier test.
        server.gameUrl = "http://h5-api.example/game/" + System.nanoTime() + ".html";
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(server.gameUrl, awaitLoadedUrl(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.lm_bg_iv).getVisibility());
        // A navigation after a tap on a field, which has no link extra, loads the address itself.
        WebView web = activity.findViewById(R.id.lm_webview);
        shadowOf(web).setCanGoBack(true);
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example/a"));
        assertEquals("https://news.example/a", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withoutServerTheSplashStays() throws Exception {
        // With the server stopped, awaitLoadedUrl runs its full wait and returns null.
        PlatformServer.get().stop();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertNull(awaitLoadedUrl(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lm_bg_iv).getVisibility());
    }
}
