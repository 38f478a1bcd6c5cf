package cn.jiguang.verifysdk.login2;

import android.content.res.Configuration;

import cn.jiguang.verifysdk.core.AuthPageEventListener;

/**
 * The login page's settings for portrait and landscape; landscape falls back to portrait, and with
 * none set the page gets defaults with the last timeout a page used.
 */
public class TokenCache {
   private AuthPageEventListener portrait;
   private AuthPageEventListener landscape;
   private long timeout;

   public void setTimeout(long timeout) {
      this.timeout = timeout;
   }

   public void setListeners(AuthPageEventListener portrait, AuthPageEventListener landscape) {
      this.portrait = portrait;
      this.landscape = landscape;
   }

   /**
    * Any orientation other than landscape, undefined included, gets portrait. Landscape falls back
    * to portrait when unset.
    */
   public AuthPageEventListener get(int orientation) {
      if (orientation == Configuration.ORIENTATION_LANDSCAPE && landscape != null) {
         return landscape;
      }
      if (portrait != null) {
         return portrait;
      }
      // A new default object is built on every call. A timeout of 0 or less keeps the default's
      // own timeout.
      AuthPageEventListener defaults = new AuthPageEventListener();
      if (timeout > 0) {
         defaults.setTimeout(timeout);
      }
      return defaults;
   }
}
