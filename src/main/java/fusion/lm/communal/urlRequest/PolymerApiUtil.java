/*
 * Builds and sends encrypted POST requests and turns encrypted replies into response objects.
 * getHeadInfo gathers a map of common parameters: channel and game values, device, network and
 * emulator data. Caller parameters are merged over that map. encodeNafParams then folds the whole
 * map into a JSON string, encrypts it and replaces it with a two-entry map. postNafApi posts that
 * map through HttpRequest and has processResultInfo decrypt the payload using the reply's ts
 * value. It then copies the reply's code, message and data onto a new instance of the requested
 * response type. Encryption and decryption derive their key the same way through getEncKey.
 */
package fusion.lm.communal.urlRequest;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import fusion.lm.communal.bean.BaseResultInfo;
import fusion.lm.communal.bean.IResponse;
import fusion.lm.communal.bean.ServerResult;
import fusion.lm.communal.primary.PolymerParams;
import fusion.lm.communal.utils.EmulatorCheck;
import fusion.lm.communal.utils.encode.Encryption;
import fusion.lm.communal.utils.encode.MD5Provider;
import fusion.lm.communal.utils.various.DevicesUtils;
import fusion.lm.communal.utils.various.FLogger;
import fusion.lm.communal.utils.various.GsonUtil;
import fusion.lm.communal.utils.various.ManifestUtil;
import fusion.lm.communal.utils.various.PhoneInfo;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.proxy.FusionCommonSdk;

import java.util.HashMap;
import java.util.Map;

public class PolymerApiUtil {
    /**
     * Result code that processResultInfo counts as success; only replies carrying this code have
     * their payload decrypted.
     */
    public static final int SUCESS_CODE = 0;

    private static final String TAG = "fusion_lm_sdk";

    /**
     * 向Naf服务接口 发送公共参数及附加参数(加密后)
     *
     * @param url                 接口全地址
     * @param signedJwtMapString  附加参数
     * @return 返回的json字符串, 为空则失败
     */
    public static String postNafDataApi(CommonInterface commonInterface, String url, Map<String, String> signedJwtMapString) {
        // Returned unchanged when building, encrypting or posting throws, so an empty string
        // signals failure.
        String post = "";

        try {
            // 取公共参数，加入附加参数
            Map<String, String> params = getHeadInfo(commonInterface);
            // Extra entries go in after the common ones, so an extra entry with the same key
            // replaces the common value.
            if (signedJwtMapString != null) {
                params.putAll(signedJwtMapString);
            }
            // The plain map is swapped for the encrypted map that holds only "p" and "ts".
            params = encodeNafParams(params);
            post = HttpRequest.post(url, params);
        } catch (Exception e) {
            FLogger.Ex(TAG, e);
        }
        return post;
    }


    /**
     * 调用接口并解析 返回对象
     *
     * @param url
     * @param paramsList
     * @param <T>
     */
    @Deprecated
    public static <T extends IResponse> T postNafApi(String url, Map<String, String> paramsList, final ServerResult<T> serverResult) {
        // The parsed object is also stored in the holder, so the caller's ServerResult and the
        // return value point to the same object; the cast is unchecked.
        serverResult.setValue(
                postNafApi(url, paramsList, serverResult.getResponseClassType()));
        return (T) serverResult.getValue();
    }

