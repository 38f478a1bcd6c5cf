package cn.lm.sdk.ui.fragment;

/**
 * The login screen's first page: account login, with its ways to phone login and registering.
 */
public class LoginFragment extends AccountLoginFragment {
}
