/*
 * Takes over an external login activity, recognised by CmAuthHelper.isAuthActivity, and lays a
 * LoginPage over it. When that activity first starts, its view tree is scanned for the real login
 * view, the phone number text and a checkbox. Clicks on the LoginPage's own buttons are then
 * forwarded to those original views. All instances share static state: the page reference, the
 * scanned views, a per-activity flag map, the loading state and a main-thread Handler.
 * onActivityStarted must scan the views before showLoginPage reads them, and teardown runs once
 * per activity because clearing that activity's flag reports whether it was still set.
 */
package cn.jiguang.verifysdk.login2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jiguang.verifysdk.CtLoginActivity;
import cn.jiguang.verifysdk.auth.VerifyManager;
import cn.jiguang.verifysdk.core.AuthPageEventListener;
import cn.jiguang.verifysdk.core.CustomViewHandler;
import cn.jiguang.verifysdk.core.ResultCallback;
import cn.jiguang.verifysdk.customview.CustomViewEvent;
import cn.jiguang.verifysdk.data.AuthViewListener;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.login.LoginManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(14)
public class ViewInspector implements Application.ActivityLifecycleCallbacks, View.OnClickListener, CompoundButton.OnCheckedChangeListener, AuthViewListener, LoginEventListener {
    /**
     * Set true when the auth activity or a CtLoginActivity starts, and set false during teardown
     * in dismissLoginActivity.
     */
    public static AtomicBoolean loginActive = new AtomicBoolean(false);
    /**
     * Held softly, so the page may also vanish through garbage collection as well as through
     * releaseLoginPage; readers test get() before using it.
     */
    private static SoftReference<LoginPage> loginPageRef = null;
    @SuppressLint("StaticFieldLeak")
    private static OriginViews originViews = null;
    /**
     * Exit-animation switch copied from the page config in showLoginPage; dismissLoginActivity
     * falls back to it when passed a null Boolean.
     */
    private static boolean animationEnabled = true;
    /**
     * Keyed by Activity.hashCode(); an entry holding true means the page is already set up for
     * that activity. All access goes through setActivityFlag, which locks on this map, apart from
     * one removal in onActivityStarted.
     */
    private static final SparseArray<AtomicBoolean> activityFlags = new SparseArray();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 0 means no login click yet, 1 means loading is shown after a forwarded click, and 2 means
     * loading was hidden by refreshLoginView. notifyLoginState replays this onto a rebuilt page.
     */
    private static int loginState = 0;

    private int orientation;


    public ViewInspector(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Pre-order depth-first walk that leaves out the root itself. For example, a root with
     * children A (holding A1) and B gives [A, A1, B], and a root that is not a ViewGroup gives an
     * empty list.
     */
    private List<View> collectViews(View rootView) {
        List<View> viewList = new ArrayList();
        if (rootView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) rootView;

            for (int i = 0; i < parent.getChildCount(); ++i) {
                View child = parent.getChildAt(i);
                viewList.add(child);
                viewList.addAll(this.collectViews(child));
            }
        }

        return viewList;
    }

