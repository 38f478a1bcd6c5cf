// Stand-in for the support library's NotificationCompat: its Builder is the platform's.
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            // Needs API 26, unlike the support Builder.
            builder = new Notification.Builder(context, channelId);
        }

        public Notification build() {
            return builder.build();
        }
    }
}
