/*
 * Feeds a list widget from the list it is given. It keeps that list itself, without copying, so
 * changes to it show once notifyDataSetChanged is called.
 */
package cn.lm.sdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.lm.sdk.entry.UserInfo;

/**
 * The saved accounts offered under the account field, one name a row.
 */
public class SelectItemAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<UserInfo> users;

    public SelectItemAdapter(Activity activity, List<UserInfo> users) {
        this.activity = activity;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row, not the account, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row only if it is a TextView; otherwise a new one is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        // 10 dp in pixels: at density 3.0 this is 30 px, and a fraction is dropped.
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        // ARGB: fully opaque dark grey.
        view.setTextColor(0xFF222222);
        view.setText(users.get(position).getUserName());
        return view;
    }
}
