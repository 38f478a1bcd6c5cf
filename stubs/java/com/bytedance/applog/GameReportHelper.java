// Stand-in for the attribution service's game events (com.bytedance.applog): each event is kept,
// with the values given, in AppLog.EVENTS.
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        AppLog.record("register method=" + method + " success=" + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency, boolean success, int amount) {
        AppLog.record("purchase type=" + type + " name=" + name + " id=" + id + " num=" + num + " channel=" + channel
                + " currency=" + currency + " success=" + success + " amount=" + amount);
    }

    /**
     * Like the cart, favourite, check-out, quest and view-content events below, this keeps only
     * some of the values it is given (here not success), while the real helper reports all of them
     * with the event.
     */
    public static void onEventAccessAccount(String type, boolean success) {
        AppLog.record("access_account type=" + type);
    }

    public static void onEventAccessPaymentChannel(String channel, boolean success) {
        AppLog.record("access_payment_channel channel=" + channel);
    }

    public static void onEventAddCart(String type, String name, String id, int num, boolean success) {
        AppLog.record("add_cart id=" + id);
    }

    public static void onEventAddToFavorite(String type, String name, String id, int num, boolean success) {
        AppLog.record("add_to_favorite id=" + id);
    }

    public static void onEventCheckOut(String type, String name, String id, int num, boolean virtualCurrency,
                                       String virtualCurrencyName, String currency, boolean success, int amount) {
        AppLog.record("check_out id=" + id + " amount=" + amount);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.record("create_gamerole roleId=" + roleId);
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.record("login method=" + method);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.record("update_level level=" + level);
    }

    public static void onEventQuest(String id, String type, String name, int no, boolean success, String desc) {
        AppLog.record("quest id=" + id);
    }

    public static void onEventViewContent(String type, String name, String id) {
        AppLog.record("view_content id=" + id);
    }
}
