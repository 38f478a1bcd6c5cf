/*
 * Inflates the login page layout from the host app's resources by name, fills in the number,
 * carrier line, agreement links and custom views, and lays the page over an activity. attach must
 * run first: it sets root, login, loading and checkBox, and most other methods do nothing while
 * these are null. Settings come from VerifyManager for this page's orientation. Clicks on the
 * login and close views both go to the shared clickListener, which can tell them apart by the ids
 * set in attach. detach and reattach move the same view tree off an activity and back on, and
 * release drops the click handlers.
 */
package cn.jiguang.verifysdk.login2;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.auth.VerifyManager;
import cn.jiguang.verifysdk.core.AuthPageEventListener;
import cn.jiguang.verifysdk.customview.CustomViewEvent;

/**
 * The one-click login page (layout verify_auth_page): the masked number, the carrier's line, the
 * login button (id 1007), the close view (id 1001), the agreement box with its links and the app's
 * own views. It is laid over the activity it is attached to.
 */
public class LoginPage {
   public enum OperatorType {OPERATOR_CM, OPERATOR_CT, OPERATOR_CU}

   private final OperatorType type;
   private final String mobileNumber;
   private final boolean checked;
   private final int orientation;
   /**
    * Applied only once, in attach; showLoading, hideLoading and setLoginEnabled change the button
    * afterwards.
    */
   private final boolean loginDisabled;
   /**
    * Shared by the login and close views, which attach gives the fixed ids 1007 and 1001.
    */
   private final View.OnClickListener clickListener;
   private final CompoundButton.OnCheckedChangeListener checkedListener;
   private LoginEventListener listener;
   private View root;
   private View login;
   private View loading;
   private CheckBox checkBox;

   public LoginPage(OperatorType type, String mobileNumber, boolean checked, int orientation, boolean loginDisabled,
                    View.OnClickListener clickListener, CompoundButton.OnCheckedChangeListener checkedListener) {
      this.type = type;
      this.mobileNumber = mobileNumber;
      this.checked = checked;
      this.orientation = orientation;
      this.loginDisabled = loginDisabled;
      this.clickListener = clickListener;
      this.checkedListener = checkedListener;
   }

   public void setListener(LoginEventListener listener) {
      this.listener = listener;
   }

   public AuthPageEventListener getConfig() {
      // Looked up on each call, so attach and release read the settings that are current at that
      // moment.
      return VerifyManager.getInstance().getTokenState(orientation);
   }

   private static int res(Context context, String name, String type) {
      // getIdentifier returns 0 when the app has no resource of that name and type; attach checks
      // this for the layout and the logo.
      return context.getResources().getIdentifier(name, type, context.getPackageName());
   }

   private <T extends View> T find(String name) {
      // Only usable after attach has set root.
      return root.findViewById(res(root.getContext(), name, "id"));
   }

   /** Builds the page over the activity; false when the app has no page layout. */
   public boolean attach(Activity activity) {
      // 0 means the app has no such layout, so nothing is built and the caller gets false.
      int layout = res(activity, "verify_auth_page", "layout");
      if (layout == 0) {
         return false;
      }
      AuthPageEventListener config = getConfig();
      // Inflated with no parent; addContentView at the end supplies full-screen layout params.
      root = LayoutInflater.from(activity).inflate(layout, null);
      ((TextView) find("verify_number")).setText(mobileNumber);
      ((TextView) find("verify_slogan")).setText(type == OperatorType.OPERATOR_CM ? "中国移动提供认证服务"
            : type == OperatorType.OPERATOR_CU ? "中国联通提供认证服务" : "中国电信提供认证服务");
      login = find("verify_login");
      // The resource id is replaced by the fixed 1007, so the click listener sees the same id
      // whatever the app's ids are; find by name no longer reaches this view after this.
      login.setId(1007);
      login.setOnClickListener(clickListener);
      login.setEnabled(!loginDisabled);
      View close = find("verify_close");
      close.setId(1001);
      close.setOnClickListener(clickListener);
      loading = find("verify_loading");
      checkBox = find("verify_checkbox");
      // The listener is set after setChecked, so setting the initial state does not trigger it.
      checkBox.setChecked(checked);
      checkBox.setOnCheckedChangeListener(checkedListener);
      SpannableStringBuilder privacy = new SpannableStringBuilder("登录即同意");
      // Each entry is a pair: item[0] is the title shown in brackets and item[1] is the URL the
      // link opens.
      for (String[] item : config.getPrivacy()) {
         int start = privacy.length();
         privacy.append("《").append(item[0]).append("》");
         // start is the length before the append, so the span covers only the brackets and the
         // title; after the 5-character prefix, a title "Terms" gets a span from 5 to 12.
         privacy.setSpan(new URLSpan(item[1]), start, privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      TextView privacyView = find("verify_privacy");
      privacyView.setText(privacy);
      // Without LinkMovementMethod the URLSpans would not respond to taps.
      privacyView.setMovementMethod(LinkMovementMethod.getInstance());
      ViewGroup custom = find("verify_custom");
      for (final CustomViewEvent event : config.getCustomViews()) {
         // A view can have only one parent, so any earlier parent is removed first; otherwise
         // addView throws.
         if (event.view.getParent() != null) {
            ((ViewGroup) event.view.getParent()).removeView(event.view);
         }
         custom.addView(event.view);
         // Reads the listener field at click time, so once release sets it to null these clicks go
         // nowhere.
         event.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (listener != null) {
                  listener.onCustomViewClick(event);
               }
            }
         });
      }
      // The logo name comes from the launching intent's "logo" extra and is looked up as a
      // drawable; an empty name or unknown drawable leaves the logo view as the layout defines it.
      String logo = activity.getIntent().getStringExtra("logo");
      int logoId = TextUtils.isEmpty(logo) ? 0 : res(activity, logo, "drawable");
      if (logoId != 0) {
         ImageView logoView = find("verify_logo");
         logoView.setImageResource(logoId);
         logoView.setVisibility(View.VISIBLE);
      }
      activity.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      return true;
   }

   /** Puts the page back over a restarted activity. */
   public void reattach(Activity activity) {
      // Does nothing if attach never built the page, or if the view still has a parent, since
      // addContentView would fail on a view that already has one.
      if (root != null && root.getParent() == null) {
         activity.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      }
   }

   public void detach(Activity activity) {
      if (root != null && root.getParent() != null) {
         ((ViewGroup) root.getParent()).removeView(root);
      }
   }

   public void release() {
      listener = null;
      // The custom views come from the shared settings and can outlive this page, so their
      // handlers, which reference this page, are cleared.
      for (CustomViewEvent event : getConfig().getCustomViews()) {
         event.view.setOnClickListener(null);
      }
   }

   public boolean isChecked() {
      return checkBox != null && checkBox.isChecked();
   }

   public void showLoading() {
      // loading and login are both set by attach, so checking loading covers the login button too.
      if (loading != null) {
         loading.setVisibility(View.VISIBLE);
         login.setEnabled(false);
      }
   }

   public void hideLoading() {
      if (loading != null) {
         loading.setVisibility(View.GONE);
         login.setEnabled(true);
      }
   }

   public void setLoginEnabled(boolean enabled) {
      if (login != null) {
         login.setEnabled(enabled);
      }
   }

   public void promptAgreement(Context context) {
      Toast.makeText(context, "请先阅读并同意服务条款", Toast.LENGTH_SHORT).show();
   }
}
