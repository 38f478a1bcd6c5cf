/*
 * Shows a payment page in a WebView and reports the outcome through the charge callback held in
 * CallbackResultService. startChargeActivity passes a PayInfo, and onCreate reads its pay URL,
 * order ids and query endpoint, then loads the page. The WebViewClient hands weixin and alipay
 * scheme links to external apps. A failed scheme load is redirected to a fallback page whose
 * script can later call openOther to retry it. The page's script marks a payment attempt through
 * payClick, and onDestroy uses that flag to choose between an immediate failure callback and a
 * delayed server order query whose result is forwarded as JSON.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lm.sdk.apiAndCallback.Constants;
import fusion.lm.communal.utils.various.ThreadManager;
import cn.lm.sdk.entry.PayInfo;
import cn.lm.sdk.ui.BaseActivity;
import cn.lm.sdk.ui.BaseHintDialog;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.ui.weight.CircleWebView;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.bean.OrderStatus;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.means.module.CommonInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaymentActivity extends BaseActivity {

    private ImageView button_close;
    private CircleWebView webview;
    private Activity activity;
    private String url;
    private static final String TAG = "fusion_lm_sdk";
    /**
     * naf_orderId comes from PayInfo.getOrder_id and cp_orderId from getCallbackInfo; both are
     * sent to the order query, and cp_orderId is echoed back as orderId in the callback JSON.
     */
    private String cp_orderId, naf_orderId;
    /**
     * Static so the static query method, which runs after this instance is destroyed, can still
     * read the endpoint; each new instance overwrites it.
     */
    private static String basic_url_order_query;
    /**
     * Bound to the main looper, so the delayed task in query is posted to the main thread; that
     * task only hands the network call on to ThreadManager.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the last URL whose load failed with the unsupported-scheme error; while it stays
     * empty, openOther does nothing.
     */
    private String unKnownUrl = "";
    /**
     * Set only by the page's payClick call and never reset; onDestroy reads it to choose between
     * querying the order and reporting failure at once.
     */
    private boolean hasClickPay = false;
    public static CommonInterface iCommonInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name at runtime, so resources with these exact
        // names must exist in the host app's package.
        int rceId = getResources().getIdentifier("lmsdk_charge_cut", "layout", getPackageName());
        setContentView(rceId);
        activity = this;
        Intent intent = getIntent();
        // With no intent, only a toast is shown and the activity stays open with no page loaded.
        if (intent == null) {
            ToastUitl.ToastMessage(activity, "获取参数错误！");
            return;
        }
        // Reads the PayInfo under the "params" key, the same key startChargeActivity writes.
        PayInfo params = intent.getParcelableExtra("params");
        url = params.getPayUrl();
        naf_orderId = params.getOrder_id();
        cp_orderId = params.getCallbackInfo();

        basic_url_order_query = params.getPayOrderQuery();
        // Order matters: initView must find the web view before initSettings and interParce use
        // it.
        initView();
        initSettings();
        interParce();
        setFinishOnTouchOutside(false);// 点击窗体区域外窗口不关闭（不能屏蔽手机的返回键）
    }

    private void interParce() {
        // Returning true stops the WebView from loading the link itself; only weixin pay links and
        // the schemes accepted by parseScheme are taken over, and every other URL returns false
        // and loads in place.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Log.d(TAG, "准备调起微信..");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // The exception message decides the branch: text containing "No Activity
                        // found" means no app handles the weixin link, and anything else gives a
                        // generic toast; both paths close the activity, so onDestroy's result
                        // handling follows.
                        if (e.getMessage().contains("No Activity found")) {
                            toast("微信未安装或者版本太低.");
                            finish();
                            return true;
                        }
                        toast("支付异常");
                        finish();
                    }
                    return true;
                } else if (parseScheme(url)) { // 支付宝支付
                    Log.d(TAG, "准备调起支付宝..");
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // Any failure to start the external handler, not only a missing app, leads
                        // to the install prompt.
                        goDownloadAlipay();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d(TAG, "加载失败:" + failingUrl);
                // -10 matches WebViewClient.ERROR_UNSUPPORTED_SCHEME. The failing URL is saved for
                // openOther and the fallback page is loaded; a URL starting with "alipay" gets
                // type=alipay appended, while any other scheme loads the fallback with an empty
                // query.
                if (errorCode == -10) {
                    unKnownUrl = failingUrl;
                    StringBuilder failedURL = new StringBuilder("https://sdk-host.example/v1/alipay404?");
                    if (failingUrl.startsWith("alipay")) {
                        failedURL.append("type=alipay");
                    }
                    Log.d(TAG, "加载404:" + failedURL.toString());
                    view.loadUrl(failedURL.toString());
                }
            }
        });
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("User-Agent", "Android");
        // On these two releases the pay URL is opened by a script that sets window.location.href,
        // loaded with the game-center base URL as its origin, and JSONObject.quote escapes the URL
        // into a JavaScript string literal. Other releases load the URL directly with a Referer
        // header set to the same base URL.
        if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
            // Android 4.4.3/4.4.4 上通过脚本跳转加载
            String data = "<script>window.location.href=" + JSONObject.quote(url) + ";</script>";
            webview.loadDataWithBaseURL(Constants.BASIC_GAMECENTER_URL, data, "text/html", "utf-8", null);
        } else {
            extraHeaders.put("Referer", Constants.BASIC_GAMECENTER_URL);
            webview.loadUrl(url, extraHeaders);
        }

        // Only logs load progress; JavaScript alerts keep their default handling.
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d(TAG, "进度.." + newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    /**
     * The first listener passed only dismisses the dialog, and the second opens the Alipay
     * download page in an external viewer and then dismisses. This is reached from the scheme
     * override and from openOther.
     */
    void goDownloadAlipay() {
        BaseHintDialog dialog = new BaseHintDialog(this);
        dialog.setTitle("提示");
        dialog.setContent("未检测到支付宝客户端，请安装后重试。");
        dialog.showBottomAction();
        dialog.setBottomActionClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri content_url = Uri.parse("https://d.alipay.com");
                startActivity(new Intent(Intent.ACTION_VIEW, content_url));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 是否是支付宝支付方式
     */
    public boolean parseScheme(String url) {
        // The "alipay" prefix already covers "alipays:", so that test alone decides for both.
        // Above API 23, any URL containing both "platformapi" and "startapp" also counts; at 23
        // and below such a URL loads in the WebView.
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            return true;
        } else if (Build.VERSION.SDK_INT > 23) {
            if (url.contains("platformapi") && url.contains("startapp")) {
                return true;
            }
        }
        return false;
    }

    private void initSettings() {
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation;
        ViewGroup.LayoutParams window = webview.getLayoutParams();
        int screenWidth;
        // In landscape the web view is narrowed to 80% of the display width, for example 2400 px
        // becomes 1920 px; in portrait the width from the layout file is kept.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {//横屏的时候
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(dm);
            screenWidth = (int) (dm.widthPixels * 0.8);
            window.width = screenWidth;
            webview.setLayoutParams(window);
        }
        WebSettings settings = webview.getSettings();

        // setMixedContentMode needs API 21, so older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 使用软件渲染
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);//是否有js功能
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        settings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every page load go to the network despite the cache settings above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDisplayZoomControls(false);//隐藏缩放按钮
        settings.setAllowFileAccess(true);//是否支持文件访问
        settings.setBuiltInZoomControls(true);//是否出现缩放工具
        settings.setSupportZoom(true);//是否支持缩放
        settings.setLoadWithOverviewMode(true);//自适应屏幕的大小
        settings.setDefaultTextEncodingName("utf-8");//默认解码
        settings.setAllowFileAccess(true);
        // The bridge is exposed to page scripts as window.webView, and only its
        // @JavascriptInterface methods can be called from them.
        DaqianCutJS daqianJS = new DaqianCutJS(this);
        webview.addJavascriptInterface(daqianJS, "webView");
    }

    private void initView() {
        int rceId = getResources().getIdentifier("fusion_webview", "id",
                getPackageName());
        // The cast requires the view with this id to be a CircleWebView.
        webview = (CircleWebView) findViewById(rceId);
        rceId = getResources().getIdentifier("fusion_img_btn_close", "id",
                getPackageName());
        button_close = (ImageView) findViewById(rceId);
        // onDestroy still runs after this finish, so closing here reports failure unless the page
        // already called payClick.
        button_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(1);
                finish();// 关闭，不进行任何验证
            }
        });
    }

    // H5中的js与客户端进行交互
    public class DaqianCutJS {
        /**
         * Bridge methods are called from page scripts on a WebView background thread, not the main
         * thread, and they read and write the activity's fields directly.
         */
        private Activity mContext;

        public DaqianCutJS(Activity context) {
            mContext = context;
        }

        /**
         * Lets the page close the activity; the reported outcome still depends on whether payClick
         * was called before.
         */
        @JavascriptInterface
        public void PayConfirm() {
            mContext.finish();
        }

        @JavascriptInterface
        public void payClick() {
            Log.i(TAG, "payClick");
            hasClickPay = true;
        }

        @JavascriptInterface
        public void anLog(String anla) {
            Log.i(TAG, "from js:" + anla);
        }

        @JavascriptInterface
        public void openOther() {
            // Only retries a scheme that onReceivedError stored earlier.
            if (TextUtils.isEmpty(unKnownUrl)) return;
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(unKnownUrl));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                goDownloadAlipay();
            }
        }


        @JavascriptInterface
        public void Services() {
            // Calls made before initResult is set are ignored. The help dialog opens only when the
            // help URL splits into more than one part: "a_b" gives two parts and shows it, while
            // "abc" and "abc_" each give one part, because split drops trailing empty strings.
            if (CallbackResultService.initResult == null) return;
            String helpUrl = CallbackResultService.initResult.getHelpUrl();
            String[] sp = helpUrl.split("_");
            try {
                if (sp.length > 1) {
                    new HelpDialog(activity).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stores the interface in a static field shared by all instances.
     */
    public static void setICommonInterface(CommonInterface commonInterface) {
        iCommonInterface = commonInterface;
    }

    @Override
    public void onBackPressed() {

        // Back first steps through the page history and finishes the activity only when there is
        // none.
        doFinish();
    }

    private void doFinish() {
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs whenever the activity is destroyed, including after the close button, back,
        // PayConfirm or a failed external launch. If payClick was recorded, the order status is
        // queried; otherwise failure code 1 is reported at once without a server check.
        if (hasClickPay) {
            query(naf_orderId, cp_orderId);
        } else {
            if (CallbackResultService.chargeCallBack != null) {
                CallbackResultService.chargeCallBack.callback(1, "支付失败");
            }
        }
        // query captures only the order ids and static fields, so destroying the web view here
        // does not affect it.
        if (webview != null) {
            webview.destroy();
        }
    }

    private static void query(final String naf_orderId, final String cp_orderId) {
        // The query is posted 5000 ms later and then run on a ThreadManager worker, which keeps
        // the postNafCommonApi network request off the main thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> map = new HashMap<>();
                        map.put("order_id", naf_orderId);
                        map.put("cp_order_id", cp_orderId);
                        // The cast expects postNafCommonApi to return an OrderStatus for the class
                        // it is given.
                        OrderStatus result = (OrderStatus) PolymerApiUtil.postNafCommonApi(CallbackResultService.channelName, "2.8", basic_url_order_query, map, OrderStatus.class);
                        Log.d(TAG, result.toString());
                        try {
                            // The callback JSON always carries orderId and ext; only a successful
                            // status adds amount, type, equal_date and money and uses code 0,
                            // while a failed one uses code 1. A JSON error is only logged, and
                            // then no callback is made.
                            JSONObject obj = new JSONObject();
                            obj.put("orderId", cp_orderId);

                            if (result.isStauts()) {
                                obj.put("ext", "支付成功");
                                obj.put("amount", result.getAmount());
                                obj.put("type", result.gettype());
                                obj.put("equal_date", result.getEqual_date());
                                obj.put("money", result.getMoney());
                                if (CallbackResultService.chargeCallBack != null) {
                                    CallbackResultService.chargeCallBack.callback(0, obj.toString());
                                }
                            } else {
                                obj.put("ext", "支付失败");
                                if (CallbackResultService.chargeCallBack != null) {
                                    CallbackResultService.chargeCallBack.callback(1, obj.toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 5000);
    }

    /**
     * Wraps the PayInfo under "params", the key onCreate reads.
     */
    public static void startChargeActivity(Context context, PayInfo info) {
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra("params", info);
        context.startActivity(intent);
    }


}
