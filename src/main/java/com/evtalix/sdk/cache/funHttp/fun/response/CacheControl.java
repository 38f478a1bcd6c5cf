package com.evtalix.sdk.cache.funHttp.fun.response;

import java.util.Locale;
import java.util.Map;

/**
 * The request's Cache-Control header: whether a cached answer may be used.
 */
public class CacheControl {

    private final boolean noCache;
    private final boolean noStore;

    private CacheControl(boolean noCache, boolean noStore) {
        this.noCache = noCache;
        this.noStore = noStore;
    }

    public boolean useCaches() {
        return !noCache && !noStore;
    }

    public static CacheControl parse(Map<String, String> heads) {
        String value = "";
        for (Map.Entry<String, String> e : heads.entrySet()) {
            if ("Cache-Control".equalsIgnoreCase(e.getKey())) {
                value = e.getValue().toLowerCase(Locale.ROOT);
            }
        }
        return new CacheControl(value.contains("no-cache"), value.contains("no-store"));
    }
}
