package cn.jiguang.verifysdk.login2;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.jiguang.verifysdk.data.ChannelResult;

import java.util.HashMap;
import java.util.Map;

/** Pre-login answers by SIM operator; an answer serves a login for VALID_MILLIS after it came. */
public class ResultCache {
   /**
    * 10 * 60 * 1000 = 600000 ms, that is ten minutes.
    */
   public static final long VALID_MILLIS = 10 * 60 * 1000L;
   private final Map<String, ChannelResult> results = new HashMap<>();

   public synchronized ChannelResult get(String key) {
      return results.get(key);
   }

   /** A null result drops the key's answer. */
   public synchronized void put(String key, ChannelResult result) {
      if (result == null) {
         results.remove(key);
      } else {
         results.put(key, result);
      }
   }

   /**
    * An answer needs a non-empty token and an age under ten minutes. result.time must come from
    * the elapsedRealtime clock, so changes to the wall clock do not matter.
    */
   public boolean isValid(ChannelResult result) {
      return result != null && !TextUtils.isEmpty(result.token)
            && SystemClock.elapsedRealtime() - result.time < VALID_MILLIS;
   }

   public synchronized void clear() {
      results.clear();
   }
}