    /**
     * Posted to the main looper because the page's views are changed here. Login stays enabled
     * only while fewer than 3 clicks were forwarded: after the third click the count is 3, so the
     * button is disabled. Recording state 2 keeps a page rebuilt after rotation in the same state.
     */
    public static void refreshLoginView() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ViewInspector.loginPageRef != null && ViewInspector.loginPageRef.get() != null) {
                    ((LoginPage) ViewInspector.loginPageRef.get()).hideLoading();
                    ((LoginPage) ViewInspector.loginPageRef.get()).setLoginEnabled(ViewInspector.originViews.getClickCount().get() < 3);
                    setLoginState(2);
                }

            }
        });
    }

    /**
     * Pending transitions are applied on every call, but teardown runs only when the activity's
     * flag was still set. Pause, destroy and dismissLogin can all reach this method for one
     * activity, and only the first of them releases the page, clears auth info and invokes the
     * callback.
     */
    private static void dismissLoginActivity(Activity activity, Boolean animationEnabled, ResultCallback<String> callback) {
        // A null argument defers to the static animationEnabled; when the effective value is
        // false, both transitions are turned off.
        if (null == animationEnabled ? !ViewInspector.animationEnabled : !animationEnabled) {
            activity.overridePendingTransition(0, 0);
        } else if (loginPageRef != null) {
            LoginPage page = (LoginPage) loginPageRef.get();
            if (page != null && page.getConfig() != null) {
                int enterAnim = page.getConfig().getEnterAnim();
                // Negative resource ids are clamped to 0, which overridePendingTransition treats
                // as no animation.
                if (enterAnim < 0) {
                    enterAnim = 0;
                }

                int exitAnim = page.getConfig().getExitAnim();
                if (exitAnim < 0) {
                    exitAnim = 0;
                }

                activity.overridePendingTransition(enterAnim, exitAnim);
            }
        }

        // Passing false removes the entry and returns its old value, so a second call for the same
        // activity returns false and skips this block.
        if (setActivityFlag(activity.hashCode(), false)) {
            if (loginPageRef != null) {
                LoginPage page = (LoginPage) loginPageRef.get();
                if (page != null) {
                    page.detach(activity);
                    page.release();
                }
            }

            CmAuthHelper m = CmAuthHelper.getInstance(activity.getApplicationContext());
            if (m != null) {
                m.clearAuthInfo();
            }

            // Runs after detach and release, because releaseLoginPage clears the reference those
            // calls go through.
            releaseLoginPage();
            ListenerRegistry.post(1, "login activity closed.");
            ListenerRegistry.setDone(true);
            loginActive.set(false);
            LoginManager.getInstance().loginAuthRunning.set(false);
            if (null != callback) {
                callback.onResult(0, "dismiss finished.");
            }
        }
    }

    /**
     * Closes the auth page through the helper with code 6002, lets the original activity handle a
     * back press, then finishes it using the current exit-animation setting.
     */
    private void cancelLogin(Context context) {
        CmAuthHelper m = CmAuthHelper.getInstance(context);
        if (m != null) {
            m.closeAuthPage(6002);
        }

        originViews.activity.onBackPressed();
        dismissLogin(Boolean.valueOf(animationEnabled), (ResultCallback) null);
    }

    /**
     * Does nothing unless an original activity was scanned. finish() comes first; the later pause
     * and destroy callbacks find the flag already cleared and only re-apply transitions.
     */
    public static void dismissLogin(Boolean animationEnabled, ResultCallback<String> callback) {
        if (originViews != null && originViews.activity != null) {
            originViews.activity.finish();
            dismissLoginActivity(originViews.activity, animationEnabled, callback);
        }
    }

    /**
     * Returns the flag's previous value. For a new id, passing true stores true and returns false;
     * passing true again returns true; passing false returns true and removes the entry; passing
     * false once more returns false.
     */
    private static boolean setActivityFlag(int id, boolean flag) {
        synchronized (activityFlags) {
            AtomicBoolean iv = (AtomicBoolean) activityFlags.get(id);
            boolean current = false;
            if (iv == null) {
                if (flag) {
                    activityFlags.put(id, new AtomicBoolean(true));
                }
            } else {
                current = iv.getAndSet(flag);
                if (!flag) {
                    activityFlags.remove(id);
                }
            }

            return current;
        }
    }

    /**
     * Treated as not the auth activity when no helper instance is available.
     */
    private boolean isLoginAuthActivity(Activity activity) {
        CmAuthHelper m = CmAuthHelper.getInstance(activity.getApplicationContext());
        if (m != null) {
            return m.isAuthActivity(activity);
        }

        Logger.debug("ViewInspector", "isLoginAuthActivity null == cmAuthHelper");
        return false;
    }

    /**
     * A new LoginPage replaces the previous one on every call. On a configuration change the
     * orientation passed to onOrientationChanged is kept rather than re-read. The page starts with
     * login disabled once 3 clicks were forwarded, and the method returns whether attaching
     * succeeded.
     */
    private boolean showLoginPage(Activity activity, boolean checkboxChecked, boolean configChanged) {
        if (!configChanged) {
            this.orientation = activity.getResources().getConfiguration().orientation;
        }

        Logger.info("ViewInspector", "[onOrientationChange] initOurContentView orientation = " + this.orientation);
        LoginPage page = new LoginPage(LoginPage.OperatorType.OPERATOR_CM, originViews.mobileNumber, checkboxChecked, this.orientation,originViews.getClickCount().get() >= 3, this, this);
        loginPageRef = new SoftReference(page);
        // The local variable page still holds the object strongly, so get() cannot be null here.
        LoginPage currentPage = (LoginPage) loginPageRef.get();
        currentPage.setListener(this);
        // A missing config counts as animations enabled.
        animationEnabled = currentPage.getConfig() == null || currentPage.getConfig().isExitAnimEnabled();
        boolean enablePageAnimation = currentPage.getConfig() == null || currentPage.getConfig().isEnterAnimEnabled();
        // A null config already makes enablePageAnimation true, so the explicit null test is what
        // routes that case to no transition.
        if (!enablePageAnimation || currentPage.getConfig() == null) {
            activity.overridePendingTransition(0, 0);
        } else {
            int enterAnim = currentPage.getConfig().getEnterAnim();
            if (enterAnim < 0) {
                enterAnim = 0;
            }

            int exitAnim = currentPage.getConfig().getExitAnim();
            if (exitAnim < 0) {
                exitAnim = 0;
            }

            activity.overridePendingTransition(enterAnim, exitAnim);
        }

        return currentPage.attach(activity);
    }

    /**
     * Any view that matches neither fixed id but is a CheckBox is taken, so the last one in walk
     * order wins. Its checked state is set from the token state for the current orientation. The
     * number text is also handed to the helper.
     */
    private void fetchOriginViews(Activity activity) {
        originViews = new OriginViews();
        originViews.activity = activity;
        // the operator's own login page marks its views with fixed ids
        for (View child : this.collectViews(activity.getWindow().getDecorView())) {
            int id = child.getId();
            switch (id) {
                case 17476:
                    originViews.loginView = child;
                    break;
                case 30583:
                    originViews.mobileNumber = ((TextView) child).getText().toString();
                    CmAuthHelper.getInstance(activity).setMobileNumber(originViews.mobileNumber);
                    break;
                default:
                    if (child instanceof CheckBox) {
                        originViews.checkBox = (CheckBox) child;
                        AuthPageEventListener pageListener = VerifyManager.getInstance().getTokenState(this.orientation);
                        originViews.checkBox.setChecked(pageListener.isCheckboxChecked());
                    }
            }
        }

        Logger.info("ViewInspector", "[originViewFetcher] fetch finished . " + originViews);
    }

    private static synchronized void setLoginState(int loginState) {
        ViewInspector.loginState = loginState;
    }

    /**
     * State 1 shows loading at once, state 2 posts the same hide-and-enable step as
     * refreshLoginView, and state 0 leaves the page as built.
     */
    private static synchronized void notifyLoginState() {
        if (1 == loginState) {
            if (loginPageRef.get() != null) ((LoginPage) loginPageRef.get()).showLoading();
        } else if (2 == loginState) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (ViewInspector.loginPageRef != null && ViewInspector.loginPageRef.get() != null) {
                        ((LoginPage) ViewInspector.loginPageRef.get()).hideLoading();
                        ((LoginPage) ViewInspector.loginPageRef.get()).setLoginEnabled(ViewInspector.originViews.getClickCount().get() < 3);
                    }

                }
            });
        }

    }

    /**
     * Before the references are dropped, the page config's timeout becomes VerifyManager's
     * default, or 0 when the page has no config.
     */
    private static void releaseLoginPage() {
        if (loginPageRef != null && loginPageRef.get() != null) {
            AuthPageEventListener pageEventListener = ((LoginPage) loginPageRef.get()).getConfig();
            VerifyManager.getInstance().setDefaultTimeout(pageEventListener == null ? 0L : pageEventListener.getTimeout());
        }

        originViews = null;
        if (loginPageRef != null) {
            loginPageRef.clear();
        }

    }

    /**
     * Shows loading and records state 1 so a rotation keeps the spinner; does nothing when the
     * page is gone.
     */
    private static void resumeLoginPage() {
        if (loginPageRef.get() != null) {
            ((LoginPage) loginPageRef.get()).showLoading();
            setLoginState(1);
        }

    }

    /**
     * Rebuilds the page for the new orientation, carries over the original checkbox state and
     * replays the loading state. Failures are only logged, so the callback never throws.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        Logger.info("ViewInspector", "[onOrientationChange] orientation = " + orientation);
        this.orientation = orientation;
        if (originViews != null && this.isLoginAuthActivity(originViews.activity)) {
            try {
                this.showLoginPage(originViews.activity, originViews.isCheckBoxChecked(), true);
                notifyLoginState();
            } catch (Throwable e) {
                Logger.error("ViewInspector", "onOrientationChange. warning = " + e.getMessage());
            }
        }

    }

    /**
     * The custom handler runs first; the login is then cancelled only if the event asks to close
     * on click and scanned views exist.
     */
    @Override
    public void onCustomViewClick(CustomViewEvent event) {
        try {
            CustomViewHandler handler = event.handler;
            Context context = event.view.getContext();
            boolean cancel = event.closeOnClick;
            if (handler != null) {
                handler.onClick(context, event.view);
            }

            if (cancel && originViews != null) {
                this.cancelLogin(context);
            }
        } catch (Throwable e) {
            Logger.error("ViewInspector", "onCustomViewClick. warning = " + e.getMessage());
        }

    }

    /**
     * A restored auth activity is marked as already set up, so onActivityStarted reattaches the
     * existing page instead of scanning again.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.info("ViewInspector", "[onActivityCreated] . activity = " + activity + " savedInstanceState = " + savedInstanceState);

        try {
            if (this.isLoginAuthActivity(activity) && savedInstanceState != null) {
                setActivityFlag(activity.hashCode(), true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Every destroyed activity, not only the auth one, clears all pending posts on mainHandler.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.info("ViewInspector", "[onActivityDestroyed] . activity = " + activity + " isfinishing = " + activity.isFinishing());

        try {
            if (activity.isFinishing() && this.isLoginAuthActivity(activity)) {
                dismissLoginActivity(activity, animationEnabled, null);
            }

            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            Logger.error("ViewInspector", "onActivityDestroyed. warning = " + e.getMessage());
        }

    }

    /**
     * A finishing auth activity is torn down as early as pause; the per-activity flag keeps the
     * later destroy call from repeating it.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        Logger.info("ViewInspector", "[onActivityPaused] . activity = " + activity + " isfinishing = " + activity.isFinishing());

        try {
            if (activity.isFinishing() && this.isLoginAuthActivity(activity)) {
                dismissLoginActivity(activity, animationEnabled, null);
            }
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            Logger.error("ViewInspector", "onActivityPaused. warning = " + e.getMessage());
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.info("ViewInspector", "[onActivityResumed] . activity = " + activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.info("ViewInspector", "[onActivitySaveInstanceState] . activity = " + activity + " Bundle outState" + outState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.info("ViewInspector", "[onActivityStarted] . activity = " + activity);
        try {
            if (this.isLoginAuthActivity(activity)) {
                try {
                    // false means a first start for this activity: scan, reset the loading state
                    // and build the page. The helper learns the page started only when attach
                    // succeeds.
                    if (!setActivityFlag(activity.hashCode(), true)) {
                        this.fetchOriginViews(activity);
                        loginState = 0;
                        if (showLoginPage(activity, VerifyManager.getInstance().getTokenState(this.orientation).isCheckboxChecked(), false)) {
                            CmAuthHelper m = CmAuthHelper.getInstance(activity.getApplicationContext());
                            if (m != null) {
                                m.onPageStarted();
                            }
                        }
                    } else if (loginPageRef != null) {
                        LoginPage page = (LoginPage) loginPageRef.get();
                        if (page != null) {
                            page.reattach(activity);
                        }
                    }
                } catch (Throwable e) {
                    // Dropping the flag after a failure lets the next start retry the full setup.
                    activityFlags.remove(activity.hashCode());
                }
            }

            // A CtLoginActivity also marks login as active and resets the listener registry,
            // though it gets no page overlay.
            if (this.isLoginAuthActivity(activity) || activity instanceof CtLoginActivity) {
                loginActive.set(true);
                ListenerRegistry.reset();
                ListenerRegistry.post(2, "login activity started.");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.info("ViewInspector", "[onActivityStopped] . activity = " + activity);
    }

    /**
     * Mirrors the page's checkbox onto the original one, which performLoginClick checks.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (originViews != null) {
            originViews.setCheckBoxChecked(isChecked);
        }

    }

    /**
     * Id 1001 cancels the login and 1007 forwards a login click. Loading, the helper timeout and
     * event 8 follow only when the click was really forwarded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 1001:
                this.cancelLogin(v.getContext());
                break;
            case 1007:
                CmAuthHelper m = CmAuthHelper.getInstance(v.getContext());
                if (originViews != null && originViews.performLoginClick()) {
                    resumeLoginPage();
                    if (m != null) {
                        m.startTimeout();
                    }

                    ListenerRegistry.post(8, "login button clicked.");
                }
        }

    }

    /**
     * Captured views of one auth activity together with its count of forwarded login clicks.
     */
    static class OriginViews {
        Activity activity;
        View loginView;
        CheckBox checkBox;
        String mobileNumber;
        /**
         * Never reset; a new OriginViews, and so a new zero count, comes only from
         * fetchOriginViews.
         */
        AtomicInteger clickCount = new AtomicInteger(0);

        private void setCheckBoxChecked(boolean isChecked) {
            if (this.checkBox != null) {
                this.checkBox.setChecked(isChecked);
            }

        }

        /**
         * The counter is bumped only when the login view exists and the box is checked, because &&
         * short-circuits. With the box checked, clicks 1 to 3 are forwarded, and the fourth raises
         * the count to 4, which is above 3, so it returns false without a prompt. With the box
         * unchecked, the count is untouched and the agreement prompt is shown instead.
         */
        private boolean performLoginClick() {
            if (this.loginView != null && this.isCheckBoxChecked() && this.clickCount.addAndGet(1) <= 3) {
                this.loginView.performClick();
                return true;
            } else {
                if (!this.isCheckBoxChecked() && ViewInspector.loginPageRef != null && ViewInspector.loginPageRef.get() != null) {
                    ((LoginPage) ViewInspector.loginPageRef.get()).promptAgreement((Context) this.activity);
                }

                return false;
            }
        }

        /**
         * When no checkbox was found, the agreement counts as accepted.
         */
        private boolean isCheckBoxChecked() {
            return this.checkBox != null ? this.checkBox.isChecked() : true;
        }

        public AtomicInteger getClickCount() {
            return this.clickCount;
        }

        @Override
        public String toString() {
            // Reports only which fields are set, so the phone number itself is never logged.
            return "OriginContentViews{activity=" + (this.activity != null) + ", loginView=" + (this.loginView != null) + ", originCheckBox=" + (this.checkBox != null) + ", mobileNumber='" + (this.mobileNumber != null) + '\'' + '}';
        }
    }
}
