/*
 * Exposes static device, app and environment queries to the game layer, along with logging, toast,
 * clipboard and browser helpers. Each query reads the activity stored by GameLib.init. Most
 * methods delegate to the common utilities or to Android framework calls, and several turn
 * failures into fallback values rather than exceptions.
 */
package selriTo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.ut.device.UTDevice;

import selriTo.common.AdvertisingIdClient;
import selriTo.common.LogUtils;
import selriTo.common.RootUtils;
import selriTo.common.ShareUtils;
import selriTo.common.Tools;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class GameTools {

    private static String TAG = "game_log";

    public static void logV(String msg) {
        LogUtils.v(TAG, msg);
    }

    public static void logD(String msg) {
        LogUtils.d(TAG, msg);
    }

    /**
     * A toast must be shown on the UI thread, so the call is posted with runOnUiThread. It can
     * therefore be called from any thread, such as a game engine thread.
     */
    public static void toast(final String str) {
        GameLib.MAIN_ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GameLib.MAIN_ACTIVITY, str, Toast.LENGTH_SHORT).show();
            }
        });
    }


    public static void update(String str) {
    }

    public static void onEvent(String eventStr) {
    }

    public static void onEventParam(String eventStr, String params) {
    }

    public static void onEventTime(String eventStr, int time) {
    }

    public static boolean needReConnect() {
        return false;
    }

    public static void directorInitSuccess() {

    }

    public static String os_ver() {
        return "";
    }

    public static void showLoading(){}

    public static void hideLoading(){}

    /**
     * The root, VPN and proxy checks delegate to the common utilities with no caching here, so
     * each call re-evaluates.
     */
    public static boolean isRoot() {
        return RootUtils.isRootDevice();
    }

    public static boolean isVPN() {
        return Tools.isVPN();
    }

    public static boolean isProxy() {
        return Tools.isProxy();
    }

    /**
     * Returns the Settings.Secure ANDROID_ID. When the value is null or empty, or the lookup
     * throws (for example because MAIN_ACTIVITY is still null), it returns the sentinel
     * CAN_NOT_GET_ANDROID_ID instead, so callers never receive null or an empty string from it.
     */
    public static String aid() {
        String aid;
        try {
            aid = Settings.Secure.getString(GameLib.MAIN_ACTIVITY.getContentResolver(), Settings.Secure.ANDROID_ID);
            if(TextUtils.isEmpty(aid)){
                aid = "CAN_NOT_GET_ANDROID_ID";// can not get aid
            }
        }catch (Exception e){
            aid = "CAN_NOT_GET_ANDROID_ID";// can not get aid
        }
        return aid;
    }

    /**
     * Returns an empty string when AdvertisingIdClient throws; otherwise its result is passed
     * through unchanged.
     */
    public static String googleAdId(){
        String googleAdId = "";
        try {
            googleAdId = AdvertisingIdClient.getGoogleAdId(GameLib.MAIN_ACTIVITY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return googleAdId;
    }

    /**
     * 获取UMID信息
     */
    public static String umid() {
        return UTDevice.getUtdid(GameLib.MAIN_ACTIVITY);
    }

    /**
     * Computes a SHA-1 digest of the DER encoding of the app's signing certificate and returns it
     * Base64-encoded on one line (NO_WRAP). For example, the 20-byte digest becomes a 28-character
     * string. Returns an empty string when no activity is set, and null when the digest or
     * encoding step throws.
     */
    public static String hash() {
        Context context = GameLib.MAIN_ACTIVITY;
        if (context == null) {
            return "";
        }
        PackageManager manager = context.getPackageManager();
        String signsResult = null;
        MessageDigest md = null;

        PackageInfo packageInfo = null;
        try {
            packageInfo = manager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        // Only the first signature is used, so any further signers do not affect the result.
        Signature[] signs = packageInfo.signatures;
        Signature sign = signs[0];
        byte[] bytes = sign.toByteArray();
        InputStream is = new ByteArrayInputStream(bytes);
        CertificateFactory certificateFactory = null;
        try {
            certificateFactory = CertificateFactory
                    .getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate cert = null;
        try {
            cert = (X509Certificate) certificateFactory.generateCertificate(is);
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        // 获取公钥
        try {
            md = MessageDigest.getInstance("SHA1");
            // The digest covers the whole certificate as returned by getEncoded.
            byte[] publicKey = md.digest(cert.getEncoded());
            signsResult = Base64.encodeToString(publicKey, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }

        return signsResult;
    }

    /**
     * ver and ver_code read the same pair. A failed lookup therefore yields an empty name and code
     * 0.
     */
    public static String ver() {
        return versionNameAndCode()[0];
    }

    public static int ver_code() {
        return Integer.parseInt(versionNameAndCode()[1]);
    }

    /**
     * Packs the name and code into one String array so a single PackageManager lookup serves both
     * callers. The code is stored as text and parsed back by ver_code. On any exception the
     * defaults remain: an empty name and 0.
     */
    private static String[] versionNameAndCode() {
        String versionName = "";
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = GameLib.MAIN_ACTIVITY.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(GameLib.MAIN_ACTIVITY.getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return new String[]{versionName, String.valueOf(versionCode)};
    }

    public static int sdk_int() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 语言
     */
    public static String lang() {

        // Locale.toString joins language and country with an underscore, for example en_US.
        return GameLib.MAIN_ACTIVITY.getResources().getConfiguration().locale.toString();
    }

    public static String dev_fac() {
        return Tools.removeNotAnsii(Build.MANUFACTURER);
    }

    public static String dev_model() {
        return Tools.removeNotAnsii(Build.MODEL);
    }

    public static String network() {
        return Tools.getNetString(GameLib.MAIN_ACTIVITY);
    }

    public static boolean isResume() {
        return false;
    }

    /**
     * channel
     *
     * @return channel
     */
    public static String channel() {
        return "";
    }

    public static boolean debug() {
        return false;
    }

    public static void facebookLogin() {

    }

    public static void googleLogin() {

    }

    public static void getFirebaseUserInfo(){

    }

    public static void accountKitTokenCheck(String mobile){
    }

    public static String getFirebaseToken(){
        return "";
    }

    /**
     * Delegates to ShareUtils with the activity as context. copySuccessHint is passed through
     * unchanged for that helper.
     */
    public static void copy(String content, String copySuccessHint) {
        ShareUtils.copy(GameLib.MAIN_ACTIVITY, content, copySuccessHint);
    }

    public static boolean isNetworkAvailable() {
        return false;
    }

    public static void putString(String key, String value) {
    }

    public static String getString(String key, String def_val) {
        return "";
    }

    public static void openWebPage(String url) {
        // ACTION_VIEW with the parsed URI lets the system pick a handler. startActivity throws
        // ActivityNotFoundException if no handler exists.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        GameLib.MAIN_ACTIVITY.startActivity(intent);
    }

    public static Boolean checkAppInstalled(String pkgName) {
        return Tools.checkAppInstalled(GameLib.MAIN_ACTIVITY, pkgName);
    }

    public static void exit() {

    }
}
