package cn.jiguang.verifysdk.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's verify config from the config server: the functions its app key may use
 * ("prelogin_info", "logintoken_info", "verify_info"), China Mobile's credentials, and the
 * channels of China Telecom and China Unicom in the order to try them.
 */
public class OperatorInfo {
    /** Channels whose carrier SDK this app holds; null allows every channel. */
    public static volatile Set<String> localChannels;

    public final Config config = new Config();
    public final ChannelList operatorManager;
    /** China Unicom's channels for number checks (tokens) and for pre-login and login. */
    public final ChannelList tokenChannels;
    public final ChannelList loginChannels;
    private final Set<String> functions = new HashSet<>();

    public OperatorInfo(JSONObject json) {
        JSONArray names = json.optJSONArray("functions");
        // A missing array leaves no functions, so isSupported is false for every function.
        for (int i = 0; names != null && i < names.length(); i++) {
            functions.add(names.optString(i));
        }
        // One value is shared by all three lists; a missing key gives 0.
        int autoChannel = json.optInt("autoChannel", 0);
        JSONObject cm = json.optJSONObject("cm");
        if (cm != null) {
            config.cmAppId = cm.optString("appId");
            config.cmAppKey = cm.optString("appKey");
        }
        operatorManager = new ChannelList(json.optJSONArray("ct"), autoChannel);
        // Two separate lists from the same array, so a failure marked on one does not affect the
        // other.
        tokenChannels = new ChannelList(json.optJSONArray("cu"), autoChannel);
        loginChannels = new ChannelList(json.optJSONArray("cu"), autoChannel);
        // Picks the first CT channel that localChannels allows at this moment; when none is
        // allowed, the CT credentials stay null.
        CacheEntry ct = operatorManager.getChannel(null, true);
        if (ct != null) {
            config.ctAppId = ct.appId;
            config.ctAppSecret = ct.appSecret;
        }
    }

    public boolean isSupported(String function) {
        return functions.contains(function);
    }

    public static class Config {
        public String cmAppId;
        public String cmAppKey;
        public String ctAppId;
        public String ctAppSecret;
    }

    /** A channel and the app's credentials for it. */
    public static class CacheEntry {
        public final String channel;
        public final String appId;
        public final String appSecret;

        CacheEntry(String channel, String appId, String appSecret) {
            this.channel = channel;
            this.appId = appId;
            this.appSecret = appSecret;
        }

        @Override
        public String toString() {
            return "CacheEntry{channel=" + channel + '}';
        }
    }

    /**
     * One carrier's channels. With autoChannel 1 a failed channel may be left for the next one; a
     * flow's first lookup forgets earlier failures.
     */
    public static class ChannelList {
        public final int autoChannel;
        /** The same as autoChannel. */
        public final int mode;
        private final List<CacheEntry> entries = new ArrayList<>();
        private final Set<String> failed = new HashSet<>();

        ChannelList(JSONArray json, int autoChannel) {
            this.autoChannel = autoChannel;
            this.mode = autoChannel;
            for (int i = 0; json != null && i < json.length(); i++) {
                JSONObject o = json.optJSONObject(i);
                // Missing fields become empty strings.
                entries.add(new CacheEntry(o.optString("channel"), o.optString("appId"), o.optString("appSecret")));
            }
        }

        public synchronized void markFailed(String channel) {
            // The mark lasts until the next lookup with first set; marking twice has no further
            // effect.
            failed.add(channel);
        }

        /**
         * The named channel, or with no name the first channel that this app holds and that has not
         * failed since the flow began (first is true at the start of a flow).
         */
        public synchronized CacheEntry getChannel(String channel, boolean first) {
            if (first) {
                failed.clear();
            }
            // Read once, so the whole scan uses one set even if the app replaces it meanwhile.
            Set<String> local = localChannels;
            for (CacheEntry entry : entries) {
                // Entries are scanned in config order, so earlier ones win. A named lookup ignores
                // failures and localChannels; an unknown name gives null.
                if (channel != null ? entry.channel.equals(channel)
                        : !failed.contains(entry.channel) && (local == null || local.contains(entry.channel))) {
                    return entry;
                }
            }
            return null;
        }

        public CacheEntry getCacheEntry(String channel, boolean first) {
            return getChannel(channel, first);
        }

        /** The first channel that has not failed since the flow began. */
        public CacheEntry nextChannel(boolean first) {
            return getChannel(null, first);
        }
    }
}
