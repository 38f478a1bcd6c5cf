package cn.jiguang.verifysdk.login2;

import cn.jiguang.verifysdk.core.ListenerCallback;

/**
 * Passes login page events to the listener of the current login. Once the page has closed no more
 * events go out until a page starts again.
 */
public class ListenerRegistry {
   private static volatile ListenerCallback callback;
   private static volatile boolean enabled = true;
   private static volatile boolean done;

   /**
    * Registering reopens delivery, but the enabled flag is left as it was, so a disabled registry
    * stays silent.
    */
   public static void register(ListenerCallback listener) {
      callback = listener;
      done = false;
   }

   public static void setEnabled(boolean enable) {
      enabled = enable;
   }

   public static void reset() {
      done = false;
   }

   public static void setDone(boolean isDone) {
      done = isDone;
   }

   public static void post(int code, String msg) {
      // The listener is read once, so a concurrent register cannot swap it between the check and
      // the call.
      ListenerCallback listener = callback;
      if (enabled && !done && listener != null) {
         listener.onEvent(code, msg);
      }
   }
}
