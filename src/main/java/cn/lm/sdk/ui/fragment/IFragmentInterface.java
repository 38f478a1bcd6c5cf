package cn.lm.sdk.ui.fragment;

import android.os.Bundle;

import cn.lm.sdk.ui.BaseFragment;

/**
 * The login screen, as its pages see it: it shows another page in place of the current one.
 */
public interface IFragmentInterface {

    /**
     * args may be null; LoginFragment passes null for every page.
     */
    void jump(Class<? extends BaseFragment> clazz, Bundle args);
}
