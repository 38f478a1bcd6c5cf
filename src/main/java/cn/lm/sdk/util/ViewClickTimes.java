package cn.lm.sdk.util;

import android.view.View;

/**
 * Calls the listener when a view is clicked the given number of times, each click within the
 * given time of the one before.
 */
public class ViewClickTimes {

    public interface ViewClickListene {
        void setOnClickListener();
    }

    public static void setClickTimes(View view, final int times, final long interval, final ViewClickListene listener) {
        view.setOnClickListener(new View.OnClickListener() {
            private int count;
            private long last;

            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                count = now - last <= interval ? count + 1 : 1;
                last = now;
                if (count >= times) {
                    count = 0;
                    listener.setOnClickListener();
                }
            }
        });
    }
}
