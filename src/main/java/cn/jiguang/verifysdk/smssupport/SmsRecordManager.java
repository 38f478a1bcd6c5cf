/*
 * Keeps one timestamp per phone number and type, in memory only, so the records are lost when the
 * process ends. No step removes an entry on its own.
 */
package cn.jiguang.verifysdk.smssupport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** When the last SMS code was asked for each number and type. */
public class SmsRecordManager {
    private static final SmsRecordManager instance = new SmsRecordManager();
    /**
     * ConcurrentHashMap lets callers on different threads read and write it without their own
     * lock.
     */
    private final Map<String, Long> sendTimes = new ConcurrentHashMap<>();

    public static SmsRecordManager getInstance() {
        return instance;
    }

    /**
     * Example: phone "13800000000" with type 1 gives "13800000000_1"; a null phone gives "null_1".
     */
    private static String key(String phone, int type) {
        return phone + "_" + type;
    }

    /**
     * Returns null, not 0, when the pair was never saved or was removed; unboxing that without a
     * hasRecord check throws.
     */
    public Long getLastSendTime(String phone, int type) {
        return sendTimes.get(key(phone, type));
    }

    public void saveSendTime(String phone, int type, long time) {
        sendTimes.put(key(phone, type), time);
    }

    public boolean hasRecord(String phone, int type) {
        return sendTimes.containsKey(key(phone, type));
    }

    public void removeRecord(String phone, int type) {
        sendTimes.remove(key(phone, type));
    }
}