    /**
     * @param url
     * @param paramsList
     * @param responseType
     * @param <T>
     */
    public static <T extends IResponse> T postNafApi(String url, Map<String, String> paramsList, Class<? extends IResponse> responseType) {
        T dataBean = null;
        try {
            // 判断  参数
            if (paramsList == null || paramsList.isEmpty()) {
                return dataBean;
            }
            if (responseType == null) {
                return dataBean;
            }

            // 参数加密处理, 并发起请求
            BaseResultInfo result = HttpRequest.post(url, encodeNafParams(paramsList), BaseResultInfo.class);

            result = processResultInfo(result); // 处理result

            // A null reply is replaced by a fresh BaseResultInfo, so the caller still gets an
            // object whose code and message come from that fresh instance.
            if (result == null) {
                result = new BaseResultInfo();
            }
            FLogger.v(TAG, "解密序列化:" + result);

            // With no payload, only code and message are copied. newInstance needs an accessible
            // no-argument constructor; if it has none, the exception is caught below and null is
            // returned.
            if (result.getData() == null || result.getData().getD() == null) {
                // 对返回对象赋值
                dataBean = (T) responseType.newInstance();
                dataBean.setCode(result.getCode());
                dataBean.setMsg(result.getMsg());
                return dataBean;
            }

            // The decrypted payload is trimmed and parsed as JSON into the requested type; + ""
            // turns it into a String for the parser.
            dataBean = (T) GsonUtil.GsonToBean(((result.getData().getD() + "")).trim(), responseType);
            // When parsing yields null, an empty instance is used so code and message can still be
            // set.
            if (dataBean == null) {
                dataBean = (T) responseType.newInstance();
            }
            // 对返回对象赋值
            dataBean.setCode(result.getCode());
            dataBean.setMsg(result.getMsg());
            // Attaches the raw data object, whose d field by now holds the decrypted text rather
            // than the ciphertext.
            dataBean.setData(result.getData());

        } catch (Exception e) {
            FLogger.Ex(TAG, e);
            // Any exception ends in null, so callers must check for null as well as for the code.
            dataBean = null;
        }

        return dataBean;
    }


    /**
     * Common parameters come from the channel name and version of commonInterface. Caller entries
     * are put over them, so the caller can override defaults such as "phone" or "is_realname".
     */
    public static <T extends IResponse> T postNafCommonApi(CommonInterface commonInterface, String url, Map<String, String> paramsList, Class<? extends IResponse> responseType) {
        // 插入 公共参数
        Map<String, String> params = getHeadInfo(commonInterface);
        if (paramsList != null) {
            params.putAll(paramsList);
        }
        return postNafApi(url, params, responseType);
    }

    /**
     * Same as the version above, but the channel name and version are passed in directly instead
     * of read from a CommonInterface.
     */
    public static <T extends IResponse> T postNafCommonApi(String channelName, String channelVersion, String url, Map<String, String> paramsList, Class<? extends IResponse> responseType) {
        // 插入 公共参数
        Map<String, String> params = getHeadInfo(channelName, channelVersion);
        if (paramsList != null) {
            params.putAll(paramsList);
        }
        return postNafApi(url, params, responseType);
    }


    /**
     * 处理接口返回的result,换取服务器返回的结构
     *
     * @param result
     * @return
     */
    private static BaseResultInfo processResultInfo(BaseResultInfo result) {
        // Changes the given object in place: only its data's d field is replaced, and every early
        // return hands back the input untouched.
        if (result == null) {
            return null;
        }
        // code 不为0表示请求出现错误
        if (result.getCode() != SUCESS_CODE) {
            return result;
        }
        if (result.getData() == null) {
            return result;
        }

        // Both the ciphertext d and the seed ts are needed to derive the key, so a reply missing
        // either keeps its d as it was.
        if (TextUtils.isEmpty(result.getData().getD()) || TextUtils.isEmpty(result.getData().getTs())) {
            return result;
        }

        // The ts sent by the server plays the role that randomMd5string plays in encodeNafParams.
        String decodeResult = decodeResult(result.getData().getD(), result.getData().getTs());
        FLogger.i(TAG, "解密密文:" + decodeResult);
        result.getData().setD(decodeResult);

        return result;
    }


    public static Map<String, String> getHeadInfo(CommonInterface commonInterface) {
        // commonInterface must not be null; its channel name and version fill the first three
        // keys.
        return getHeadInfo(commonInterface.getChannelName(), commonInterface.getChannelVersion());
    }

