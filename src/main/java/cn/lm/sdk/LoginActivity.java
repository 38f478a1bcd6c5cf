/*
 * Hosts the SDK login screens in one fragment container and chooses the first fragment from the
 * intent's type extra and stored session state. loadViewLayout builds the container view,
 * processLogic picks a fragment, and fragments move to the next screen through jump, which
 * replaces the container's content.
 */
package cn.lm.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.lm.sdk.ui.BaseForLoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.ui.fragment.AutoLoginFragment;
import cn.lm.sdk.ui.fragment.IFragmentInterface;
import cn.lm.sdk.ui.fragment.LoginFragment;
import cn.lm.sdk.ui.fragment.PhoneLoginAuthFragment;
import cn.lm.sdk.ui.fragment.view.AbstractView;
import cn.lm.sdk.ui.fragment.view.FragmentBaseView;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.SpUtils;

public class LoginActivity extends BaseForLoginActivity implements IFragmentInterface {
    private AbstractView mContentView;

    @Override
    protected void processLogic() {
        // A null intent falls through to case 3; an intent without a type extra gives 0, which
        // takes the same default branch.
        int type = 3;
        Intent intent = getIntent();
        if (intent == null) {
            type = 3;
        } else {
            type = intent.getIntExtra("type", 0);
        }
        switch (type) {
            case 1:
                replaceFragment(AutoLoginFragment.class, null);
                break;
            case 2:
                // A missing or empty from_page is passed on as an empty string, and from_type is
                // fixed at 0.
                String fromPage = TextUtils.isEmpty(getIntent().getStringExtra(
                        "from_page")) ? "" : getIntent()
                        .getStringExtra("from_page");
                Bundle args = new Bundle();
                args.putString("from_page", fromPage);
                args.putInt("from_type", 0);
                replaceFragment(RealNameFragment.class, args);
                break;
            case 3:
            default:
                // An existing session goes to auto-login unless the phoneLoginAuth flag is set;
                // otherwise auto phone login takes priority over the plain login form.
                boolean isPhoneLoginAuth = SpUtils.getBooleanValue(this, "phoneLoginAuth");
                if (CallbackResultService.mSession != null && type != 1 && !isPhoneLoginAuth) {
                    replaceFragment(AutoLoginFragment.class, null);
                } else if (CallbackResultService.isAutoPhoneLogin) {
                    replaceFragment(PhoneLoginAuthFragment.class, null);
                } else {
                    // Counts opens of the plain login form under the key log2_1.
                    LoginActivity.recordLog(this, 1);
                    replaceFragment(LoginFragment.class, null);
                }
                break;
        }

    }

    /**
     * Shows the help dialog, and shows a toast if creating or showing it throws.
     */
    private void help() {
        try {
            HelpDialog dialog = new HelpDialog(this);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(LoginActivity.this, "异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the per-source counter stored under "log2_" plus from_type and saves it back increased
     * by one.
     */
    public static void recordLog(Context context, int from_type) {
        int index = SpUtils.getIntValue(context, "log2_" + from_type);
        SpUtils.setIntValue(context, "log2_" + from_type, ++index);
    }

    @Override
    protected void loadViewLayout() {
        mContentView = getBaseView();
        if (mContentView != null) {
            setContentView(mContentView, mContentView.layoutParams());
        }

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void getExtraParams() {
    }

    /**
     * Depends on loadViewLayout having set mContentView before any fragment is placed.
     */
    private int getContentId() {
        return mContentView.getFragmentContainerId();
    }

    private AbstractView getBaseView() {
        return new FragmentBaseView(this, false, false);
    }

    private void replaceFragment(Class<? extends BaseFragment> clazz, Bundle args) {
        getSupportFragmentManager().beginTransaction().
                replace(getContentId(), createFragment(clazz, args)).commit();
    }

    /**
     * Uses reflection, so each fragment class needs an accessible no-argument constructor; if
     * reflection throws, null is returned.
     */
    private Fragment createFragment(Class<? extends BaseFragment> clazz, Bundle args) {
        BaseFragment instance = null;
        try {
            instance = clazz.newInstance();
            // Always gives the fragment a Bundle, even an empty one, so getArguments is not null
            // for fragments created here.
            if (args == null) {
                args = new Bundle();
            }
            instance.setArguments(args);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return instance;
    }

    @Override
    public void jump(Class<? extends BaseFragment> clazz, Bundle args) {
        replaceFragment(clazz, args);
    }
}
