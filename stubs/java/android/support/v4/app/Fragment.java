// Stand-in for the support library's Fragment (android.support.v4). The served support-v4 r7 lacks
// members the code calls (onAttach(Context), FragmentManager.getFragments, the channel-id
// NotificationCompat.Builder), so this package wraps the platform's own fragments instead.
package android.support.v4.app;

/**
 * Unlike the support library's Fragment, this one extends the platform Fragment.
 */
public class Fragment extends android.app.Fragment {
}
