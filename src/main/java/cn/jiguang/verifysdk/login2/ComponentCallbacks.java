/*
 * Keeps the last screen orientation it saw and passes only real orientation changes to the
 * listener, so repeated configuration callbacks with the same orientation stay silent.
 */
package cn.jiguang.verifysdk.login2;

import android.content.res.Configuration;

import cn.jiguang.verifysdk.data.AuthViewListener;

/** Tells the login overlay when the screen turns. */
public class ComponentCallbacks implements android.content.ComponentCallbacks {
   private int orientation;
   private AuthViewListener viewInspector;

   public ComponentCallbacks(int orientation) {
      this.orientation = orientation;
   }

   public void setViewInspector(AuthViewListener viewInspector) {
      this.viewInspector = viewInspector;
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      // Other configuration changes, such as locale, also arrive here; comparing orientations
      // filters them out, and no listener may be set yet.
      if (newConfig.orientation != orientation) {
         orientation = newConfig.orientation;
         if (viewInspector != null) {
            viewInspector.onOrientationChanged(orientation);
         }
      }
   }

   @Override
   public void onLowMemory() {
   }
}
