package cn.lm.sdk.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.lm.sdk.entry.UserInfo;

/**
 * The accounts saved in one encrypted file on shared storage, newest first, so that other games
 * of the platform can offer them too.
 */
public class UserFileUtil {

    private static final Map<String, UserFileUtil> instances = new HashMap<>();
    private final String path;

    private UserFileUtil(String path) {
        this.path = path;
    }

    public static synchronized UserFileUtil getInstance(String path) {
        UserFileUtil util = instances.get(path);
        if (util == null) {
            util = new UserFileUtil(path);
            instances.put(path, util);
        }
        return util;
    }

    /** The saved accounts, newest first; empty when there are none. */
    public synchronized ArrayList<UserInfo> getUsers() {
        ArrayList<UserInfo> users = new ArrayList<>();
        String text = FileUtil.readString(path);
        if (StrUtil.isNullOrEmpty(text)) {
            return users;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                UserInfo user = new UserInfo(o.optString("name"), o.optString("password"));
                user.setPhone(o.optString("phone"));
                users.add(user);
            }
        } catch (JSONException e) {
            Logger.d("user file unreadable: " + path);
        }
        return users;
    }

    /** Puts the account first, replacing its older entry. */
    public synchronized void saveUser(UserInfo user, Context context) {
        ArrayList<UserInfo> users = getUsers();
        JSONArray array = new JSONArray();
        try {
            array.put(new JSONObject().put("name", user.getUserName()).put("password", user.getUserPassword()).put("phone", user.getPhone()));
            for (UserInfo old : users) {
                if (!old.getUserName().equals(user.getUserName())) {
                    array.put(new JSONObject().put("name", old.getUserName()).put("password", old.getUserPassword()).put("phone", old.getPhone()));
                }
            }
        } catch (JSONException e) {
            return;
        }
        FileUtil.writeString(array.toString(), path);
    }

    /** The newest saved account, or null. */
    public UserInfo getUser(Context context) {
        ArrayList<UserInfo> users = getUsers();
        return users.isEmpty() ? null : users.get(0);
    }

    public UserInfo getUserNew(Context context) {
        return getUser(context);
    }
}