    public static Map<String, String> getHeadInfo(String channelName, String channelVersion) {
        // The SDK singleton must already hold a Context, because the manifest, PhoneInfo and
        // sensor lookups below all use it.
        Context context = FusionCommonSdk.getInstance().getContext();
        // 处理请求参数-公共参数
        Map<String, String> params = new HashMap<>();
        // The channel name is sent under two keys, and the package id likewise under "package_id"
        // and "from_id".
        params.put("channel", channelName);
        params.put("channel_id", channelName);
        params.put("platform_version", channelVersion);
        params.put("game_id", PolymerParams.getInstance().getFusionGameId());
        params.put("game_name", PolymerParams.getInstance().getFusionGameName());
        params.put("package_id", PolymerParams.getInstance().getFusionPackageId());
        params.put("from_id", PolymerParams.getInstance().getFusionPackageId());
        params.put("pf_game_id", PolymerParams.getInstance().getFusionPfGameId());
        params.put("tf_planid", PolymerParams.getInstance().getTf_planId());
        Log.e("tf_planid",PolymerParams.getInstance().getTf_planId());
        params.put("tf_pfname", PolymerParams.getInstance().getTf_pfname());

        // Fixed protocol version values, independent of the game's own version below.
        params.put("version", "2.3");
        params.put("version_int", "3");
        // 游戏版本, 游戏自定义, 这里取安卓原生
        params.put("game_version", ManifestUtil.getVersionName(context));
        params.put("imei", PhoneInfo.getInstance(context).getImei());
        params.put("oaid", PhoneInfo.getInstance(context).getOAID());
        params.put("mac", PhoneInfo.getInstance(context).mac);
        params.put("deviceId", PhoneInfo.getInstance(context).deviceInfo);
        params.put("utma", PhoneInfo.getInstance(context).utma);
        params.put("screen", PhoneInfo.getInstance(context).resolution);
        params.put("model", PhoneInfo.model);
        params.put("brand", PhoneInfo.brand);
        params.put("os", "1");
        params.put("os_api", PhoneInfo.getInstance(context).androidLevel + "");
        params.put("os_version", PhoneInfo.getInstance(context).androidVersion);
        params.put("simulator", PhoneInfo.getInstance(context).isEmulator);
        params.put("isroot", PhoneInfo.getInstance(context).isRoot);
        params.put("serial", PhoneInfo.getInstance(context).serial);
        params.put("serial_number", PhoneInfo.getInstance(context).serialNumber);
        params.put("imsi", PhoneInfo.getInstance(context).IMSI);
        params.put("android_id", PhoneInfo.getInstance(context).android_Id);
        params.put("net", PhoneInfo.getInstance(context).getNetWorkType());
        params.put("operators", PhoneInfo.getInstance(context).operatCodeStr);
        params.put("location", PhoneInfo.getInstance(context).getLocation());
        params.put("local_uuid", PhoneInfo.getInstance(context).uuidstr);
        params.put("package_name", ManifestUtil.getPackageName(context));
        // The ping result is turned into text with + "", while the following checks are mapped to
        // "1" or "0".
        params.put("is_qemu", EmulatorCheck.pingQemu() + "");  // 是否能ping通qemu设备
        params.put("cpuinfo", DevicesUtils.getSimpleCpuInfo());
        params.put("has_x86", EmulatorCheck.checkX86() ? "1" : "0");
        params.put("has_lightsensor", DevicesUtils.hasLightSensorManager(context) ? "1" : "0");
        params.put("has_bin", EmulatorCheck.checkStaticBin() ? "1" : "0");
        params.put("abis", PhoneInfo.getInstance(context).abi);
        FLogger.i(TAG, "imei === :" + PhoneInfo.getInstance(context).IMEI);
        FLogger.i(TAG, "oaid === :" + PhoneInfo.getInstance(context).OAID);
        FLogger.i(TAG, "utma === :" + PhoneInfo.getInstance(context).utma);
        /**
         * 唯一标识字段
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (PhoneInfo.getInstance(context).OAID != null && !PhoneInfo.getInstance(context).OAID.equals("")) {
                params.put("unique_label", "OAID");
            } else {
                params.put("unique_label", "UUID");
            }
        } else {
            if (PhoneInfo.getInstance(context).IMEI != null && !PhoneInfo.getInstance(context).IMEI.equals("")) {
                params.put("unique_label", "IMEI");
            } else {
                params.put("unique_label", "UUID");
            }
        }

        // 手机号绑定
        params.put("phone", "");
        // 是否已手机绑定
        params.put("is_bind_phone", "0");
        // 是否已实名
        params.put("is_realname", "0");
        return params;
    }


    /**
     * The whole map becomes one JSON string, so the receiver sees only the ciphertext and the seed
     * needed to rebuild the key.
     */
    public static Map<String, String> encodeNafParams(Map<String, String> paramsList) {
        String org = GsonUtil.GsonToString(paramsList);
        FLogger.v(TAG, "加密前的参数:" + org);

        // 参数 加密
        String randomMd5string = getRandomMd5string();
        String md5string = MD5Provider.md5string(randomMd5string); // 生成加密因子

        String timesString = System.currentTimeMillis() + ""; // 当前时间时间戳
        // The factor is doubled before key building, but getEncKey keeps only its first 16
        // characters followed by the timestamp.
        String encKey = getEncKey(md5string + md5string, timesString);

        // Removing the last 13 characters drops the timestamp for as long as currentTimeMillis has
        // 13 digits, leaving only the 16-character prefix as the key.
        String cypherText = Encryption.encrypt(org, encKey.substring(0, encKey.length() - 13));

        HashMap<String, String> singMap = new HashMap<>();
        singMap.put("p", cypherText);
        // The seed, not the timestamp, goes under "ts"; the timestamp itself is never sent.
        singMap.put("ts", randomMd5string);
        return singMap;
    }

    /**
     * Mixes the current time, the hash code of its MD5 and ten random digits, then hashes the mix
     * so each call gives a new seed.
     */
    private static String getRandomMd5string() {
        String times = System.currentTimeMillis() + "";
        String md5string = MD5Provider.md5string(times);
        // hashCode can be negative, in which case the concatenated text begins with a minus sign;
        // the result is still only hashed.
        int i = md5string.hashCode();
        String timeMd5string = MD5Provider.md5string(i + times + ranNumber());
        return timeMd5string;
    }

    /**
     * Builds exactly ten characters, each a decimal digit from 0 to 9 taken from Math.random.
     */
    private static String ranNumber() {
        String ran = "";
        for (int i = 0; i < 10; i++) {
            ran += (int) (Math.random() * 10);
        }
        return ran;
    }


    /**
     * Derives the key exactly as encodeNafParams does, but from the server's ts, and returns an
     * empty string when either input is empty.
     */
    private static String decodeResult(String d, String ts) {
        if (TextUtils.isEmpty(d) || TextUtils.isEmpty(ts)) {
            return "";
        }
        String md5string = MD5Provider.md5string(ts); // 生成加密因子
        String timesString = System.currentTimeMillis() + ""; // 当前时间时间戳
        String encKey = getEncKey(md5string + md5string, timesString);
        String decrypt = Encryption.decrypt(d, encKey.substring(0, encKey.length() - 13));
        return decrypt;
    }

    /**
     * Keeps at most the first 16 characters of md5String, then appends timesString. For example,
     * with md5String "0123456789abcdefXYZ" and timesString "42" the result is
     * "0123456789abcdef42". An input shorter than 16 characters is used whole.
     */
    public static String getEncKey(String md5String, String timesString) {
        try {
            String plaintext = new String();
            int length = md5String.length();

            for (int i = 0; i <= length - 1; i++) {
                if (plaintext.length() < 16) {
                    plaintext = plaintext + md5String.charAt(i);
                } else {
                    break;
                }
            }
            plaintext = plaintext + timesString;
            return plaintext;
        } catch (Exception e) {
            FLogger.Ex(TAG, e);
            return "";
        }
    }
}
