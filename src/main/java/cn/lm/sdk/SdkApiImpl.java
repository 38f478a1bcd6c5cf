/*
 * Implements the SdkApi entry points a game calls: init, login, payment, float ball, re-login,
 * exit, role reporting and real-name and play-time uploads. Most shared state sits in static
 * fields of CallbackResultService (isInit, isLogin, mSession, roleData and the callbacks), which
 * these methods set before starting LoginActivity or PaymentActivity. init must run first because
 * it stores mContext, fromId, gameId and planId, which later login and real-name calls read.
 * Payment is a chain: a server check, then an optional real-name dialog, then a limit dialog, then
 * a minor check, and finally PaymentActivity. Each dialog's buttons either continue that chain or
 * divert from it.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.ChargeCallback;
import cn.lm.sdk.apiAndCallback.CommonCallBack;
import cn.lm.sdk.apiAndCallback.ExitCallback;
import cn.lm.sdk.apiAndCallback.InitCallback;
import cn.lm.sdk.apiAndCallback.LoginCallback;
import cn.lm.sdk.apiAndCallback.SdkApi;
import cn.lm.sdk.apiAndCallback.SdkCallBack;
import cn.lm.sdk.entry.LongMaoinitInfo;
import cn.lm.sdk.entry.PayInfo;
import cn.lm.sdk.entry.RoleData;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.BaseHintDialog;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.ui.TipsDialog;
import cn.lm.sdk.ui.floatView.FlyingBall;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.EncoderUtil;
import fusion.lm.communal.utils.encode.Encryption;
import cn.lm.sdk.util.Logger;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.StrUtil;

import com.module.jpush.sdk.JGMannage;

import fusion.lm.means.module.CommonInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkApiImpl implements SdkApi {

  /**
   * Set only by init. The background init task, the init retry in showloginView and
   * checkRealNameInfo's ApiClient lookup all read it, so they rely on init having run.
   */
  private Activity mContext;
  private CommonInterface commonInterface;
  private String fromId;
  private String gameId;
  private String gameName;
  private String planId;
  private boolean isLands = false;
  /**
   * One field shared by every hint dialog. Each show method replaces it, so a click handler
   * dismisses whichever dialog was built last; the null checks cover the case where none was
   * built.
   */
  BaseHintDialog baseHintDialog = null;

  /**
   * Takes the Application rather than an Activity, so JGMannage can be set up before any screen
   * exists and separately from init.
   */
  public void initPluginInApplication(Application context) {
    JGMannage.getInstance().initApplication(context);
  }

  @Override
  public void init(final Activity context, LongMaoinitInfo initInfo, final InitCallback initCallBack) {
    mContext = context;
    fromId = initInfo.getFromId();
    gameId = initInfo.getGameId();
    gameName = initInfo.getGameName();
    planId = initInfo.getPlanId();
    // Only ever switches the flag on. A later init with a portrait setting leaves it true for this
    // instance.
    if (initInfo.isLandS()) {
      isLands = true;
    }
    Logger.d("fromid: " + fromId + "gameID: " + gameId);
    // Obtains the ApiClient instance with the init activity ahead of the background work and
    // requests that follow.
    ApiClient.getInstance(context);
    // The second argument is the Android thread priority, and 10 is the background level. The
    // thread exists only to run the single task posted below.
    HandlerThread handlerThread = new HandlerThread("game_sdk", 10);
    handlerThread.start();
    //将耗时操作在子线程中进行
    Handler handler = new Handler(handlerThread.getLooper());
    handler.post(new Runnable() {
      @Override
      public void run() {
        // 启动service
        Intent intent = new Intent(mContext, CallbackResultService.class);
        try {
          // Skips starting the service when the activity is already finishing. Any exception from
          // startService is printed, and the init data is still fetched afterwards.
          if (!mContext.isFinishing()) {
            mContext.startService(intent);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        // 获取初始化数据
        CallbackResultService.getInitData(false, mContext, fromId, gameId, initCallBack);
      }
    });
    // quitSafely stops the looper only after messages already due have run. The posted task
    // therefore still executes once, and then the thread ends.
    handlerThread.quitSafely();
    // Starts in parallel with the background init rather than after it.
    getConfigUtils();
  }

  private void getConfigUtils() {
    HttpRequestManager.getInstance().submitStringHttpRequest("https://config.example/sdk/lm_sdk_conf.json", new ResponseListener<String>() {
      @Override
      public void onResponse(String response) {
        // An empty or null body leaves the previously stored value unchanged. Network errors are
        // ignored by the empty error listener below.
        if (TextUtils.isEmpty(response)) {
          return;
        }
        // Stores the raw response text in preferences under "float_config_url", using the
        // Application held by SdkCenterManger.
        SpUtils.setStringValue(SdkCenterManger.getInstance().application, "float_config_url", response);

      }

    }, new ResponseErrorListener() {
      @Override
      public void onErrorResponse(Exception error) {

      }
    });
  }

  @Override
  public void showloginView(final Activity activity, final LoginCallback loginCallBack) {
    // Init data may not have arrived yet, for example when init failed or is still running. In
    // that case a non-cancelable progress dialog is shown, init is rerun on a one-shot thread, and
    // login opens only if that init returns code 0.
    if (!CallbackResultService.isInit) {
      final Dialog progressDialog = DialogHelper.showProgress(activity, "正在初始化...", false);
      HandlerThread handlerThread = new HandlerThread("game_sdk", 10);
      handlerThread.start();
      //将耗时操作在子线程中进行
      Handler handler = new Handler(handlerThread.getLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          CallbackResultService.getInitData(true, mContext, fromId, gameId, new InitCallback() {
            @Override
            public void callback(int code, String msg) {
              // Dismissed on both outcomes, so the progress dialog never stays up after init
              // answers.
              progressDialog.dismiss();
              if (code == 0) {
                loginRequest(activity, loginCallBack);
              } else {
                // On a failed init the login screen never opens; the game instead gets code 1 with
                // null fields.
                loginCallBack.callback(1, null, null, null, "初始化异常, 无法登陆", 0, 0, 1);
              }
            }
          });
        }
      });
      handlerThread.quitSafely();
    } else {
      loginRequest(activity, loginCallBack);
    }
    //添加极光tag和别名
    JGMannage.getInstance().addTagsAndAlias(activity, gameId, planId);
  }

  // 打开登录界面
  private void loginRequest(Activity activity, LoginCallback loginCallBack) {
    // 初始化浮窗
    FlyingBall.getInstance().init(activity);
    // 开启红点轮询任务
    CallbackResultService.startRedDotTask(activity);
    // 开启打点任务
    CallbackResultService.startLoggerTask(activity);
    // The flag is reset and the callback stored before LoginActivity starts, so the login screen
    // reports to this caller. Each call replaces the previous callback.
    CallbackResultService.isLogin = false;
    CallbackResultService.loginCallBack = loginCallBack;
    activity.startActivity(new Intent(activity, LoginActivity.class));
  }

  @Override
  public void DoRelease(Context context) {
    // Removes the float ball, clears the login flag and session, then stops the service. An
    // exception at any step is printed, and the steps after it are skipped.
    try {
      // 销毁浮窗
      FlyingBall.getInstance().destroy();
      CallbackResultService.isLogin = false;
      CallbackResultService.mSession = null;
      // 停止service
      context.stopService(new Intent(context, CallbackResultService.class));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void showChargeView(final Activity activity, final PayInfo info, final ChargeCallback chargeCallBack) {
    // Stored before the check request, so the charge callback is already in place for any later
    // payment result.
    CallbackResultService.chargeCallBack = chargeCallBack;
    // 充值前检查
    HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST
        , ApiClient.getInstance(activity).chargeCheck(info.getAmount(), info.getUid()),
        new ResponseListener<String>() {
          @Override
          public void onResponse(String response) {
            // Every response body goes to doPay. A JSON parse failure there becomes a failure
            // callback with code 1.
            doPay(activity, info, response, chargeCallBack);
          }
        }, new ResponseErrorListener() {
          @Override
          public void onErrorResponse(Exception error) {
            Logger.d("showChargeView error:" + error.getMessage());
            if (chargeCallBack != null) {
              chargeCallBack.callback(1, "支付失败" + error.getMessage());
            }
          }
        });
  }

  private void doPay(final Activity activity, final PayInfo info, String response, final ChargeCallback chargeCallBack) {
    try {
      JSONObject top = new JSONObject(response);
      // A non-zero top-level code means the server refused the charge. Its msg goes to the
      // callback with code 1, and nothing is decrypted.
      int limit_result = top.getInt("code");
      if (limit_result != 0) {
        chargeCallBack.callback(1, top.getString("msg"));
      } else {
        // Only a code-0 response is decrypted, and that decrypted JSON drives the rest of the
        // chain.
        String result = ApiClient.getInstance(activity).decryptResponseResult(response);
        Logger.d("decryptResult:" + result);
        final JSONObject jsonObject = new JSONObject(result);
        // A missing key throws JSONException, which the catch below reports as a failed payment.
        int charge_real_name_cfg = jsonObject.getInt("charge_real_name_cfg");

        // 开启实名制限制
        if (charge_real_name_cfg == 1) {
          // Mode 1 shows a dialog whose only button leads to the info form, and the chain stops
          // without a callback. Mode 2 offers continue (left) or fill in (right). Any other value,
          // such as 0, goes straight to the limit check.
          showChargeCheckRealName(activity, 1, null, null);
        } else if (charge_real_name_cfg == 2) {
          showChargeCheckRealName(activity, 2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (baseHintDialog != null) {
                baseHintDialog.dismiss();
              }
              // The continue button resumes the chain with the same decrypted object and PayInfo.
              chargeLimitCfg(activity, jsonObject, info, chargeCallBack);
            }
          }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (baseHintDialog != null) {
                baseHintDialog.dismiss();
              }
              //去填写信息
              Intent intent = new Intent(activity, LoginActivity.class);
              // These extras open LoginActivity on its info form. Payment is not resumed from
              // here.
              intent.putExtra("from_page", "charage");
              intent.putExtra("type", 2);
              activity.startActivity(intent);
            }
          });
        } else {
          chargeLimitCfg(activity, jsonObject, info, chargeCallBack);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
      chargeCallBack.callback(1, "支付失败" + e.getMessage());
    }
  }

  private void chargeLimitCfg(final Activity activity, final JSONObject jsonObject, final PayInfo info, final ChargeCallback chargeCallBack) {

    try {
      // charge_limit_cfg follows the same pattern through mode. Mode 1 blocks the payment with a
      // contact-support dialog, mode 2 lets the user continue, and any other mode skips the limit
      // dialog.
      JSONObject charge_limit_cfg = jsonObject.getJSONObject("charge_limit_cfg");
      int limit_cfg_mode = charge_limit_cfg.getInt("mode");
      if (limit_cfg_mode == 1) {
        showChargeCheck(activity, 1, null, null);
      } else if (limit_cfg_mode == 2) {
        Logger.d("limit_cfg_mode:" + limit_cfg_mode);
        showChargeCheck(activity, 2, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (baseHintDialog != null) {
              baseHintDialog.dismiss();
            }
            // The continue button moves on to the minor check.
            dealNonAgeLimit(activity, jsonObject, info, chargeCallBack);
          }
        }, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (baseHintDialog != null) {
              baseHintDialog.dismiss();
            }
            //去联系客服
            HelpDialog mHelpDialog = new HelpDialog(activity);
            mHelpDialog.show();
          }
        });
      } else {
        dealNonAgeLimit(activity, jsonObject, info, chargeCallBack);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      chargeCallBack.callback(1, "支付失败" + e.getMessage());
    }
  }

  /**
   * 未成年是否能够充值
   *
   * @param activity
   * @param jsonObject
   * @param info
   * @param chargeCallBack
   */
  public void dealNonAgeLimit(final Activity activity, final JSONObject jsonObject, final PayInfo info, final ChargeCallback chargeCallBack) {
    // A charge_nonage_cfg type of 1 shows the minor-limit dialog and stops. Any other type starts
    // PaymentActivity. The outer catch handles any exception, including a missing key, as a
    // failure with code 1.
    try {
      JSONObject charge_nonage_cfg = jsonObject.getJSONObject("charge_nonage_cfg");
      int type = charge_nonage_cfg.getInt("type");
      if (type == 1) {
        showChargeNoAgeCheck(activity);
      } else {
        try {
          // An exception thrown while starting the payment screen is logged and reported to the
          // game as code 1.
          PaymentActivity.startChargeActivity(activity, info);
        } catch (Exception e) {
          Logger.e("fusion_lm_sdk", "" + e);
          e.printStackTrace();
          chargeCallBack.callback(1, "支付失败" + e.getMessage());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      chargeCallBack.callback(1, "支付失败" + e.getMessage());
    }
  }


  /**
   * 未成年限制充值金额
   *
   * @param context
   */
  public void showChargeNoAgeCheck(final Activity context) {
    // The previous hint dialog is dismissed and dropped before the new one is built. Its only
    // button just closes it, so no callback is reported for this outcome.
    if (baseHintDialog != null) {
      baseHintDialog.dismiss();
      baseHintDialog = null;
    }
    baseHintDialog = new BaseHintDialog(context);
    baseHintDialog.setTitle("未成年限额");
    baseHintDialog.setContent("根据国家政策要求,您的充值已经超过当天最大的金额，您已被限额");
    baseHintDialog.setAction("确定");
    baseHintDialog.setActionClick(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (baseHintDialog != null) {
          baseHintDialog.dismiss();
        }

      }
    });
    baseHintDialog.show();
  }


  /**
   * The type argument chooses the layout: 1 gives one fill-in button and ignores both listeners, 2
   * gives two buttons bound to leftClick and rightClick. Any other type shows nothing.
   */
  public void showChargeCheckRealName(final Activity context, int type, final View.OnClickListener leftClick, final View.OnClickListener rightClick) {
    //    type 1:弹窗显示完善信息，前往完善 2: 弾窗选项 继续充值||前往完善
    if (type == 1) {
      Logger.d("lm_sdk", "showChargeCheckRealName");
      baseHintDialog = new BaseHintDialog(context);
      baseHintDialog.setTitle("请完善您的个人信息");
      baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
      baseHintDialog.setAction("填写我的实名信息");
      baseHintDialog.setActionClick(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (baseHintDialog != null) {
            baseHintDialog.dismiss();
          }
          Intent intent = new Intent(context, LoginActivity.class);
          intent.putExtra("from_page", "charage");
          intent.putExtra("type", 2);
          context.startActivity(intent);
        }
      });
      baseHintDialog.show();
    } else if (type == 2) {
      baseHintDialog = new BaseHintDialog(context);
      baseHintDialog.setTitle("请完善您的个人信息");
      baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
      // The two-button layout is switched on before the texts and listeners are set. The left
      // button carries the continue text and listener, and the right one the fill-in choice.
      baseHintDialog.showBottomAction();
      baseHintDialog.setAction("继续充值", "填写信息");
      baseHintDialog.setBottomActionClick(leftClick, rightClick);
      baseHintDialog.show();
    }

  }

  /**
   * 超过充值限额
   *
   * @param context
   * @param type    1:前往联系客服，2:继续充值 || 前往联系客服
   */
  public void showChargeCheck(final Activity context, int type, final View.OnClickListener leftClick, final View.OnClickListener rightClick) {
    // Type 1 ignores both listeners and sends the user to HelpDialog. Type 2 binds the left
    // continue button and the right support button to the given listeners. Any other type shows
    // nothing.
    if (type == 1) {
      baseHintDialog = new BaseHintDialog(context);
      baseHintDialog.setTitle("超过充值限额");
      baseHintDialog.setContent("您的充值总金额已超过设置的充值限制，建议联系客服进行限额修改");
      baseHintDialog.setAction("前往联系客服");
      baseHintDialog.setActionClick(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (baseHintDialog != null) {
            baseHintDialog.dismiss();
          }
          HelpDialog mHelpDialog = new HelpDialog(context);
          mHelpDialog.show();
        }
      });
      baseHintDialog.show();
    } else if (type == 2) {
      baseHintDialog = new BaseHintDialog(context);
      baseHintDialog.setTitle("超过充值限额");
      baseHintDialog.setContent("您的充值总金额已超过设置的充值限制，建议联系客服进行限额修改");
      baseHintDialog.showBottomAction();
      baseHintDialog.setAction("继续充值", "前往联系客服");
      baseHintDialog.setBottomActionClick(leftClick, rightClick);
      baseHintDialog.show();
    }

  }

  @Override
  public void setDebuggable(boolean isDebug) {
    // Both branches simply pass isDebug on to Logger.init.
    if (isDebug) {
      Logger.init(true);
    } else {
      Logger.init(false);
    }
  }

  @Override
  public void controlFlowView(Activity activity, boolean isShow) {
    // With true, the float ball appears only if a user is logged in. With false, it is hidden
    // whatever the login state.
    if (isShow) {
      // 强制全屏显示
      showFloatWindow(activity, null);
    } else {
      // 强制隐藏
      cancelFloatWindow(activity);
    }
  }

  @Override
  public void createFloatView(int[] parames) {
  }

  public void showFloatWindow(Activity activity, int[] orientation) {
    // The orientation argument is not used. Before login, or after DoRelease clears the session,
    // this does nothing.
    if (CallbackResultService.isLogin && CallbackResultService.mSession != null) {
      FlyingBall.getInstance().displayFull(activity);
    }
  }

  public void cancelFloatWindow(Activity activity) {
    FlyingBall.getInstance().disappear();
  }

  /**
   * 清除当前token 进入登录界面重新登录
   *
   * @param activity
   * @param loginCallBack
   */
  @Override
  public void showReLogionView(Activity activity, LoginCallback loginCallBack) {
    // The float ball is hidden and the session cleared before LoginActivity opens with type 1. The
    // new callback replaces any earlier login callback.
    controlFlowView(activity, false);
    CallbackResultService.isLogin = false;
    CallbackResultService.mSession = null;
    // Called after the session is cleared and before LoginActivity starts.
    CallbackResultService.autoLoadUser(activity);
    CallbackResultService.loginCallBack = loginCallBack;
    Intent intent = new Intent(activity, LoginActivity.class);
    intent.putExtra("type", 1);
    activity.startActivity(intent);
  }

  /**
   * 游戏退出提示
   *
   * @param context
   * @param back
   */
  public void showExitView(final Activity context, final ExitCallback back) {
    // The dialog is shown by DialogHelper. Confirm releases the SDK and reports code 0. Close only
    // reports code 2 and keeps everything running.
    TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoClose(context, "退出游戏提示", "您确认立即退出游戏吗？", "立即退出", "暂不");
    tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
      @Override
      public void onConfirm() {
        DoRelease(context);
        back.onFinish("退出游戏", 0);
      }
    });
    tipsDialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
      @Override
      public void onClose() {
        back.onFinish("继续游戏", 2);
      }
    });
  }

  /**
   * 上报角色登陆
   */
  public void submitExtendDataRoleLogin(Activity context, RoleData roleData) {
    Logger.d("****角色登录统计**");
    Logger.d(String.valueOf(roleData));
    // A null roleData is ignored and the earlier value kept. Role login and role creation write
    // the same field, so the latest report wins.
    if (roleData != null) {
      CallbackResultService.roleData = roleData;
    }
  }

  /**
   * 上报角创建信息
   */
  public void sendExtendDataRoleCreate(Activity context, RoleData roleData) {
    Logger.d("****角色创建统计**");
    Logger.d(String.valueOf(roleData));
    if (roleData != null) {
      CallbackResultService.roleData = roleData;
    }
  }

  public void setCommonSdkCallBack(CommonCallBack commonCallBack) {
    if (commonCallBack != null) {
      // A null callback is ignored, so the previously set one stays in effect.
      CallbackResultService.commonCallBack = commonCallBack;
    }
  }

  public void checkRealNameInfo(Activity context, String userId, String sessionId, String idcard, final SdkCallBack sdkCallBack) {
    // The request reads CallbackResultService.mSession.sessionId, so a current login session is
    // required before this call.
    HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
        ApiClient.getInstance(mContext).addRealName(1, CallbackResultService.mSession.sessionId, sessionId, idcard, "1"),
        null, new ResponseListener<String>() {
          @Override
          public void onResponse(String response) {
            try {
              JSONObject jsonObject = new JSONObject(response);
              if (jsonObject.has("data")) {
                JSONObject data = jsonObject.getJSONObject("data");
                String d = data.getString("d");
                String ts = data.getString("ts");
                // The key is derived from the response timestamp: its MD5 is concatenated with
                // itself and passed through StrUtil.getEvenStr. Encryption.decrypt then uses that
                // key to decode d.
                String md5 = EncoderUtil.encodeByMD5(ts);
                String tsMd5 = StrUtil.getEvenStr(md5 + md5);
                String result = Encryption.decrypt(d, tsMd5);
                Logger.d("decrypt result: " + result);

                JSONObject jsonObjectData = new JSONObject(result);
                String isSuccess = jsonObjectData.getString("real_name_status");
                if (sdkCallBack != null) {
                  // Code 5 carries the whole decrypted JSON whatever the status. The session is
                  // updated afterwards, and only when real_name_status is "1".
                  sdkCallBack.callback(5, result);
                }
                if ("1".equals(isSuccess)) {
                  // 1 验证成功
                  CallbackResultService.mSession.realNameStatus = 1;
                  if (jsonObjectData.has("age")) {
                    // Age is copied only when the server sends it; otherwise the session keeps its
                    // earlier age.
                    CallbackResultService.mSession.age = jsonObjectData.getInt("age");
                  }
                }
                return;
              }
            } catch (JSONException e) {
              e.printStackTrace();
              if (sdkCallBack != null) {
                sdkCallBack.callback(105, "认证失败，解析异常！");
              }
              return;
            }
            // This point is reached only when the body has no "data" field. The server's msg, or
            // an empty string if it can't be read, is reported with code 105.
            String strmessage = "";
            try {
              JSONObject jsonObjectErr = new JSONObject(response);
              strmessage = jsonObjectErr.getString("msg");
            } catch (JSONException e) {
              e.printStackTrace();
            }
            if (sdkCallBack != null) {
              sdkCallBack.callback(105, strmessage);
            }
          }
        }, new ResponseErrorListener() {
          @Override
          public void onErrorResponse(Exception error) {
            // Network errors give code 105 with an empty message.
            if (sdkCallBack != null) {
              sdkCallBack.callback(105, "");
            }
          }
        });
  }

  public void uploadAccountTimes(Activity mContext, String userId, String sessionId, long interval, final SdkCallBack sdkCallBack) {
    HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST
        , ApiClient.getInstance(mContext).uploadAccountTimes(userId, sessionId, interval),
        new ResponseListener<String>() {
          @Override
          public void onResponse(String response) {
            // An empty body produces no callback at all.
            if (TextUtils.isEmpty(response)) {
              return;
            }
            try {
              JSONObject jsonObject = new JSONObject(response);
              // optString yields an empty string when msg is absent, so code 6 is still sent.
              // Parse errors are only printed, and network errors give code 106.
              String msg = jsonObject.optString("msg");
              if (sdkCallBack != null) {
                sdkCallBack.callback(6, msg);
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }, new ResponseErrorListener() {
          @Override
          public void onErrorResponse(Exception error) {
            if (sdkCallBack != null) {
              sdkCallBack.callback(106, "");
            }
          }
        });
  }
}
