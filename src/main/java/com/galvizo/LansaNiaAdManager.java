/*
 * Collects ad lifecycle telemetry and forwards each event as a name plus parameter map. Events go
 * to adsEventListener when customEventEnabled is true, and to JMData otherwise. initialize fills
 * static app details (version name and code, signing certificate MD5, package name, context, key
 * and puid) and runs GalviZoManager.init on the first call only; every report method then starts
 * from buildBaseParams, which reads those statics and the GalviZoManager rule, road and model
 * names. Load reports share per-ad-unit maps: reportStartLoadAd records the request uuid and start
 * time and clears the waterfall count and play flag, countDeliveredResponse and addAdapterError
 * add to them, and reportSuccLoadAd or reportFailLoadAd read them back. Play reports run start,
 * finish, close: finish sets the play flag, and close reports it and then clears it. All state is
 * static, the maps are plain HashMaps with no synchronization, and every report method catches its
 * own exceptions.
 */
package com.galvizo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.base.log.JMData;
import com.lansania.common.ClientMetadata;
import com.lansania.common.DefaultAdapterClasses;
import com.lansania.common.LansaNia;
import com.lansania.mobileads.LansaNiaErrorCode;
import com.lansania.network.AdResponse;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LansaNiaAdManager {

    public static String appKey;
    public static String puid = "";
    /**
     * uid is added to events by buildBaseParams only once it is non-empty, and setUid ignores
     * empty input, so the empty default is never sent.
     */
    public static String uid = "";
    /**
     * Gates only logInfo and logError; the direct Log.i and Log.e calls in this class write
     * regardless of this flag.
     */
    public static boolean debugEnabled = false;
    public static String sdkVersion = "1.6.27";
    public static Context mContext;
    public static Class clazz = null;
    public static Method callMethod = null;
    /**
     * Ad type per ad unit id, written on each load start; a later load of the same unit replaces
     * the earlier entry.
     */
    public static HashMap<String, String> adNetworkMap = new HashMap<>();
    /**
     * Used only when customEventEnabled is true; in that mode a null listener means events are
     * dropped without reaching JMData.
     */
    public static LansaNia.AdsEventInterface adsEventListener = null;
    public static boolean customEventEnabled = false;
    /**
     * Incremented once per reportStartLoadAd call and reported as adunitNumber by
     * reportBatchLoadFinish; nothing in this class resets it.
     */
    public static long totalLoadCount = 0;
    public static String packageName;

    public static String versionName = "1";
    public static String versionCode = "1";
    /**
     * Ends up as a lowercase hex digest, null, or "error", depending on how computeSignatureMd5
     * finishes.
     */
    public static String signatureMd5 = "unknow";
    public static String emu = "unknow";
    public static int isEmulator = 0;
    /**
     * Boxed Boolean; the comparison in initialize unboxes it, so it must never be set to null.
     */
    public static Boolean initialized = false;

    static boolean googleActive = false;
    static String googleClientVersion = "0";

    /**
     * These four maps are keyed by ad unit id and hold one entry per unit, so a new load of the
     * same unit overwrites the previous request's uuid, start time, count and play flag.
     */
    static HashMap<String, String> requestUuidMap = new HashMap<>();
    static HashMap<String, Long> loadStartTimeMap = new HashMap<>();
    static HashMap<String, Boolean> playFinishMap = new HashMap<>();
    static HashMap<String, Integer> waterfallCountMap = new HashMap<>();
    /**
     * Keyed by request uuid rather than ad unit, so failures from an earlier request stay separate
     * once a new load of the same unit starts.
     */
    public static HashMap<String, JSONArray> adapterErrorMap = new HashMap<>();
    public static String logTag = "LManager";
    //批量加载结束事件是否已上报
    private static boolean batchLoadFinished = false;


    /**
     * 将长字符串按换行及4000字符分段输出
     */
    public static void logLongMessage(String message) {
        // Output goes through logInfo, so nothing is written unless debugEnabled is set; a null
        // message throws on length() and the empty catch swallows it.
        try {
            int i = 0;
            int maxLength = 4000;
            String newString;
            // i is the start of the current line and nextIndex its newline, or the end of the
            // text, so the newline character itself is never logged.
            while (i < message.length()) {
                //剩下的文本还是大于规定长度则继续重复截取并输出
                int nextIndex = message.indexOf('\n', i);
                if (nextIndex == -1) {
                    nextIndex = message.length();
                }
                int startIndex = i;
                // A do-while loop, so an empty line (nextIndex equal to i) still logs one empty
                // chunk. Each chunk is at most maxLength characters: a 9000-character line without
                // breaks logs chunks of 4000, 4000 and 1000.
                do {
                    int endIndex = Math.min(nextIndex, startIndex + maxLength);
                    newString = message.substring(startIndex, endIndex);
                    startIndex = endIndex;
                    logInfo(newString);
                } while (startIndex < nextIndex);
                // Steps past the newline; when the message ends with a newline, i reaches the
                // length and the loop stops without logging an extra empty chunk.
                i = nextIndex + 1;
            }
        } catch (Exception ee) {

        }
    }

    /**
     * 获取应用程序版本号信息
     *
     * @return 当前应用的versionCode
     */
    public static String getVersionCode(Context context) {
        // Falls back to "1" when the package lookup fails; otherwise the integer versionCode from
        // PackageInfo is turned into a decimal string.
        String versionCode = "1";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // Auxilary methods
    public static void logError(String message) {
        try {
            // Logs only when debugEnabled is set; the catch keeps any logging failure from
            // reaching the caller.
            if (debugEnabled) {
                Log.e(logTag, message);
            }
        } catch (Exception ee) {

        }
    }

    public static void logInfo(String message) {
        try {
            if (debugEnabled) {
                Log.i(logTag, message);
            }
        } catch (Exception ee) {
        }
    }

    private static Map buildBaseParams() {
        // A fresh raw map is built on each call so that every event can add its own keys without
        // affecting other events. Values have mixed types: isemu is an int, googleActive a
        // boolean, and the rest are strings.
        Map params = new HashMap();
        params.put("SdkVersion", sdkVersion);
        params.put("os", "ANDROID");
        params.put("emu", emu);
        params.put("isemu", isEmulator);
        params.put("version", versionName);
        params.put("sn", signatureMd5);
        //参数：该应用是否有接入GooglePlay SDK
        params.put("googleActive", googleActive);
        //参数：gms的版本
        params.put("googleClientVersion", googleClientVersion);

        //参数：广告位据在当前流程中处于哪个规则
        if (GalviZoManager.ruleName != null) {
            params.put("ruleName", GalviZoManager.ruleName);
        }
        //参数：广告位据在当前规则中处于哪个路径
        if (GalviZoManager.roadName != null) {
            params.put("roadName", GalviZoManager.roadName);
        }
        //参数：广告位注入模式
        if (GalviZoManager.adModelName != null) {
            params.put("adModelName", GalviZoManager.adModelName);
        }
        //参数：Sdk使用方提供的uid
        if (uid != null && uid.length() != 0) {
            params.put("uid", uid);
        }

        return params;
    }

    private static String computeSignatureMd5(Context context) {
        // Hashes only the first signing certificate. When getSignatures returns null, the index
        // access throws and the catch stores "error". The result is both returned and kept in
        // signatureMd5.
        try {
            byte[] bytes = getSignatures(context, context.getPackageName())[0].toByteArray();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] resultByte = messageDigest.digest();
            if (null != resultByte) {
                StringBuilder sb = new StringBuilder(resultByte.length * 2);

                for (int i = 0; i < resultByte.length; i++) {
                    // Masking with 0xFF maps negative bytes to 0..255 before hex conversion, and
                    // single digits are zero-padded. For example, byte -6 becomes 250 and then
                    // "fa", and byte 5 becomes "05", so a 16-byte digest gives 32 characters.
                    String str = Integer.toString(resultByte[i] & 0xFF, 16);

                    if (str.length() == 1) {
                        str = "0" + str;
                    }
                    sb.append(str);
                }
                String md5 = sb.toString();
                signatureMd5 = md5;
                return md5;
            } else {
                signatureMd5 = null;
                return signatureMd5;
            }
        } catch (Exception e) {
            signatureMd5 = "error";
            return signatureMd5;
        }
    }

    /**
     * 获取签名信息
     */
    private static Signature[] getSignatures(final Context context,
                                             final String packageName) {
        // A null or empty package name returns null without querying PackageManager; a package
        // that is not found also yields null.
        if ((packageName == null) || (packageName.length() == 0)) {
            return null;
        } else {
            Signature[] signatures = null;
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(
                        packageName, PackageManager.GET_SIGNATURES);
                if (info != null) {
                    signatures = info.signatures;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
            return signatures;
        }
    }

    private static Map buildAdParams(String adUnitId, String adType) {
        // Adds adUnitId and adType to the base params only when they are non-empty, so callers may
        // pass null for either.
        Map params = buildBaseParams();
        if (adUnitId != null && adUnitId.length() > 0) {
            params.put("adUnitId", adUnitId);
        }
        if (adType != null && adType.length() > 0) {
            params.put("adType", adType);
        }
        return params;
    }

    /**
     * 获取sdk版本信息
     */
    public static String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * 设置UID的方法，设置后在之后的上报中会携带该UID
     */
    public static void setUid(String mUid) {
        // Null or empty input is ignored, so once a uid is set it can only be replaced by another
        // non-empty value.
        if (mUid != null && mUid.length() > 0) {
            uid = mUid;
        }
    }

    /**
     * Do some initialize work before any events occur.
     */
    public static void initialize(Context context, String puid, String key) {
        // Fills the static app info that every later event carries. Until this has run, base
        // params hold their defaults, such as version "1" and sn "unknow".
        Log.i("LManager", "setUpLogger");

        //应用版本名称
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //application签名信息
        try {
            // computeSignatureMd5 catches its own exceptions and stores its outcome in
            // signatureMd5, so its return value is not needed here.
            computeSignatureMd5(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //应用版本code
        versionCode = getVersionCode(context);

        Log.i(logTag, "setUpBaseParams-puid:" + puid);
        //获取当前的context
        if (context == null) {
            Log.e(logTag, "setUpBaseParams-mContext:is null");
        } else {
            mContext = context;
            Log.i(logTag, "setUpBaseParams-mContext:not null");
        }
        //获取当前的appKey
        appKey = key;
        //获取当前的puid
        if (puid != null && puid.length() > 0) {
            // The parameter shadows the static field, hence the class-qualified name; a null or
            // empty puid keeps the previous value.
            LansaNiaAdManager.puid = puid;
        }
        //app的包名
        packageName = context.getPackageName();

        // Only the first call runs GalviZoManager.init. The flag is set before init, so a failed
        // init is not retried on a later call. The fields above are still overwritten on every
        // call.
        if (false == initialized) {
            initialized = true;
            try {
                GalviZoManager.init(context);
            } catch (Exception e) {
                logError("classJDAdManager init error");
                e.printStackTrace();
            }
        }

    }

    public static String fetchPuid(Context context){
        //用类对象获取类方法
        String  puid = "unknow";
        // The class is looked up by name at runtime, so this compiles without it on the classpath.
        // Any failure, including the class being absent or getUid throwing, returns "unknow". The
        // result is only returned and is not stored in the puid field.
        try {
            Class<?> fingerInfoClass = Class.forName("com.jdtech.jmdata.common.model.FingerInfo");
            Object fingerInfo = fingerInfoClass.getConstructor(Context.class).newInstance(context);
            Method method = fingerInfoClass.getMethod("getUid", Context.class);
            puid = (String) method.invoke(fingerInfo, context);
            Log.e("LManager", "getPuid From base:" + puid);
        } catch (Exception e) {
            Log.e("LManager", "getPuid--ERROR");
            puid = "unknow";
        }
        return puid;
    }
    /**
     * 设置PUID的方法
     */
    public static void setPuid(String puid) {
        // Unlike initialize, this overwrites the field with whatever is passed, including null or
        // empty.
        LansaNiaAdManager.puid = puid;
    }


    /**
     * 每当sdk整个初始化开始的时候调用改方法
     */
    public static void reportSdkInit() {

        try {
            // The advertising identifier is only logged here; it is not put into the event params.
            Log.i(logTag, "OnLansaNiaInit===idfa:" + getIdfa());
            Map params = buildBaseParams();
            sendEvent("LansaNiaInit", params);

        } catch (Exception ee) {
            Log.i(logTag, "LansaNiaInit===ERR");
        }

    }

    /**
     * 每当sdk整个初始化成功的时候调用改方法
     */
    public static void reportSdkInitSucc() {

        try {
            Log.i(logTag, "LansaniaInitSucc===idfa:" + getIdfa());
            Map params = buildBaseParams();

            // The event name goes through DefaultAdapterClasses.RHub, unlike the literal names
            // used by reportSdkInit and the config reports.
            sendEvent(DefaultAdapterClasses.RHub("myhubInitSucc"), params);

        } catch (Exception ee) {
            Log.i(logTag, "LansaniaInitSucc===ERR");
        }

    }

    private static void putIfNotEmpty(String key, String value, Map map) {
        // Null or empty values are dropped instead of being stored, so a missing price or
        // placement leaves the key absent from the event. The key must be non-null because its
        // length is read.
        if (null != value && key.length() > 0 && value.length() > 0) {
            map.put(key, value);
        }
    }

    /**
     * 开始播放广告的时候调用该方法
     *
     * @param adType        使用方的adType
     * @param adUnitId      使用方的代码位id
     * @param extrasIn      使用方的extras
     * @param mAdResponse   广告播放的时候对应的抽象类
     */
    public static void reportStartPlayAd(String adType, String adUnitId, String extrasIn, AdResponse mAdResponse) {

        try {
            String extras = extrasIn;
            // A null adType throws here, and the outer catch then skips the whole event. For
            // "reward", AdEntrance is the custom param from GalviZoManager, not the caller's
            // extras.
            if (adType.equals("reward")) {
                extras = GalviZoManager.getCustomParam(adUnitId);
            }

            Map params = buildAdParams(adUnitId, adType);
            String sourceName = getNetworkName(mAdResponse);
            String adWaterfallID = getAdPlacementId(mAdResponse);
            // Each price is read from the click tracking url; it is null, and therefore left out,
            // when the url lacks that field.
            String bidPriceStr = extractPriceFromUrl(mAdResponse, "bid_price");
            String chargePriceStr = extractPriceFromUrl(mAdResponse, "charge_price");
            String ascPriceStr = extractPriceFromUrl(mAdResponse, "asc_price");
            putIfNotEmpty("adSource", sourceName, params);
            putIfNotEmpty("adPlacementId", adWaterfallID, params);
            putIfNotEmpty("bidPrice", bidPriceStr, params);
            putIfNotEmpty("chargePrice", chargePriceStr, params);
            putIfNotEmpty("ascPrice", ascPriceStr, params);
            putIfNotEmpty("AdEntrance", extras, params);

            try {
                // Each GalviZoManager lookup has its own try, so a failure there drops only that
                // key and the event is still sent.
                params.put("placementPrice", GalviZoManager.getAdUnitPrice(adUnitId));
            } catch (Exception ee) {
            }

            try {
                // Uses the caller's extrasIn even for reward ads, not the custom param that
                // replaced extras above.
                params.put("cacheStatus", GalviZoManager.getCacheStatus(adUnitId, extrasIn, adType));
            } catch (Exception ee) {
                Log.e(logTag, "LansaniaStartPlayAd---ERROR");
                ee.printStackTrace();
            }

            try {
                // The queue is moved to the showing status before the event is sent; a failure
                // here is only logged and does not stop the event.
                GalviZoManager.modifyAdsQueue(adUnitId, AdStatus.AD_STATUS_SHOWING, getAdPlacementId(mAdResponse));
            } catch (Exception ee) {
                logError("onRewardedVideoStarted---err---video");
            }
            sendEvent(DefaultAdapterClasses.RHub("myhubStartPlayAd"), params);
            Log.i(logTag, "LansaniaStartPlayAd-------"
                    + "AdEntrance==" + extras
                    + "===adType:" + adType
                    + "===adUnit:" + adUnitId
                    + "===adSource:" + getNetworkName(mAdResponse)
                    + "======adPlacementId:" + getAdPlacementId(mAdResponse)
                    + "===chargePrice:" + chargePriceStr);

        } catch (Exception ee) {
            Log.i(logTag, "LansaniaStartPlayAd===ERR");
        }
    }

    private static void sendEvent(String eventName, Map eventMap) {
        try {
            if (customEventEnabled) {
                if (adsEventListener != null) {
                    adsEventListener.onEvent(eventName, eventMap);
                }
            } else {
                JMData.onEvent(eventName, eventMap);
            }
        } catch (Exception e) {
            logError("LManager sendEvent Error");
            e.printStackTrace();
        }
    }

    /**
     * 完整播放广告的时候调用该方法
     *
     * @param adType        使用方的adType
     * @param adUnitId      使用方的代码位id
     * @param mAdResponse   广告播放的时候对应的抽象类
     */
    public static void reportFinishPlayAd(String adType, String adUnitId, AdResponse mAdResponse) {
        try {

            // There are no caller extras here, so AdEntrance is present only for reward ads, taken
            // from the custom param.
            String extras = null;
            if (adType.equals("reward")) {
                extras = GalviZoManager.getCustomParam(adUnitId);
            }
            try {
                GalviZoManager.modifyAdsQueue(adUnitId, AdStatus.AD_STATUS_READY_TO_CLICK_OR_CLOSE, getAdPlacementId(mAdResponse));
            } catch (Exception ee) {
                logError("ModifyAdsQueue---Error---onRewardedVideoCompleted");
            }
            // Marks the unit as finished so that the following reportClosePlayAd reports isFinish
            // true. The flag is set before the params are built, so it stays set even if a later
            // step throws.
            setPlayFinished(adUnitId, true);
            Map params = buildAdParams(adUnitId, adType);
            String sourceName = getNetworkName(mAdResponse);
            String adWaterfallID = getAdPlacementId(mAdResponse);
            String bidPriceStr = extractPriceFromUrl(mAdResponse, "bid_price");
            String chargePriceStr = extractPriceFromUrl(mAdResponse, "charge_price");
            String ascPriceStr = extractPriceFromUrl(mAdResponse, "asc_price");

            putIfNotEmpty("bidPrice", bidPriceStr, params);
            putIfNotEmpty("chargePrice", chargePriceStr, params);
            putIfNotEmpty("ascPrice", ascPriceStr, params);
            putIfNotEmpty("adSource", sourceName, params);
            putIfNotEmpty("adPlacementId", adWaterfallID, params);
            putIfNotEmpty("MpPrice", null, params);
            putIfNotEmpty("AdEntrance", extras, params);
            try {
                params.put("placementPrice", GalviZoManager.getAdUnitPrice(adUnitId));
            } catch (Exception ee) {
                logError("LansaNiaFinishPlayAd--get place error");
            }

            sendEvent(DefaultAdapterClasses.RHub("myhubFinishPlayAd"), params);
            Log.i(
                    logTag,
                    "LansaNiaFinishPlayAd-------"
                            + "AdEntrance==" + extras
                            + "===adType:" + adType
                            + "===adUnit:" + adUnitId
                            + "===adSource:" + getNetworkName(mAdResponse)
                            + "===chargePrice:" + chargePriceStr
                            + "===adPlacementId:" + getAdPlacementId(mAdResponse));
        } catch (Exception ee) {
            Log.i(logTag, "LansaNiaFinishPlayAd===ERR");
        }
    }

    /**
     * 关闭广告的时候调用该方法
     *
     * @param adType        使用方的adType
     * @param adUnitId      使用方的代码位id
     * @param extrasIn      使用方的extras
     * @param mAdResponse   广告播放的时候对应的抽象类
     */
    public static void reportClosePlayAd(String adType, String adUnitId, String extrasIn, AdResponse mAdResponse) {
        try {
            String extras = extrasIn;
            if (adType.equals("reward")) {
                extras = GalviZoManager.getCustomParam(adUnitId);
            }
            try {
                GalviZoManager.modifyAdsQueue(adUnitId, AdStatus.AD_STATUS_CLOSE_ADD, getAdPlacementId(mAdResponse));
            } catch (Exception ee) {
                logError("ModifyAdsQueue---err---video");
            }
            Map params = buildAdParams(adUnitId, adType);
            String sourceName = getNetworkName(mAdResponse);
            String adWaterfallID = getAdPlacementId(mAdResponse);
            // Read before the reset at the end of this method. A unit with no entry in
            // playFinishMap yields null, which is sent as is.
            Boolean finishPlay = isPlayFinished(adUnitId);
            String bidPriceStr = extractPriceFromUrl(mAdResponse, "bid_price");
            String chargePriceStr = extractPriceFromUrl(mAdResponse, "charge_price");
            String ascPriceStr = extractPriceFromUrl(mAdResponse, "asc_price");
            putIfNotEmpty("bidPrice", bidPriceStr, params);
            putIfNotEmpty("chargePrice", chargePriceStr, params);
            putIfNotEmpty("ascPrice", ascPriceStr, params);
            putIfNotEmpty("adSource", sourceName, params);
            putIfNotEmpty("adPlacementId", adWaterfallID, params);
            putIfNotEmpty("AdEntrance", extras, params);
            putIfNotEmpty("MpPrice", null, params);
            params.put("isFinish", finishPlay);
            try {
                params.put("placementPrice", GalviZoManager.getAdUnitPrice(adUnitId));
            } catch (Exception ee) {
                logError("closePlayAd--get place error");
            }

            sendEvent(DefaultAdapterClasses.RHub("myhubClosePlayAd"), params);
            Log.i(logTag,
                    "EraSuperclosePlayAd-------"
                            + "AdEntrance==" + extras
                            + "===adType:" + adType
                            + "===adUnit:" + adUnitId
                            + "===adSource:" + getNetworkName(mAdResponse)
                            + "===chargePrice:" + chargePriceStr
                            + "===adPlacementId:" + getAdPlacementId(mAdResponse)
                            + "===PlayFinish:" + finishPlay);

            // Cleared only after the event is sent, so the next show of the same unit starts as
            // not finished. If anything above throws, this line is skipped and the flag keeps its
            // value.
            setPlayFinished(adUnitId, false);
        } catch (Exception ee) {
            Log.i(logTag, "closePlayAd===ERR");
        }
    }

    /**
     * 点击广告的时候调用
     *
     * @param adType        使用方的adType
     * @param adUnitId      使用方的代码位id
     * @param extrasIn      使用方的extras
     * @param mAdResponse   广告播放的时候对应的抽象类
     */
    public static void reportClickAd(String adType, String adUnitId, String extrasIn, AdResponse mAdResponse) {
        try {
            String extras = extrasIn;
            if (adType.equals("reward")) {
                extras = GalviZoManager.getCustomParam(adUnitId);
            }
            try {
                // A click moves the queue to the same ready-to-click-or-close status that
                // reportFinishPlayAd uses.
                GalviZoManager.modifyAdsQueue(adUnitId, AdStatus.AD_STATUS_READY_TO_CLICK_OR_CLOSE, getAdPlacementId(mAdResponse));
            } catch (Exception ee) {
                logError("LansaniaClickAd---err---video");
            }
            Map params = buildAdParams(adUnitId, adType);
            String sourceName = getNetworkName(mAdResponse);
            String adWaterfallID = getAdPlacementId(mAdResponse);
            String bidPriceStr = extractPriceFromUrl(mAdResponse, "bid_price");
            String chargePriceStr = extractPriceFromUrl(mAdResponse, "charge_price");
            String ascPriceStr = extractPriceFromUrl(mAdResponse, "asc_price");
            putIfNotEmpty("bidPrice", bidPriceStr, params);
            putIfNotEmpty("chargePrice", chargePriceStr, params);
            putIfNotEmpty("ascPrice", ascPriceStr, params);
            putIfNotEmpty("adSource", sourceName, params);
            putIfNotEmpty("MpPrice", null, params);
            putIfNotEmpty("adPlacementId", adWaterfallID, params);
            putIfNotEmpty("AdEntrance", extras, params);
            try {
                params.put("placementPrice", GalviZoManager.getAdUnitPrice(adUnitId));
            } catch (Exception ee) {
                logError("LansaniaClickAd--get place error");
            }
            sendEvent(DefaultAdapterClasses.RHub("myhubClickAd"), params);
            Log.i(logTag, "LansaniaClickAd-------"
                    + "AdEntrance==" + extras
                    + "===adType:" + adType
                    + "===adUnit:" + adUnitId
                    + "===adSource:" + getNetworkName(mAdResponse)
                    + "===chargePrice:" + chargePriceStr
                    + "===adPlacementId:" + getAdPlacementId(mAdResponse));
        } catch (Exception ee) {
            Log.i(logTag, "LansaniaClickAd===ERR");
        }

    }

    /**
     * 使用方调用loadAd的时候调用该方法
     *
     * @param adType     sdk使用的adType
     * @param adUnitId   sdk使用的adunit
     * @param requestUUID sdk中请求的标志
     */
    public static void reportStartLoadAd(String adType, String adUnitId, String requestUUID) {
        try {

            try {
                // The placement id is empty because no response exists yet at load start.
                GalviZoManager.modifyAdsQueue(adUnitId, AdStatus.AD_STATUS_LOAD_ING, "");
            } catch (Exception ee) {
                logError("LansaniaStartLoadAd---ModifyAdsQueue---err---video");
            }

            // Each map is recreated if it is null before being written, so a nulled field does not
            // stop the load from being tracked.
            if (adNetworkMap == null) {
                adNetworkMap = new HashMap<>();
            }
            adNetworkMap.put(adUnitId, adType);

            if (loadStartTimeMap == null) {
                loadStartTimeMap = new HashMap<>();
            }
            // Start time used by getLoadingTime. A second load of the same unit replaces it, so
            // loading time is measured from the latest start.
            loadStartTimeMap.put(adUnitId, System.currentTimeMillis());

            try {
                if (waterfallCountMap != null) {
                    // Clearing the count makes waterfallLevel cover only the responses delivered
                    // for this load.
                    waterfallCountMap.remove(adUnitId);
                }
            } catch (Exception ee) {
                Log.i(logTag, "Err-get_count_in_map_water_fall");
            }
            // Resets the play flag so that a close event for an ad from this load does not report
            // a finish left over from a previous show.
            setPlayFinished(adUnitId, false);

            if (requestUuidMap == null) {
                requestUuidMap = new HashMap<>();
            }
            // Later success, failure and adapter-error calls for this unit look up this uuid,
            // which ties them all to this request.
            requestUuidMap.put(adUnitId, requestUUID);

            Map params = buildAdParams(adUnitId, adType);
            putIfNotEmpty("adLoadingId", requestUUID, params);
            // Counts every load start; reportBatchLoadFinish sends the total as adunitNumber.
            totalLoadCount = totalLoadCount + 1;

            sendEvent(DefaultAdapterClasses.RHub("myhubStartLoadAd"), params);

            String printLog = String.format("LansaniaStartLoadAd adType:%-15s adUnitId:%-25s adLoadingId%-25s:", adType, adUnitId, requestUUID);
            Log.i(logTag, printLog);

        } catch (Exception ee) {
            Log.i(logTag, "LansaniaStartLoadAd===ERR");
        }

    }

    /**
     * 广告加载成功的时候调用该方法
     *
     * @param adType      sdk中使用的adType
     * @param adUnitId    sdk中使用的adUnit
     * @param mAdResponse 当前加载成功的广告抽象类
     */
    public static void reportSuccLoadAd(String adType, String adUnitId, AdResponse mAdResponse) {
        try {
            // A null response is treated as a failed load: the queue gets the fail status, but
            // only when the unit id is non-empty, and no success event is sent.
            if (mAdResponse == null) {
                Log.e(logTag,
                        "LansaniaSuccLoadAd------------adUnit:"
                                + adUnitId + "----mAdResponse is null");
                //加载广告失败
                if (adUnitId != null && adUnitId.length() != 0) {
                    GalviZoManager.modifyAdsQueue(adUnitId, AdStatus.AD_STATUS_LOAD_FAIL, "");
                }
            } else {
                try {
                    GalviZoManager.modifyAdsQueue(adUnitId, AdStatus.AD_STATUS_LOAD_SUCCESS, getAdPlacementId(mAdResponse));
                } catch (Exception ee) {
                    logError("LansaniaSuccLoadAd---ModifyAdsQueue---err---video");
                }
                // Milliseconds since reportStartLoadAd for this unit: a start of 1000 and a
                // current time of 1450 give 450. The value is 0 when no start was recorded.
                Long loadingTime = getLoadingTime(adUnitId);
                // The number of responses that countDeliveredResponse counted since this unit's
                // load started; 0 if none.
                int currentLevel = getWaterfallLevel(adUnitId);
                // Network name, a dash, then placement id; either part can be a fallback text such
                // as "error" or "unknow" from those helpers.
                String loadSucc = getNetworkName(mAdResponse) + "-" + getAdPlacementId(mAdResponse);
                String adLoadingId = getRequestUuid(adUnitId);
                Map params = buildAdParams(adUnitId, adType);
                putIfNotEmpty("adLoadingId", adLoadingId, params);

                params.put("adLoadingId", adLoadingId);
                params.put("loadingTime", loadingTime);
                params.put("waterfallLevel", currentLevel);
                params.put("loadingSucc", loadSucc);

                try {
                    params.put("placementPrice", GalviZoManager.getAdUnitPrice(adUnitId));
                } catch (Exception ee) {

                }

                try {
                    // Failures that addAdapterError filed under this request's uuid, or an empty
                    // array when none were filed.
                    params.put("adapterFailure", getAdapterErrors(adLoadingId));
                } catch (Exception ee) {

                }

                try {
                    if (adType.equals("reward")) {
                        params.put("adapterFailure", getAdapterErrors(adLoadingId));
                    }
                } catch (Exception ee) {

                }
                sendEvent(DefaultAdapterClasses.RHub("myhubSuccLoadAd"), params);

                String printLog = String.format("LansaniaSuccLoadAd adType:%-15s adUnitId:%-25s adLoadingId%-25s:", adType, adUnitId, adLoadingId);
                Log.i(logTag, printLog);
            }
        } catch (Exception ee) {
            Log.e(logTag, "LansaniaSuccLoadAd===ERR");
        }
    }

    /**
     * 广告加载失败的时候调用该方法
     *
     * @param adType  sdk使用的adType
     * @param adUnitId sdk使用的adUnit
     * @param errCode 错误类
     * @param level   出错的步骤
     */
    public static void reportFailLoadAd(String adType, String adUnitId, LansaNiaErrorCode errCode, int level) {

        try {
            try {
                // The queue is marked failed first, in its own try, so the status change happens
                // even if building the event fails later.
                GalviZoManager.modifyAdsQueue(adUnitId, AdStatus.AD_STATUS_LOAD_FAIL, "");
            } catch (Exception ee) {
                logError("ModifyAdsQueue---err---video");
            }
            Long loadingTime = getLoadingTime(adUnitId);
            int currentLevel = getWaterfallLevel(adUnitId);
            String adLoadingId = getRequestUuid(adUnitId);
            Map params = buildAdParams(adUnitId, adType);
            putIfNotEmpty("adLoadingId", adLoadingId, params);
            params.put("adLoadingId", adLoadingId);
            params.put("loadingTime", loadingTime);
            params.put("waterfallLevel", currentLevel);

            try {
                // A null errCode throws here, and only the reason key is lost. The log line below
                // calls toString again and then goes to the outer catch, but by then the event has
                // already been sent.
                params.put("reason", errCode.toString());
            } catch (Exception ee) {

            }

            try {
                params.put("errorStep", level);
            } catch (Exception ee) {

            }

            try {
                // Unlike reportSuccLoadAd, adapter failures are attached here only for reward ads.
                if (adType.equals("reward")) {
                    params.put("adapterFailure", getAdapterErrors(adLoadingId));
                }
            } catch (Exception ee) {

            }

            sendEvent(DefaultAdapterClasses.RHub("myhubFailLoadAd"), params);

            String printLog = String.format("LansaniaFailLoadAd adType:%-15s adUnitId:%-25s adLoadingId:%-25s loadingTime:%-10d errcode:%-20s", adType, adUnitId, adLoadingId, loadingTime, errCode.toString());
            Log.i(logTag, printLog);

        } catch (Exception ee) {
            Log.i(logTag, "LansaniaFailLoadAd===ERR");
        }

    }


    /**
     * 批量加载结束的时候调用该方法
     */
    public static void reportBatchLoadFinish() {
        try {
            // Sent at most once per process: the flag is set after the event and nothing in this
            // class clears it. If building the params throws first, the flag stays false and a
            // later call tries again.
            if (!batchLoadFinished) {
                long now = System.currentTimeMillis();
                Map params = buildBaseParams();
                // Time from GalviZoManager.lastRefreshTime to now: a refresh at 5000 ms and now at
                // 8200 ms give 3200.
                long loadingTime = now - GalviZoManager.lastRefreshTime;
                params.put("loadingTime", loadingTime);
                params.put("adunitNumber", totalLoadCount);

                sendEvent(DefaultAdapterClasses.RHub("myhubBatchLoadFinish"), params);
                String output = "LansaniaBatchLoadFinish----------totalLoad:" + totalLoadCount + "-----loadingTime:" + loadingTime;
                batchLoadFinished = true;
                Log.e(logTag, output);
            }
        } catch (Exception ee) {
            Log.i(logTag, "LansaniaBatchLoadFinish===ERR");
        }

    }

    /**
     * 拉取配置文件失败的时候调用该方法
     *
     * @param errorMessage 失败原因
     * @param configIsNew  作为useCache上报的值
     */
    public static void reportGetConfigFailed(String errorMessage, boolean configIsNew) {
        try {
            Map params = buildBaseParams();
            params.put("reason", errorMessage);
            // useCache carries configIsNew unchanged.
            params.put("useCache", configIsNew);
            sendEvent("LansaniaGetConfigFailed", params);
        } catch (Exception ee) {
            Log.e(logTag, "LansaniaGetConfigFailed===ERR");
        }

    }

    public static void reportGetConfigSucc() {
        try {
            Map params = buildBaseParams();
            sendEvent("LansaniaGetConfigSucc", params);
        } catch (Exception ee) {
            Log.e(logTag, "LansaniaGetConfigFailed===ERR");
        }
    }

    /**
     * 广告抽象类返回结果的时候统计成功的waterfall
     */
    public static void countDeliveredResponse(AdResponse response) {
        // The first try only builds a debug log line. A null response makes both tries throw, so
        // nothing is counted and only an error line is logged.
        String deliverResponseStr = "null";
        try {
            deliverResponseStr = "deliverResponse:" + response.getNetworkType() + "__adunit id:" + response.getAdUnitId();
            logError(deliverResponseStr);
        } catch (Exception errPrint) {

        }

        try {
            String adunitId = response.getAdUnitId();
            try {
                if (waterfallCountMap == null) {
                    waterfallCountMap = new HashMap<>();
                }
                // A missing count starts at 0, so the first delivered response for a unit stores 1
                // and the third stores 3.
                Integer current = waterfallCountMap.get(adunitId);
                if (current == null) {
                    current = 0;
                }

                current = current + 1;
                waterfallCountMap.put(adunitId, current);

            } catch (Exception ee) {
                Log.i(logTag, "Err-add_count_to_map_water_fall");
            }
        } catch (Exception ee) {
            Log.i(logTag, "deliverResponse===ERR");
        }
    }

    /**
     * 广告抽象类调用的时候添加一个SDK错误
     */
    public static void addAdapterError(String adunitId, JSONObject mAdapterFailure) {

        try {
            String deliverAdapterFailure = "null adFailure";
            try {
                deliverAdapterFailure = "deliverAdapterError___adunitId:" + adunitId
                        + "___mAdapterFailure:" + mAdapterFailure;
                logError(deliverAdapterFailure);
            } catch (Exception errPrint) {

            }
            // The failure is filed under the unit's current request uuid. A unit with no recorded
            // load start has no uuid, so its failure is dropped with a log line.
            String uuid = getRequestUuid(adunitId);
            if (uuid != null && uuid.length() > 0) {
                JSONArray jsAds;
                try {
                    if (adapterErrorMap == null) {
                        adapterErrorMap = new HashMap<>();
                    }
                    // Appends to the existing array in place; the put afterwards matters only when
                    // a new array was created.
                    if (adapterErrorMap.containsKey(uuid)) {
                        jsAds = adapterErrorMap.get(uuid);
                    } else {
                        jsAds = new JSONArray();
                    }
                    jsAds.put(mAdapterFailure);
                    adapterErrorMap.put(uuid, jsAds);
                } catch (Exception ee) {
                    Log.e(logTag, "addAdapterError---Error");
                }
            } else {
                Log.i(logTag, "deliverResponse===ERR---2,null uuid");
            }

        } catch (Exception ee) {
            Log.i(logTag, "deliverResponse===ERR");
        }


    }

    /**
     * 从当前AdResponse获取出当前AdUnit的ID
     *
     * @param response The response received.
     * @return The 唯一的广告位的标志,以标识当前的广告是某一个渠道的.
     */
    public static String getAdPlacementId(AdResponse response) {
        // Returns "adnull" for a null response, "error" when any lookup throws (for example when
        // the server extras map is null), and otherwise an id read from server-extras keys
        // specific to each network name.
        String adWaterfallID = "unknow";
        if (response == null) {
            adWaterfallID = "adnull";
        } else {
            try {
                String network = getNetworkName(response);
                //admob,只输出admob的id
                if (network.equals("admob")) {
                    if (response.getCustomEventClassName().contains("GooglePlayServicesRewardedVideo")) {
                        Map serverExtras = response.getServerExtras();
                        adWaterfallID = (String) serverExtras.get("adunit");
                    } else if (response.getCustomEventClassName().contains("GooglePlayServicesInterstitial")
                            || response.getCustomEventClassName().contains("GooglePlayServicesBanner")) {
                        Map serverExtras = response.getServerExtras();
                        adWaterfallID = (String) serverExtras.get("adUnitID");
                    }
                }
                //TT,只输出codeid
                else if (network.equals("toutiao")) {
                    Map serverExtras = response.getServerExtras();
                    adWaterfallID = (String) serverExtras.get("codeid");
                }
                //IS,输出applicationKey-instanceId
                else if (network.equals("ironsource")) {
                    Map serverExtras = response.getServerExtras();
                    String instanceID = (String) serverExtras.get("instanceId");
                    String appID = (String) serverExtras.get("applicationKey");
                    // Two-part ids are joined with a dash, and a missing key shows up as the text
                    // "null": applicationKey "k1" without an instanceId gives "k1-null". The same
                    // holds for the other two-part branches below.
                    adWaterfallID = appID + "-" + instanceID;
                }
                // FB,只输出placement_id
                else if (network.equals("facebook")) {
                    Map serverExtras = response.getServerExtras();
                    adWaterfallID = (String) serverExtras.get("placement_id");
                }
                // AL,只输出zone_id
                else if (network.equals("applovin")) {
                    Map serverExtras = response.getServerExtras();
                    adWaterfallID = (String) serverExtras.get("zone_id");
                }
                // AC,输出appId-zoneId
                else if (network.equals("adcolony")) {
                    Map serverExtras = response.getServerExtras();
                    String appId = (String) serverExtras.get("appId");
                    String zoneId = (String) serverExtras.get("zoneId");
                    adWaterfallID = appId + "-" + zoneId;
                }
                //Vg,输出appId-pid
                else if (network.equals("vungle")) {
                    Map serverExtras = response.getServerExtras();
                    String appID = (String) serverExtras.get("appId");
                    String pid = (String) serverExtras.get("pid");
                    adWaterfallID = appID + "-" + pid;
                }
                //UN,输出gameId-zoneId
                else if (network.equals("unity")) {
                    Map serverExtras = response.getServerExtras();
                    String gameid = (String) serverExtras.get("gameId");
                    String placementid = (String) serverExtras.get("zoneId");
                    adWaterfallID = gameid + "-" + placementid;
                }
                // MI,输出codeid-appid
                else if (network.equals("xiaomi")) {
                    Map serverExtras = response.getServerExtras();
                    String codeId = (String) serverExtras.get("codeid");
                    String appId = (String) serverExtras.get("appid");
                    adWaterfallID = codeId + "-" + appId;
                }
                // MTG,输出appid-codeid
                else if (network.equals("mtg")) {
                    Map serverExtras = response.getServerExtras();
                    String codeId = (String) serverExtras.get("codeid");
                    String appId = (String) serverExtras.get("appid");
                    adWaterfallID = appId + "-" + codeId;
                } else {
                    // Network names not listed fall back to the full custom event class name,
                    // which may be null.
                    String customClassName = response.getCustomEventClassName();
                    adWaterfallID = customClassName;
                }
            } catch (Exception ee) {
                adWaterfallID = "error";
            }
        }

        return adWaterfallID;
    }

    /**
     * 根据类名判断广告渠道
     */
    public static String resolveNetworkByClassName(String originClassName) {
        //初始化返回常量，如果不能处理，用network = unknow
        String network = "unknow";
        // The name is lowercased before matching, and the first marker found in the fixed order
        // below wins, so a name containing two markers maps to the earlier one. A null name throws
        // to the caller, since there is no catch.
        String className = originClassName.toLowerCase();
        if (className.indexOf("ironsource") > 0) {
            network = "ironsource";
        } else if (className.indexOf("facebook") > 0) {
            network = "facebook";
        } else if (className.indexOf("googleplayservices") > 0) {
            network = "admob";
        } else if (className.indexOf("vungle") > 0) {
            network = "vungle";
        } else if (className.indexOf("applovin") > 0) {
            network = "applovin";
        } else if (className.indexOf("adcolony") > 0) {
            network = "adcolony";
        } else if (className.indexOf("chuanshanjia") > 0) {
            network = "toutiao";
        } else if (className.indexOf("unity") > 0) {
            network = "unity";
        } else if (className.indexOf("mintegral") > 0) {
            network = "mtg";
        } else if (className.indexOf("xiaomi") > 0) {
            network = "xiaomi";
        }
        return network;
    }


    /**
     * 从当前AdResponse获取出network id
     *
     * @param response The response received.
     * @return The 唯一的广告位的标志,以标识当前的广告是某一个渠道的.
     */
    public static String getNetworkName(AdResponse response) {
        String sourceName = "adnull";
        if (response == null) {
            sourceName = "adnull";
        } else {
            try {
                // Maps the response's network type to a short source name. Unlisted types pass
                // through unchanged, and a null type throws on equals and yields "error".
                String type = response.getNetworkType();
                if (type.equals("custom_native")) {
                    String customClassName = response.getCustomEventClassName();
                    if (customClassName != null && customClassName.length() > 0) {
                        // A match on the mobileads class prefix is checked first. Otherwise only
                        // two exact class names map to a short name, and any other custom class
                        // name is returned whole.
                        if (customClassName.contains("mobileads.GooglePlayServices")) {
                            sourceName = "admob";
                        } else if (customClassName.equals("com.bytedance.ChuanshanjiaInterstitial") || customClassName.equals("com.bytedance.ChuanshanjiaRewardedVideo")) {
                            sourceName = "toutiao";
                        } else {
                            sourceName = customClassName;
                        }
                    } else {
                        sourceName = "null_custom_native";
                    }
                } else if (type.equals("admob_native")) {
                    sourceName = "admob";
                } else if (type.equals("adcolony")) {
                    sourceName = "adcolony";
                } else if (type.equals("vungle")) {
                    sourceName = "vungle";
                } else if (type.equals("unity")) {
                    sourceName = "unity";
                } else if (type.equals("applovin_sdk")) {
                    sourceName = "applovin";
                } else if (type.equals("ironsource")) {
                    sourceName = "ironsource";
                } else if (type.equals("facebook")) {
                    sourceName = "facebook";
                } else if (type.equals("marketplace")) {
                    sourceName = "marketplace";
                } else if (type.equals("xiaomi")) {
                    sourceName = "xiaomi";
                } else if (type.equals("mtg")) {
                    sourceName = "mtg";
                } else {
                    sourceName = response.getNetworkType();
                }
            } catch (Exception ee) {
                sourceName = "error";
                return sourceName;
            }
        }
        return sourceName;
    }

    /**
     * 根据提供的AdUnit获取当前的请求uuid
     */
    private static String getRequestUuid(String adUnit) {
        String result;
        try {
            if (requestUuidMap == null) {
                requestUuidMap = new HashMap<>();
            }
            // Null when no load has been started for the unit; only the catch path returns an
            // empty string.
            result = requestUuidMap.get(adUnit);
        } catch (Exception ee) {
            Log.e(logTag, "getCurrentNetworkRequestUUid--Error");
            ee.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * 计算从开始加载到现在的耗时，取不到时为0
     */
    private static Long getLoadingTime(String adUnit) {
        Long loadingTime = 0L;
        try {
            Long endTime = System.currentTimeMillis();
            // An unknown unit gives a null start time, and unboxing it in the subtraction throws;
            // the catch turns that into 0.
            Long startTime = loadStartTimeMap.get(adUnit);
            loadingTime = endTime - startTime;
        } catch (Exception ee) {
            loadingTime = 0L;
        }
        return loadingTime;
    }

    /**
     * 标记广告是否播放结束了
     *
     * @param adUnit 请求的adunit
     * @param value  是否播放结束
     */
    private static void setPlayFinished(String adUnit, Boolean value) {
        if (playFinishMap == null) {
            playFinishMap = new HashMap<>();
        }
        playFinishMap.put(adUnit, value);
    }

    /**
     * 获取广告位的广告是否播放结束
     */
    private static Boolean isPlayFinished(String adUnit) {
        Boolean result = false;
        try {
            // HashMap.get returns null for a unit with no entry, which replaces the false default;
            // false survives only when the map itself is null and the call throws.
            result = playFinishMap.get(adUnit);
        } catch (Exception ee) {

        }

        return result;
    }

    /**
     * 根据提供的请求uuid获取当前请求的AdapterFailure
     */
    private static JSONArray getAdapterErrors(String requestUuid) {
        JSONArray result;
        try {
            if (adapterErrorMap != null) {
                // Returns the stored array itself, so the array put into an event can still grow
                // if addAdapterError runs again for the same uuid.
                if (adapterErrorMap.containsKey(requestUuid)) {
                    result = adapterErrorMap.get(requestUuid);
                } else {
                    result = new JSONArray();
                }
            } else {
                result = new JSONArray();
            }
        } catch (Exception ee) {
            Log.e(logTag, "getAdapterErrString---ERROR");
            ee.printStackTrace();
            result = new JSONArray();
        }
        return result;
    }

    /**
     * 获取当前广告位已返回的waterfall次数
     */
    private static int getWaterfallLevel(String adUnit) {
        int level = 0;

        try {
            // 0 when the unit has no delivered responses or the map is null.
            if (waterfallCountMap != null) {
                Integer current = waterfallCountMap.get(adUnit);
                if (current == null) {
                    level = 0;
                } else {
                    level = current;
                }
            } else {
                Log.i(logTag, "Err-get_count_in_map_water_fall===is null");
            }
        } catch (Exception ee) {
            Log.i(logTag, "Err-get_count_in_map_water_fall");
        }

        return level;
    }

    private static String getIdfa() {
        String idfaStr = null;
        try {
            // Returns null on any failure along the chain, including a missing instance. Whether
            // personal information may be collected is passed into the identifier lookup.
            ClientMetadata clientMetadata = ClientMetadata.getInstance();
            if (clientMetadata != null) {
                idfaStr = clientMetadata.getLansaNiaIdentifier().getAdvertisingInfo().getIdentifier(LansaNia.canCollectPersonalInformation());
            } else {
                idfaStr = null;
            }
        } catch (Exception ee) {

        }
        return idfaStr;
    }


    /**
     * 从点击追踪url中提取指定的价格字段
     *
     * @param priceType 字段名
     */
    private static String extractPriceFromUrl(AdResponse adResponse, String priceType) {
        String originUrl = null;
        String extractedPrice = null;
        // A null adResponse throws on the url lookup, and the empty catch turns that into a null
        // price.
        try {
            originUrl = adResponse.getClickTrackingUrl();
            if (originUrl != null && originUrl.length() > 0) {
                // Matches the field in its URL-encoded form, name%3Dvalue%26. The lazy group stops
                // the value at the first encoded ampersand.
                String pattern = priceType + "%3D(.*?)%26";
                Pattern compiledPattern = Pattern.compile(pattern);
                Matcher matcher = compiledPattern.matcher(originUrl);
                if (matcher.find()) {
                    extractedPrice = matcher.group(0);
                    // Cuts the name plus the three-character "%3D" from the front of the full
                    // match and "%26" from its end. For example, "bid_price%3D1.25%26" (19
                    // characters) becomes substring(12, 16), which is "1.25". A field at the very
                    // end of the url has no trailing %26, so it does not match and the result is
                    // null.
                    extractedPrice = extractedPrice.substring(priceType.length() + 3, extractedPrice.length() - 3);
                }
            }
        } catch (Exception ee) {

        }

        return extractedPrice;
    }
}
