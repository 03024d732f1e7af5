/*
 * Fetches the Play install referrer through a lazily created singleton. The referrer is stored
 * under GameLib.KEY_ADWORDS_REFERRER, forwarded to GameLib.adwordsListener, and its utm_* query
 * parameters are reported as a statistics event. init opens a connection whose setup callback
 * reads the referrer and then closes the client. A service disconnect first triggers immediate
 * reconnects, then delayed ones on the shared Handler, until a counter cap is hit. The success
 * flag and disconnect counter are static, so they are shared across every init call.
 */
package selriTo;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import selriTo.common.EventName;
import selriTo.common.StatisticsUtils;
import selriTo.common.Tools;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlayInstallReferrerUtils {

    public static final String TAG ="PlayInstallReferrer";

    private InstallReferrerClient referrerClient;

    /**
     * Set only after a non-empty referrer has been handled. Once true, disconnects no longer take
     * the immediate-retry path.
     */
    private static boolean IS_FETCH_REFERRER_SUCCESS = false;

    /**
     * Counts disconnects across all attempts. It decides between an immediate retry (below 100,
     * before success) and a delayed one, and it stops retries at 120.
     */
    private static int disconnectedCnt = 0;

    /**
     * Created when the class initializes, so it binds to the Looper of that thread, which must
     * have one (for example the main thread).
     */
    private static final Handler handler = new Handler();

    /**
     * Reused delayed retry task. It is removed from the handler and cleared once the disconnect
     * cap is reached.
     */
    private Runnable runnable = null;

    /**
     * Holder idiom: Inner is initialized on first access, so the instance is created lazily and
     * once, without explicit locking.
     */
    public static PlayInstallReferrerUtils getInstance() {
        return PlayInstallReferrerUtils.Inner.instance;
    }

    private static class Inner {
        private static final PlayInstallReferrerUtils instance = new PlayInstallReferrerUtils();

    }

    private PlayInstallReferrerUtils() {

    }

    public void init(final Context context) {
        // A restricted context is skipped entirely, so no client is built and no retry is
        // scheduled.
        if(context.isRestricted()){
            return;
        }
        // Each call builds a new client and overwrites the field, so the callbacks below act on
        // the most recent client.
        referrerClient = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
        // 开启google referrer
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerResponse.OK:
                        Log.v(TAG, "Connection established");// 与谷歌服务器连接成功
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            // A referrer is accepted only when at least one timestamp is positive.
                            // Otherwise the response is ignored and the success flag stays false.
                            if (response.getInstallBeginTimestampSeconds() > 0
                                    || response.getReferrerClickTimestampSeconds() > 0) {
                                String referrerUrl = response.getInstallReferrer();
                                Log.v(TAG, "referrerUrl: " + referrerUrl);// 获取到的referrer内容
                                if (!TextUtils.isEmpty(referrerUrl)) {
                                    fetchAdwordsSuccess(context.getApplicationContext(), referrerUrl);
                                    IS_FETCH_REFERRER_SUCCESS = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Log.v(TAG, "API not available on the current Play Store app.");// 当前Play Store app（应用程序）不提供此API（应用程序编程接口）
                        break;
                    case InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Log.v(TAG, "Connection couldn't be established.");// 连接无法建立
                        break;
                }
                // The connection is closed after every setup result, whatever the response code.
                if (referrerClient != null) {
                    referrerClient.endConnection();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.v(TAG, "onInstallReferrerServiceDisconnected Try to restart the connection on the next request");// 重新启动下一次请求
                if (referrerClient != null) {
                    referrerClient.endConnection();
                }
                //重试发起获取渠道信息
                if (!IS_FETCH_REFERRER_SUCCESS && disconnectedCnt < 100) {
                    disconnectedCnt++;
                    init(context.getApplicationContext());
                } else {
                    disconnectedCnt++;
                    if(disconnectedCnt >= 120){
                        if(runnable != null){
                            handler.removeCallbacks(runnable);
                            runnable = null;
                        }
                        return;
                    }
                    if(runnable == null){
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                init(context.getApplicationContext());
                            }
                        };
                    }
                    handler.postDelayed(runnable,1000 * 60 * 3);
                }
            }
        });
    }

    /**
     * 处理获取到的referrer。
     */
    private void fetchAdwordsSuccess(Context context, String installReferrer) {
        // 尝试上报umeng
        sendToUmeng(context, installReferrer);
        // Capped at 1024 characters. The statistics report above uses the full string, while
        // storage and the listener get the truncated one.
        if (installReferrer.length() > 1024) {
            installReferrer = installReferrer.substring(0, 1024);
        }
        Tools.putAndCommitKey(context, GameLib.KEY_ADWORDS_REFERRER,
                installReferrer);
        if (GameLib.adwordsListener != null) {
            GameLib.adwordsListener.sendAdwords(installReferrer);
        }
    }


    /**
     * 尝试上报umeng
     */
    private void sendToUmeng(Context context, String urlStr) {
        // The raw referrer is a query string, so it is appended to a fixed store URL to let
        // Uri.parse and getQueryParameter split it into keys.
        String urlHead = "https://play.google.com/store/apps/details?id= test.demo.ads.com.cookmodule&";
        String fakeUrlStr = urlHead + urlStr;
        Uri referralUri = Uri.parse(fakeUrlStr);
        // Only these five utm keys are reported. The LinkedHashMap keeps them in this order, and
        // keys that are missing or empty are left out.
        final List<String> extras = Arrays.asList("utm_source", "utm_medium", "utm_term", "utm_content", "utm_campaign");
        final Map<String,String> extrasMap = new LinkedHashMap<>();
        for (String it : extras) {
            queryParameter(referralUri, it, extrasMap);
        }
        for (Map.Entry<String,String> it : extrasMap.entrySet()) {
            Log.v(TAG, "utm_split: " + it.getKey() + "=" + it.getValue());
        }

        StatisticsUtils.onEvent(context, EventName.utm, extrasMap);
    }

    /**
     * getQueryParameter returns the decoded value of the first occurrence, or null when the key is
     * absent. isEmpty covers both null and the empty string, so such keys are not added.
     */
    private void queryParameter(Uri uri, String key, Map<String,String> map){
        String value = uri.getQueryParameter(key);
        if(!TextUtils.isEmpty(value)){
           map.put(key,value);
        }
    }


}
