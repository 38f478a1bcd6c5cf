/*
 * Shows a side drawer holding one WebView and four nav buttons that pick which page it shows.
 * onCreate inflates the layout, and initView fetches a JSON config on a worker thread, stores the
 * page addresses in fields, then posts HANDLER_INIT_VIEW to the main-thread handler, which sizes
 * and opens the drawer and sets up the start page. Page scripts call back through the SdkJs bridge
 * registered as GAMESDK: they read session and role data, write changes into the shared
 * CallbackResultService session, and ask the same handler for logout or dial dialogs. Drawer slide
 * events hide or show the floating ball and can finish the activity.
 */
package cn.lm.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.SdkCenterManger;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.db.UserDataBase;
import fusion.lm.communal.utils.various.ThreadManager;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.ui.floatView.FlyingBall;
import cn.lm.sdk.util.HttpUtil;
import cn.lm.sdk.util.Logger;
import cn.lm.sdk.util.PhoneInfoUtil;
import cn.lm.sdk.util.ScreenInfoUtils;
import cn.lm.sdk.util.ScreenOrientationUtil;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.WebSettingsUtils;

import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.FLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the four nav buttons share one handler, onClick, which tells them
 * apart by identity.
 */
public class ActicitySide extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for handler: the first is sent by initView after the config fetch, and the
     * other two by SdkJs when the page asks for the logout or the contact dialog.
     */
    private static final int HANDLER_INIT_VIEW = 1;
    private static final int HANDLER_GO_LOGOUT = 2;
    private static final int HANDLER_GO_CONTACT = 3;
    /**
     * Page addresses are written by initView's worker thread and read on the main thread after
     * HANDLER_INIT_VIEW arrives; they stay null if the fetch or parse fails before reaching them.
     */
    private String account_hot_url;
    private String account_gift_url;
    private String account_strategy_url;
    private String account_personal_url;
    /**
     * Static, so the last chosen page outlives this activity instance; the init handler resets it
     * to the personal page only while flag is 0.
     */
    public static String webViewUrl;    //展示url地址
    private WebView webView;   //侧边栏使用的WebView布局
    /**
     * On/off icon pairs for the buttons in the order hot, gift, guide, account; initDrawables
     * loads them, changeNavColor swaps them and onDestroy drops them.
     */
    private Drawable icon1On;
    private Drawable icon2On;
    private Drawable icon3On;
    private Drawable icon4On;
    private Drawable icon1Off;
    private Drawable icon2Off;
    private Drawable icon3Off;
    private Drawable icon4Off;

    private Button btnHot;
    private Button btnLibao;
    private Button btnGonglue;
    private Button btnAccount;
    DrawerLayout drawerLayout; //侧边栏外的drawerLayout布局
    View menuViewLeft;//侧边栏
    /**
     * Nothing in this class changes flag, so each HANDLER_INIT_VIEW resets webViewUrl to the
     * personal page.
     */
    private int flag = 0;
    /**
     * Highlight text color, read from the lm_gonelue_nav color resource during view set-up; it is
     * 0 until then.
     */
    private int navColor = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name through getIdentifier, so the host app's resources must
        // contain lmsdk_side; the same pattern finds every view, color and drawable here.
        setContentView(getResources().getIdentifier("lmsdk_side", "layout", getPackageName()));
        // Nothing is sized or shown yet; the drawer set-up waits for the config fetch started
        // here.
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        icon1On = null;
        icon1Off = null;
        icon2On = null;
        icon2Off = null;
        icon3On = null;
        icon3Off = null;
        icon4On = null;
        icon4Off = null;
        // Removing queued messages keeps them from running after destroy, and nulling the field
        // makes initView's worker skip its send.
        if (handler != null) {
            handler.removeMessages(HANDLER_INIT_VIEW);
            handler.removeMessages(HANDLER_GO_LOGOUT);
            handler.removeMessages(HANDLER_GO_CONTACT);
            handler = null;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back only closes drawers; finishing is left to the
        // drawer listener added in isShow.
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(getResources().getIdentifier("drawer_layout", "id", getPackageName()));
        if (mDrawerLayout != null)
            mDrawerLayout.closeDrawers();
    }

    public void initView() {
        // The HTTP GET blocks, so it runs on ThreadManager's pool; results reach the main thread
        // only through handler.
        ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                String jsonResult = HttpUtil.executeHttpGet("https://sdk-config.example/lm_sdk_conf.json");
                if (jsonResult != null) {
                    try {
                        // The account value is read with getString and parsed again, so it works
                        // whether the config sends it as a nested object or as a string of JSON.
                        JSONObject object = new JSONObject(jsonResult);
                        String accountUrlString = object.getString("account");
                        JSONObject accountObject = new JSONObject(accountUrlString);
                        // The personal address comes from PolymerUrls, not the config: the first
                        // argument is 2 when initResult reports hongbao 1, and 1 otherwise,
                        // including when initResult is null.
                        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getHongbao() == 1) {//判断是否红包
                            account_personal_url = PolymerUrls.getInstance().getUrl(2, "");
                        } else {
                            account_personal_url = PolymerUrls.getInstance().getUrl(1, "");
                        }
                        // A missing key makes getString throw, leaving the later fields unset; the
                        // catch still lets the message below be sent.
                        account_strategy_url = accountObject.getString("strategy");//攻略地址
                        account_gift_url = accountObject.getString("gift");  //礼包
                        account_hot_url = accountObject.getString("hot");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The message goes out even for a null or bad response, so the drawer still opens;
                // obj carries the raw body, but the init branch of the handler does not read it.
                Message msg = Message.obtain();
                msg.obj = jsonResult;
                msg.what = HANDLER_INIT_VIEW;
                // The field is read once into a local, so onDestroy nulling it between the check
                // and the send cannot cause a NullPointerException.
                Handler target = handler;
                if (target != null)
                    target.sendMessage(msg);
                else
                    FLogger.d("handler is null!");
            }
        });
    }

    /**
     * Locks the drawer against swipes so it only opens and closes from code, then sizes the menu
     * panel as a share of window width.
     */
    private void leftSide() {
        drawerLayout = (DrawerLayout) findViewById(getResources().getIdentifier("drawer_layout", "id", getPackageName()));
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);   //关闭了侧边栏的滑动事件
        menuViewLeft = (View) findViewById(getResources().getIdentifier("menu_frame", "id", getPackageName()));
        android.support.v4.widget.DrawerLayout.LayoutParams paramsLeft = (android.support.v4.widget.DrawerLayout.LayoutParams) menuViewLeft
                .getLayoutParams();
        if (!ScreenOrientationUtil.isVertialScreen(this)) {
            // Integer division runs first: a 1920 wide landscape window gives 1920/5=384, times 3
            // is 1152; a 1080 wide portrait window gives 1080/9=120, times 8 is 960.
            paramsLeft.width = ScreenInfoUtils.getWindowWidth(this) / 5 * 3;
            Logger.d("info", "landscape");
        } else {
            paramsLeft.width = ScreenInfoUtils.getWindowWidth(this) / 9 * 8;
            Logger.d("info", "portrait");
        }
        menuViewLeft.setLayoutParams(paramsLeft);
    }

    /**
     * Looks up the same WebView on every call, hands tempUrl to WebSettingsUtils and registers the
     * GAMESDK bridge again; the bridge shares this activity's handler so page calls can reach the
     * dialogs.
     */
    private void webView(View view, String tempUrl) {
        webView = (WebView) view.findViewById(getResources().getIdentifier("pb_account_webview", "id", getPackageName()));
        WebSettingsUtils.webSettings(this, webView, tempUrl);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.addJavascriptInterface(new SdkJs(this, webView, handler), "GAMESDK");
    }

    /**
     * Sets this activity as click listener for all four buttons, which onClick then compares by
     * reference.
     */
    private void findViews(View view) {
        btnHot = (Button) view.findViewById(getResources().getIdentifier("pb_btn_hot", "id", getPackageName()));
        btnLibao = (Button) view.findViewById(getResources().getIdentifier("pb_btn_libao", "id", getPackageName()));
        btnGonglue = (Button) view.findViewById(getResources().getIdentifier("pb_btn_gonglue", "id", getPackageName()));
        btnAccount = (Button) view.findViewById(getResources().getIdentifier("pb_btn_account", "id", getPackageName()));
        btnAccount.setOnClickListener(this);
        btnLibao.setOnClickListener(this);
        btnGonglue.setOnClickListener(this);
        btnHot.setOnClickListener(this);
    }

    /**
     * 监听侧边栏滑动并展开侧边栏
     */
    public boolean isShow() {

        // A new listener is added each time isShow runs; the init handler calls it once per
        // HANDLER_INIT_VIEW.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // While the drawer is not reported open the floating ball is hidden; once open the
                // ball is shown in full, and a slide event at offset 0 while still reported open
                // finishes the activity.
                if (!drawerLayout.isDrawerOpen(menuViewLeft))//抽屉未打开
                    FlyingBall.getInstance().disappear();
                else {
                    FlyingBall.getInstance().displayFull(ActicitySide.this);
                    if (slideOffset==0.0f) {//抽屉是关闭的
                        ActicitySide.this.finish();
                    }
                }

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }
        });

        // Child index 1 is taken as the drawer panel, since DrawerLayout expects the main content
        // as its first child.
        drawerLayout.openDrawer(drawerLayout.getChildAt(1));
        return true;
    }

    @Override
    public void onClick(View view) {
        // A view that matches none of the buttons leaves webViewUrl as it was, and that address is
        // passed again.
        if (view == btnAccount) {
            webViewUrl = account_personal_url;
        } else if (view == btnGonglue) {
            webViewUrl = account_strategy_url;
        } else if (view == btnLibao) {
            webViewUrl = account_gift_url;
        } else if (view == btnHot) {
            webViewUrl = account_hot_url;
        }

        // Passing drawerLayout works because webView() searches its descendants for the WebView
        // id.
        webView(drawerLayout, webViewUrl);
    }

    /**
     * Resets all four buttons to black with off icons, then highlights the one at index: 0 hot, 1
     * gift, 2 guide, 3 account; any other value leaves all of them off.
     */
    private void changeNavColor(int index) {
        btnHot.setTextColor(Color.BLACK);
        btnHot.setCompoundDrawables(null, icon1Off, null, null);

        btnLibao.setTextColor(Color.BLACK);
        btnLibao.setCompoundDrawables(null, icon2Off, null, null);

        btnGonglue.setTextColor(Color.BLACK);
        btnGonglue.setCompoundDrawables(null, icon3Off, null, null);

        btnAccount.setTextColor(Color.BLACK);
        btnAccount.setCompoundDrawables(null, icon4Off, null, null);

        switch (index) {
            case 0:
                btnHot.setTextColor(navColor);
                btnHot.setCompoundDrawables(null, icon1On, null, null);
                break;
            case 1:
                btnLibao.setTextColor(navColor);
                btnLibao.setCompoundDrawables(null, icon2On, null, null);
                break;
            case 2:
                btnGonglue.setTextColor(navColor);
                btnGonglue.setCompoundDrawables(null, icon3On, null, null);
                break;
            case 3:
                btnAccount.setTextColor(navColor);
                btnAccount.setCompoundDrawables(null, icon4On, null, null);
                break;
            default:
                break;
        }
    }

    private void initDrawables(Activity activity) {
        // Each drawable name is resolved in the host package; icons 1 to 4 map to hots, gifts,
        // gonglue and account.
        icon1On = activity.getResources().getDrawable(activity.getResources().getIdentifier("lmsdk_home_hots_on", "drawable", activity.getPackageName()));
        icon2On = activity.getResources().getDrawable(activity.getResources().getIdentifier("lmsdk_home_gifts_on", "drawable", activity.getPackageName()));
        icon3On = activity.getResources().getDrawable(activity.getResources().getIdentifier("lmsdk_home_gonglue_on", "drawable", activity.getPackageName()));
        icon4On = activity.getResources().getDrawable(activity.getResources().getIdentifier("lmsdk_home_account_on", "drawable", activity.getPackageName()));
        icon1Off = activity.getResources().getDrawable(activity.getResources().getIdentifier("lmsdk_home_hots_off", "drawable", activity.getPackageName()));
        icon2Off = activity.getResources().getDrawable(activity.getResources().getIdentifier("lmsdk_home_gifts_off", "drawable", activity.getPackageName()));
        icon3Off = activity.getResources().getDrawable(activity.getResources().getIdentifier("lmsdk_home_gonglue_off", "drawable", activity.getPackageName()));
        icon4Off = activity.getResources().getDrawable(activity.getResources().getIdentifier("lmsdk_home_account_off", "drawable", activity.getPackageName()));

        setDrawableBounds(icon1On);
        setDrawableBounds(icon2On);
        setDrawableBounds(icon3On);
        setDrawableBounds(icon4On);
        setDrawableBounds(icon1Off);
        setDrawableBounds(icon2Off);
        setDrawableBounds(icon3Off);
        setDrawableBounds(icon4Off);
    }

    private void setDrawableBounds(Drawable drawable) {
        // setCompoundDrawables draws at the drawable's own bounds, so without this the icons would
        // have zero size; the minimum size keeps the artwork's dimensions.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    /**
     * Built on the main thread as a field initialiser, so its callback runs there; it is where the
     * initView worker and the JS bridge, whose methods run on a WebView background thread, hand
     * work to the UI.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(final Message msg) {
            // Order matters: leftSide must set drawerLayout and menuViewLeft before isShow adds
            // the listener and opens the drawer, and the WebView set-up also looks inside
            // drawerLayout.
            if (msg.what == HANDLER_INIT_VIEW) {
                leftSide();
                isShow();
                initDrawables(ActicitySide.this);
                navColor = getResources().getColor(getResources().
                        getIdentifier("lm_gonelue_nav", "color", getPackageName()));
                if (flag == 0)
                    webViewUrl = account_personal_url;

                webView(drawerLayout, webViewUrl);
            } else if (msg.what == HANDLER_GO_LOGOUT) {
                // The first action button only dismisses; the second confirms the account switch.
                final BaseHintDialog dialog = new BaseHintDialog(ActicitySide.this);
                dialog.setTitle("切换账号提示");
                dialog.setContent("请确认是否退出当前角色\n使用其他账号登录游戏");
                dialog.showBottomAction();
                dialog.setBottomActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the shared login flag and hides the ball before broadcasting
                        // cn.lm.change.user, so receivers see the logged-out state.
                        CallbackResultService.isLogin = false;
                        FlyingBall.getInstance().disappear();
                        dialog.dismiss();
                        if (webView != null) {
                            webView.goBack();
                        }
                        // Copies isPhoneLoginAuth into phoneLoginAuth only when it is true; a
                        // false value leaves phoneLoginAuth as stored.
                        if (SpUtils.getBooleanValue(ActicitySide.this, "isPhoneLoginAuth")) {
                            SpUtils.setBooleanValue(ActicitySide.this, "phoneLoginAuth", true);
                        }
                        Intent intent = new Intent();
                        intent.setAction("cn.lm.change.user");
                        sendBroadcast(intent);//注销发送广播
                        ActicitySide.this.finish();
                    }
                });
                dialog.show();
            } else if (msg.what == HANDLER_GO_CONTACT) {
                final BaseHintDialog dialog = new BaseHintDialog(ActicitySide.this);
                dialog.setTitle("确认拨打电话提示");
                dialog.setContent("请确认是否立即联系客服");
                dialog.showBottomAction();
                dialog.setBottomActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (webView != null) {
                            webView.goBack();
                        }
                        // msg.obj is the number string sent by SdkJs.PhoneCallTask; ACTION_DIAL
                        // opens the dialer with it filled in rather than placing the call.
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + msg.obj));
                        startActivity(phoneIntent);
                        ActicitySide.this.finish();
                    }
                });
                dialog.show();
            }
            return true;
        }
    });


    public static class SdkJs {

        WebView webView;
        Activity activity;
        Handler handler;

        public SdkJs(Activity activity, WebView webView, Handler handler) {
            this.activity = activity;
            this.webView = webView;
            this.handler = handler;
        }

        public void copy() {

        }

        @JavascriptInterface
        public String getUserInfo() {
            // Stays empty, and is returned that way, if building the JSON throws.
            String jsonString = "";
            try {
                ApiClient apiClient = ApiClient.getInstance(activity);
                JSONObject jsonObj = new JSONObject();
                JSONObject userJsonObj = new JSONObject();
                JSONObject fuseJsonObj = new JSONObject();
                JSONObject footerJsonObj = new JSONObject();
                JSONObject initJsonObj = new JSONObject();
                //user_info
                if (CallbackResultService.mSession != null) {
                    userJsonObj.put("user_id", CallbackResultService.mSession.sessionId);
                    userJsonObj.put("name", CallbackResultService.mSession.userName);
                    userJsonObj.put("phone", CallbackResultService.mSession.mobile);
                    userJsonObj.put("email", CallbackResultService.mSession.email);
                    userJsonObj.put("charge_limit", CallbackResultService.mSession.chargeLimit);
                    userJsonObj.put("real_name_status", CallbackResultService.mSession.realNameStatus);
                    userJsonObj.put("login_real_name_cfg", CallbackResultService.mSession.loginRealNameCfg);
                    userJsonObj.put("charge_limit_view_cfg", CallbackResultService.mSession.chargeLimitViewCfg);
                    userJsonObj.put("age", CallbackResultService.mSession.age);

                    //footer
                    footerJsonObj.put("game_version", PhoneInfoUtil.getPhoneSystem());
                    footerJsonObj.put("platform_version", "2.8");
                    //fuse_channel_info
                    fuseJsonObj.put("game_id", CallbackResultService.mSession.gameId);
                }

                //封装信息
                apiClient.getWebviewCommonsdkParms(fuseJsonObj);
                apiClient.getCommonsdkParms(footerJsonObj);
                if (CallbackResultService.initResult != null) {
                    initJsonObj.put("hongbao", CallbackResultService.initResult.getHongbao());
                }
                // All four top-level keys are always present, each holding an object that may be
                // empty.
                jsonObj.put("user_info", userJsonObj);
                jsonObj.put("fuse_channel_info", fuseJsonObj);
                jsonObj.put("ext_footer", footerJsonObj);
                jsonObj.put("init_info", initJsonObj);
                jsonString = jsonObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // the result holds the password, so only its length is logged
            Logger.d("android to js func userInfo length ===" + jsonString.length());
            return jsonString;
        }

        @JavascriptInterface
        public String getRoleInfo() {
            // Falls back to an empty JSON object when buildJsonStr throws JSONException.
            String jsonString = "{}";
            try {
                jsonString = SdkCenterManger.getInstance().roleData.buildJsonStr();
                Logger.d("android to js func role ===" + jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonString;
        }


        /*******************************************************************
         * sdk内事件用户回调
         ****************************************************************************************************/
        @JavascriptInterface
        public void showloginView() {
            //登出
            if (handler != null) {
                // Only posts a message, because the logout dialog must be built on the main
                // thread, not on the bridge's thread.
                handler.sendEmptyMessage(HANDLER_GO_LOGOUT);
            }

        }

        @JavascriptInterface
        public void UpdatePassword(String newPu) {

            Session session = new Session();
            session.password = newPu;
            // Sets both password fields of the shared session to the new value, then writes the
            // whole session to UserDataBase.
            CallbackResultService.mSession.password = newPu;
            CallbackResultService.mSession.newPassword = newPu;
            UserDataBase.getInstance(activity).update(CallbackResultService.mSession);
        }

        @JavascriptInterface
        public void UpdateMobile(String newMobile) {
            Session session = new Session();
            session.mobile = newMobile;

            // The page sends the string false to mean the mobile is no longer bound; that is
            // stored as an empty string before the session is saved.
            if ("false".equals(newMobile)) {
                CallbackResultService.mSession.mobile = "";
            } else {
                CallbackResultService.mSession.mobile = newMobile;
            }

            UserDataBase.getInstance(activity).update(CallbackResultService.mSession);
        }

        @JavascriptInterface
        public void updaterealNameStatus(int realNameStatus) {
            Logger.d("updaterealNameStatus:===================realNameStatus==" + realNameStatus);
            Session session = new Session();
            session.realNameStatus = realNameStatus;
            // Updates only the in-memory session; unlike the password and mobile calls, nothing is
            // written to UserDataBase.
            if (CallbackResultService.mSession != null) {
                CallbackResultService.mSession.realNameStatus = realNameStatus;
            }
        }

        @JavascriptInterface
        public void updaterealName(String data) {
            Logger.d("updaterealNameStatus:=================data====" + data);
            // data must be a JSON object with integer real_name_status and age; if age is missing,
            // status is already set but the exception skips the callback.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (CallbackResultService.mSession != null) {
                    CallbackResultService.mSession.realNameStatus = jsonObject.getInt("real_name_status");
                    CallbackResultService.mSession.age = jsonObject.getInt("age");
                }
                if (CallbackResultService.commonCallBack != null) {
                    CallbackResultService.commonCallBack.realNameOnFinish(data);
                }
            } catch (Exception e) {
                Log.e("fusion_lm_sdk", "updaterealName err" + e.getMessage());
            }
        }

        @JavascriptInterface
        public void updateAttentionHavePrizeStatus(int attentionHavePrizeStatus) {
            Session session = new Session();
            session.attentionHavePrizeStatus = attentionHavePrizeStatus;
            // In-memory only; the session is not saved to UserDataBase here.
            CallbackResultService.mSession.attentionHavePrizeStatus = attentionHavePrizeStatus;

        }

        @JavascriptInterface
        public void updateNotice(boolean needShow) {
            // Stores the flag through PhoneInfoUtil, true when the page wants the notice shown and
            // false otherwise.
            if (needShow) {//保存状态
                PhoneInfoUtil.setNoticeState(activity, true);
            } else {//删除状态
                PhoneInfoUtil.setNoticeState(activity, false);
            }
        }

        @JavascriptInterface
        public void Services() {//客服
            Logger.d("fusion_lm_sdk", "Services");
            if (CallbackResultService.initResult == null) {
                Toast.makeText(activity, "获取客服信息失败！", Toast.LENGTH_SHORT).show();
                return;
            }
            String tel = CallbackResultService.initResult.getHelpUrl();

            // The help value is split on underscores and HelpDialog opens only with more than one
            // part: a_b gives two parts and shows it, while a value with no underscore does
            // nothing.
            String strs[] = tel.split("_");
            try {
                if (strs.length > 1) {
                    new HelpDialog(activity).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "异常", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void PhoneCallTask(String phoneNum) {//拨打电话提示
            // The number travels in msg.obj to the contact dialog, which builds the tel: URI from
            // it.
            Message msg = Message.obtain();
            msg.obj = phoneNum;
            msg.what = HANDLER_GO_CONTACT;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public void openThird(String thirdPkgName, String thirdActionUrl) {//启动第三方app
            // The launch intent only confirms the package can be launched and supplies its
            // component; the new intent uses thirdActionUrl as its action, aimed at that
            // component.
            PackageManager pm = activity.getPackageManager();
            Intent thirdInentData = pm.getLaunchIntentForPackage(thirdPkgName);
            if (thirdInentData == null) {
                return;
            }
            Intent intent = new Intent(thirdActionUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(thirdInentData.getComponent());
            // A failed start is caught and only printed, so the page gets no error back.
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }
}
