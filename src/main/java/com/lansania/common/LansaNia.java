/*
 * Serves as the static entry point that a Unity game reaches, often by reflection, to start an ad
 * SDK, read settings from a bundled asset, feed analytics and send ad events back to Unity. The
 * game path runs init(Context) to store a context, then init(String), which sets up event
 * forwarding, calls setAdsHost and initSDK, and ends in getAbSettingFromServer and
 * LansaNiaAdManager.initialize. A separate path, initializeSdk, runs stages switched by public
 * flags. Its privacy and adapter managers report to a shared countdown whose wrapper marks the SDK
 * initialized and posts the caller's listener to the main thread. Contexts, the parsed asset cache
 * and the init flags are static and shared by all these paths.
 */
package com.lansania.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.galvizo.GalviZoManager;
import com.galvizo.LansaNiaAdManager;
import com.base.IPublic;
import com.base.device.FingerInfo;
import com.base.log.JMData;
import com.base.log.config.JMConfiguration;
import com.base.network.HeaderManager;
import com.base.util.LogUtil;
import com.lansania.common.logging.LansaNiaLog;
import com.lansania.common.logging.LansaNiaLog.SdkLogEvent;
import com.lansania.common.privacy.PersonalInfoManager;
import com.lansania.common.util.Reflection;
import com.lansania.common.util.ReflectionTarget;
import com.lansania.mobileads.LansaNiaErrorCode;
import com.lansania.mobileads.LansaNiaInterstitial;
import com.lansania.mobileads.LansaNiaRewardedVideoListener;
import com.lansania.mobileads.LansaNiaRewardedVideos;
import com.lansania.mobileads.JDInterstitalManager;
import com.lansania.network.Networking;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import static com.lansania.common.logging.LansaNiaLog.SdkLogEvent.CUSTOM;
import static com.lansania.common.logging.LansaNiaLog.SdkLogEvent.ERROR;

/**
 * Every field and nested type is static, so all state here is process-wide and shared between the
 * Unity-facing calls and the initialization path.
 */
public class LansaNia {
    public static final String SDK_VERSION = "5.5.0+unity";

    /**
     * Name of the Unity GameObject that every UnitySendMessage call in the two ad listeners
     * targets.
     */
    public static final String UNITY_CLASS = "SupereraManager";

    private static boolean brandFlag = true;
    /**
     * Set by getAbSettingFromServer to the context it was handed.
     */
    public static Context sContext;
    /**
     * Set by init(Context) and read by init(String), which passes it into the SDK start-up; it
     * stays null until init(Context) runs with a non-null context.
     */
    public static Context mContext;
    public static String InjectCgi;
    public static String PUID;
    /**
     * Each flag gates one stage of initializeSdk and is read on every call, so a change takes
     * effect only for calls made after it.
     */
    public static boolean initLogging = true;
    public static boolean initRewardedVideoAndState = true;
    public static boolean initOnMainThread = true;
    public static boolean initMainThreadCheck = true;
    public static boolean initRequestQueue = true;
    public static boolean initManagers = true;
    public static boolean initPrivacy = true;
    public static boolean initAdapter = true;
    public static boolean initLManager = true;
    public static String abTag = "";
    /**
     * Parsed contents of the sdkinfo.res asset, filled on first use by loadSdkInfo and then
     * reused; after a failed load it holds an empty object and the load is not tried again.
     */
    private static JSONObject sdkInfo = null;

    @NonNull
    private static volatile LocationAwareness locationAwareness = LocationAwareness.NORMAL;
    /**
     * Kept within 0 to 6 by setLocationPrecision and starts at the top of that range.
     */
    private static volatile int locationPrecision = 6;
    /**
     * 60000 ms is one minute; the setter stores any value unchanged, with no range check.
     */
    private static volatile long minimumLocationRefreshTimeMillis = 60000;

    public enum LocationAwareness {
        NORMAL,
        TRUNCATED,
        DISABLED
    }

    @NonNull
    private static volatile BrowserAgent browserAgent = BrowserAgent.IN_APP;
    /**
     * Set by setBrowserAgent and cleared only by resetBrowserAgent; while true,
     * setBrowserAgentFromAdServer leaves the agent alone.
     */
    private static volatile boolean browserAgentOverridden = false;

    /**
     * Guards the one-time reflective lookup in notifyActivityUpdate; once true, the lookup is not
     * repeated even if it found nothing.
     */
    private static boolean activityMethodLookedUp = false;

    public enum BrowserAgent {
        IN_APP,
        NATIVE;

        @NonNull
        public static BrowserAgent fromHeader(@Nullable final Integer value) {
            if (value == null) {
                return IN_APP;
            }
            return (value == 1) ? NATIVE : IN_APP;
        }
    }

    private static boolean sdkInitialized = false;
    private static boolean sdkInitializing = false;

    private static AdapterConfigurationManager adapterConfigurationManager;
    private static PersonalInfoManager personalInfoManager;
    private static InGameOnlineParamsListener inGameOnlineParamsListener;

    @Nullable
    private static Method updateActivityMethod;

    /**
     * Captured when the class loads, so isOnMainThread is a plain reference compare; the handler
     * below posts work onto the main looper.
     */
    private static Thread mainThread = Looper.getMainLooper().getThread();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean getBrand() {
        return brandFlag;
    }

    /**
     * Finds the entry in the running process list whose pid matches this process and returns its
     * name; an empty or null list, no match or any exception gives defaultName.
     */
    public static String getProcessName(Context context, String defaultName) {
        try {
            int pid = android.os.Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> processes =
                    ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultName;
    }

    /**
     * Sets up analytics from the sdkinfo asset: splits game_id into two ids, reads the post and
     * time URLs, attaches a puid when one is found, then logs a launch event.
     */
    public static void appInit(Context context) {
        String cgi = null;
        String originId = null;
        // game_id has the form "<cgi>_<originId>"
        String gameId = getStringConfig("game_id", context);
        if (gameId != null && gameId.length() > 0) {
            if (gameId.contains("_")) {
                // The limit of -1 keeps trailing empty parts, so "abc_" gives parts ["abc", ""]
                // and parts[1] exists; with the default limit it would give ["abc"] and parts[1]
                // would throw. "a_b_c" gives cgi "a" and originId "b", and "c" is dropped.
                String[] parts = gameId.split("_", -1);
                cgi = parts[0];
                originId = parts[1];
            } else {
                Log.e("LManager", "Get cgi in application err:cgi not contain _");
            }
        } else {
            Log.e("LManager", "Get cgi in application err:cgi is null");
        }
        String postUrl = getStringConfig("analyze_post_url", context);
        String timeUrl = getStringConfig("analyze_time_url", context);
        String puid = getAPuid(context);
        // When game_id was empty or had no underscore, cgi and originId are still null here and
        // are passed on as they are.
        JMConfiguration configuration = JMConfiguration.init(cgi, originId).setPostUrl(postUrl).setTimeUrl(timeUrl)
                .setPostMaskKey("YOUR_POST_MASK_KEY");
        if (puid != null && puid.length() > 0) {
            Log.i("LManager", "get apuid :" + puid);
            configuration.setPUID(puid);
        } else {
            Log.e("LManager", "get apuid null");
        }
        JMData.init(context, configuration);
        // The header id rebuilds the "cgi_originId" form from the two parts, so "a_b_c" becomes
        // "a_b" here.
        HeaderManager.getInstance().init(context, cgi + "_" + originId);
        HeaderManager.getInstance().putHeader("sdk_version", "1");
        String processName = "unknow";
        try {
            processName = getProcessName(context, "unknow");
            Log.i("LManager", "ProcessName:" + processName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String eventName;
        // The main app process is named after the package, so only it logs game_launch_client; a
        // secondary process such as "pkg:remote" logs process_launch_client.
        if (processName.equals(context.getPackageName())) {
            eventName = "game_launch_client";
        } else {
            eventName = "process_launch_client";
        }
        Log.i("LManager", "eventName:" + eventName);
        JMData.onEvent(eventName);
    }

    public static boolean isOnMainThread() {
        return mainThread == Thread.currentThread();
    }

    /**
     * Runs the task inline when already on the main thread, so it finishes before this call
     * returns; from any other thread it is only queued and runs later.
     */
    public static void runOnMainThread(final Runnable runnable) {
        if (isOnMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Starts a fresh thread per call, with no pooling or limit.
     */
    public static void runInBackground(final Runnable runnable) {
        new Thread(runnable).start();
    }

    /**
     * finish runs after background on the same new thread, or is handed to the main thread when
     * runAfterFinishOnMain is true; if background throws, finish does not run.
     */
    public static void runInBackground(final Runnable background, final Runnable finish, final boolean runAfterFinishOnMain) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                background.run();
                if (runAfterFinishOnMain) {
                    runOnMainThread(finish);
                } else {
                    finish.run();
                }
            }
        }).start();
    }

    /**
     * Always posts, even on the main thread, so the task never runs inline; delay is in
     * milliseconds.
     */
    public static void runOnMainThread(final Runnable runnable, final long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    @NonNull
    public static LocationAwareness getLocationAwareness() {
        Preconditions.checkNotNull(locationAwareness);
        return locationAwareness;
    }

    public static void setLocationAwareness(@NonNull final LocationAwareness locationAwareness) {
        Preconditions.checkNotNull(locationAwareness);

        LansaNia.locationAwareness = locationAwareness;
    }

    public static int getLocationPrecision() {
        return locationPrecision;
    }

    public static void setLocationPrecision(final int precision) {
        // Clamps to 0..6, for example 9 becomes 6 and -2 becomes 0.
        locationPrecision = Math.min(Math.max(0, precision), 6);
    }

    public static void setMinimumLocationRefreshTimeMillis(final long refreshTimeMillis) {
        minimumLocationRefreshTimeMillis = refreshTimeMillis;
    }

    public static long getMinimumLocationRefreshTimeMillis() {
        return minimumLocationRefreshTimeMillis;
    }

    /**
     * Overrides the browser agent. Once set here, values later sent by the ad server are ignored.
     *
     * @param browserAgent The overriding desired browser agent
     */
    public static void setBrowserAgent(@NonNull final BrowserAgent browserAgent) {
        Preconditions.checkNotNull(browserAgent);

        LansaNia.browserAgent = browserAgent;
        browserAgentOverridden = true;
    }

    /**
     * Ad server values only apply while the client has not set an agent; once setBrowserAgent has
     * run they are logged and dropped.
     */
    public static void setBrowserAgentFromAdServer(@NonNull final BrowserAgent browserAgent) {
        Preconditions.checkNotNull(browserAgent);

        if (browserAgentOverridden) {
            LansaNiaLog.log(CUSTOM, "Browser agent already overridden by client with value " + LansaNia.browserAgent);
            return;
        }

        LansaNia.browserAgent = browserAgent;
    }

    @NonNull
    public static BrowserAgent getBrowserAgent() {
        Preconditions.checkNotNull(browserAgent);

        return browserAgent;
    }


    /**
     * Initializes the SDK with all necessary dependencies and state.
     * <p>
     * Rewarded video is only set up when called with an Activity context.
     *
     * @param context              An Activity or Application context.
     * @param sdkConfiguration     An SdkConfiguration object
     * @param initCompleteListener A callback that informs the caller when the SDK has been initialized.
     */
    public static void initializeSdk(@NonNull final Context context, @NonNull final SdkConfiguration sdkConfiguration,
                                     @Nullable final SdkInitializationListener initCompleteListener) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(sdkConfiguration);
        // Each init stage flag defaults to true. Setting a flag to false skips that stage only, and
        // the later stages still run.
        if (initLogging) {
            LansaNiaLog.setLogLevel(sdkConfiguration.logLevel);
            LansaNiaLog.log(SdkLogEvent.INIT_STARTED);
            LansaNiaLog.log(CUSTOM, "SDK initialize has been called with ad unit: "
                    + sdkConfiguration.getAdUnitId());
        }

        if (initRewardedVideoAndState) {
            // Rewarded video is set up by reflection only for an Activity context, so a build
            // without that class just logs a message. This step comes before the repeat-call
            // checks, so each call with an Activity runs it again.
            if (context instanceof Activity) {
                final Activity activity = (Activity) context;

                Preconditions.checkNotNull(activity);
                Preconditions.checkNotNull(sdkConfiguration);
                try {
                    new Reflection.MethodBuilder(null, "initializeRewardedVideo")
                            .setStatic(Class.forName("com.lansania.mobileads.LansaNiaRewardedVideos"))
                            .setAccessible()
                            .addParam(Activity.class, activity)
                            .addParam(SdkConfiguration.class, sdkConfiguration)
                            .execute();
                } catch (ClassNotFoundException | NoSuchMethodException ignore) {
                    LansaNiaLog.log(CUSTOM, "initializeRewardedVideo was called without the rewarded video module");
                } catch (Exception e) {
                    LansaNiaLog.log(ERROR, "Error while initializing rewarded video", e);
                }
            }

            // Both repeat-call checks sit inside the initRewardedVideoAndState stage, so with that
            // flag off a second call goes on through the later stages again.
            if (sdkInitialized) {
                LansaNiaLog.log(CUSTOM, "LansaNia SDK is already initialized");
                notifyInitializationFinished(initCompleteListener);
                return;
            }

            // A call made while the first is still under way returns without keeping its listener,
            // so only the first caller's listener is notified.
            if (sdkInitializing) {
                LansaNiaLog.log(CUSTOM, "LansaNia SDK is currently initializing.");
                return;
            }
        }


        if (initOnMainThread) {
            // With the check flag off, the stages below run on whatever thread made the call.
            if (initMainThreadCheck && Looper.getMainLooper() != Looper.myLooper()) {
                LansaNiaLog.log(CUSTOM, "LansaNia can only be initialized on the main thread.");
                return;
            }
            if (initRequestQueue) {
                // sdkInitializing is only raised in this branch, so with initRequestQueue off the
                // in-progress guard above never trips.
                sdkInitializing = true;
                Networking.getRequestQueue(context);
            }
            if (initManagers) {
                // The wrapper is the only place in this method that leads to
                // notifyInitializationFinished, so with initManagers off nothing here marks the
                // SDK initialized.
                final SdkInitializationListener wrappedListener = new InitListenerWrapper(initCompleteListener);
                // Shared by the privacy and adapter managers; the wrapped listener fires after both report back
                final CountDownInitializationListener countDownListener = new CountDownInitializationListener(wrappedListener, 2);
                // Either manager can be switched off by its flag; a switched-off one reports at
                // once, so the countdown still ends.
                if (initPrivacy) {
                    personalInfoManager = new PersonalInfoManager(context, sdkConfiguration.getAdUnitId(), countDownListener);
                    personalInfoManager.setAllowLegitimateInterest(sdkConfiguration.getLegitimateInterestAllowed());
                    ClientMetadata.getInstance(context);
                } else {
                    countDownListener.onInitializationFinished();
                }
                if (initAdapter) {
                    adapterConfigurationManager = new AdapterConfigurationManager(countDownListener);
                    adapterConfigurationManager.initialize(context, sdkConfiguration.getAdapterConfigurationClasses(),
                            sdkConfiguration.getMediatedNetworkConfigurations(), sdkConfiguration.getLansaNiaRequestOptions());
                } else {
                    countDownListener.onInitializationFinished();
                }
            }
        }
        // The early returns above skip this report, so a repeat call, an in-progress call or a
        // call off the main thread does not report an init.
        if (initLManager) {
            try {
                LansaNiaAdManager.reportSdkInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public static boolean canCollectPersonalInformation() {
        // False until initializeSdk has built the privacy manager, for example when initPrivacy is
        // off.
        return personalInfoManager != null && personalInfoManager.canCollectPersonalInformation();
    }

    /**
     * Does nothing before the privacy manager exists, and the value is not kept for later.
     */
    public static void setAllowLegitimateInterest(final boolean allow) {
        if (personalInfoManager != null) {
            personalInfoManager.setAllowLegitimateInterest(allow);
        }
    }

    public static boolean shouldAllowLegitimateInterest() {
        return personalInfoManager != null && personalInfoManager.shouldAllowLegitimateInterest();
    }

    @Nullable
    static String getAdapterConfigString(@NonNull final Context context) {
        Preconditions.checkNotNull(context);

        if (adapterConfigurationManager != null) {
            Preconditions.checkNotNull(context);
            final JSONObject configObject = adapterConfigurationManager.getFilteredListOfAdapterClassInformation(context);
            if (configObject != null) {
                return configObject.toString();
            }
        }
        return null;
    }

    @Nullable
    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    @Deprecated
    @VisibleForTesting
    public static void resetBrowserAgent() {
        browserAgent = BrowserAgent.IN_APP;
        browserAgentOverridden = false;
    }

    /**
     * Each lifecycle call goes to the per-activity lifecycle manager; create, start, resume and
     * restart also hand the activity to the rewarded video manager, while pause, stop, destroy and
     * back press do not.
     */
    public static void onCreate(@NonNull final Activity activity) {
        LansaNiaLifecycleManager.getInstance(activity).onCreate(activity);
        notifyActivityUpdate(activity);
    }

    public static void onStart(@NonNull final Activity activity) {
        LansaNiaLifecycleManager.getInstance(activity).onStart(activity);
        notifyActivityUpdate(activity);
    }

    public static void onPause(@NonNull final Activity activity) {
        LansaNiaLifecycleManager.getInstance(activity).onPause(activity);
    }

    public static void onResume(@NonNull final Activity activity) {
        LansaNiaLifecycleManager.getInstance(activity).onResume(activity);
        notifyActivityUpdate(activity);
    }

    /**
     * Forwards an activity resume to analytics.
     */
    @ReflectionTarget
    public static void onActivityResume() {
        JMData.onResume();
    }

    /**
     * Forwards an activity pause to analytics.
     */
    @ReflectionTarget
    public static void onActivityPause() {
        JMData.onPause();
    }

    public static void onRestart(@NonNull final Activity activity) {
        LansaNiaLifecycleManager.getInstance(activity).onRestart(activity);
        notifyActivityUpdate(activity);
    }

    public static void onStop(@NonNull final Activity activity) {
        LansaNiaLifecycleManager.getInstance(activity).onStop(activity);
    }

    public static void onDestroy(@NonNull final Activity activity) {
        LansaNiaLifecycleManager.getInstance(activity).onDestroy(activity);
    }

    public static void onBackPressed(@NonNull final Activity activity) {
        LansaNiaLifecycleManager.getInstance(activity).onBackPressed(activity);
    }

    public static void disableViewability(@NonNull final ExternalViewabilitySessionManager.ViewabilityVendor vendor) {
        Preconditions.checkNotNull(vendor);

        vendor.disable();
    }

    /**
     * Flags change at once on the calling thread, but the listener call is always posted to the
     * main looper, so it runs after this method returns even when called on the main thread.
     */
    private static void notifyInitializationFinished(@Nullable final SdkInitializationListener initializationListener) {
        sdkInitializing = false;
        sdkInitialized = true;
        LansaNiaAdManager.reportSdkInitSucc();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (initializationListener != null) {
                    initializationListener.onInitializationFinished();
                }
            }
        });
    }

    @VisibleForTesting
    private static void notifyActivityUpdate(@NonNull final Activity activity) {
        // The lookup runs once per process; if the class or method is absent, updateActivityMethod
        // stays null and every later call skips the invoke.
        if (!activityMethodLookedUp) {
            activityMethodLookedUp = true;
            try {
                updateActivityMethod = Reflection.getDeclaredMethodWithTraversal(
                        Class.forName("com.lansania.mobileads.LansaNiaRewardedVideoManager"),
                        "updateActivity",
                        Activity.class
                );
            } catch (ClassNotFoundException | NoSuchMethodException ignore) {
            }
        }

        if (updateActivityMethod != null) {
            try {
                // A null receiver is passed because the looked-up method is invoked as a static
                // method.
                updateActivityMethod.invoke(null, activity);
            } catch (IllegalAccessException e) {
                LansaNiaLog.log(ERROR,
                        "Error while attempting to access the update activity method - this should not have happened",
                        e);
            } catch (InvocationTargetException e) {
                LansaNiaLog.log(ERROR,
                        "Error while attempting to access the update activity method - this should not have happened",
                        e);
            }
        }
    }

    //获取puid
    public static String getAPuid(Context context) {
        String puid = null;
        try {
            Class cls = Class.forName("com.banana.Interface");
            Method method = cls.getMethod("getPuid", Context.class);
            puid = (String) method.invoke(null, context);
        } catch (Exception e) {

        }
        return puid;
    }

    /**
     * Stores the context and ids, then starts the ad manager; the catch path calls initTargetSDK
     * too, so a failure here still leads to the same start with whatever ids were stored.
     */
    public static void getAbSettingFromServer(final String cgi, final String puid, final Context context) {
        try {
            LansaNia.sContext = context;
            setUpParams(cgi, puid);
            initTargetSDK(context, false, "A");
        } catch (Exception e) {
            initTargetSDK(context, true, "JDGalviZoManager----getAbSettingFromServer---ERROR--1");
        }
    }

    public static void setUpParams(final String cgi, final String puid) {
        InjectCgi = cgi;
        PUID = puid;
    }

    public static void initTargetSDK(Context context, boolean isException, String AorB) {
        // The cgi and puid come from the statics set by setUpParams, not from this method's
        // arguments.
        initLansaNia(context, InjectCgi, PUID);
    }

    public static void initLansaNia(Context context, String cgi, String puid) {
        LansaNiaAdManager.initialize(context, puid, cgi);

    }

    /**
     * Gathers a device id, the app version name and the game id, then hands them to
     * getAbSettingFromServer; each lookup falls back on its own failure so the start-up still goes
     * ahead.
     */
    public static void initSDK(Context maincontext) {
        Log.i("LManager", "i--1");

        String puid = "";
        try {
            LansaNiaAdManager.mContext = maincontext;
            // The ad manager's context is set before the id lookup, so it is in place even when
            // the lookup throws and puid falls back to "".
            puid = FingerInfo.getFinger(maincontext).getUid(maincontext);
        } catch (Exception e) {
            JMData.onEvent("ErrorSupperEraSDKgetPuid");
            Log.e("LManager", "initSDK get puid error");
            puid = "";
        }
        try {
            PackageInfo packageInfo = maincontext.getPackageManager().getPackageInfo(maincontext.getPackageName(), 0);
            LansaNiaAdManager.versionName = packageInfo.versionName;
        } catch (Exception e) {
            Log.e("LManager", "initSDK get appVersionName error");
            e.printStackTrace();
        }
        String gameId = "";
        try {
            // Unlike appInit, the whole game_id value, underscore part included, is passed on as
            // the cgi.
            gameId = getStringConfig("game_id", maincontext);
        } catch (Exception e) {
            JMData.onEvent("ErrorSupperEraSDKgetGameIdFromAssets");
            Log.e("LManager", "ErrorSupperEraSDKgetGameIdFromAssets");
            e.printStackTrace();
        }
        Log.i("LManager", "i--2");
        LansaNia.getAbSettingFromServer(gameId, puid, maincontext);
        Log.i("LManager", "i--3");
    }

    public static String getStringConfig(String key, Context context) {
        // loadSdkInfo falls back to an empty object on any Exception, and optString gives "" for a
        // missing key, so an absent key reads as "" here.
        JSONObject sdkInfo = loadSdkInfo(context);
        if (sdkInfo == null) {
            return null;
        }
        return sdkInfo.optString(key);
    }

    private static JSONObject loadSdkInfo(Context context) {
        // The unsynchronized check skips the lock once the cache is filled; the second check
        // inside the lock stops two threads from both loading the asset.
        if (sdkInfo != null) {
            return sdkInfo;
        }
        synchronized (LansaNia.class) {
            if (sdkInfo != null) {
                return sdkInfo;
            }
            LogUtil.e("testLoggetPropertyContent");
            try {
                InputStream in = null;
                // An exception from the exact-name open is swallowed so the loop below can look
                // for a similarly named asset.
                try {
                    in = context.getAssets().open("sdkinfo.res");
                } catch (Throwable throwable) {

                }
                if (in == null) {
                    String[] fs = context.getAssets().list("");
                    String resFile = null;
                    for (String f : fs) {
                        // Picks the first root asset whose name starts with sdkinfo.res, for
                        // example "sdkinfo.res.json", in the order the asset list returns.
                        if (f.startsWith("sdkinfo.res")) {
                            resFile = f;
                            break;
                        }
                    }
                    if (resFile == null) {
                        LogUtil.e("djtest not found configFile");
                        throw new Exception("not found configFile");
                    }
                    in = context.getAssets().open(resFile);
                }
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String line = "";
                StringBuilder sb = new StringBuilder();
                // Lines are joined with no separator, which a JSON text tolerates but which would
                // merge two words split across a line break inside a string.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                String content = sb.toString();
                sdkInfo = new JSONObject(content);
                LogUtil.e("testLoggetPropertyContent finish:" + content);
            } catch (Exception e) {
                LogUtil.e("testLoggetPropertyContent error");
                e.printStackTrace();
                // A failed read or parse is cached as an empty object, so later calls return it
                // and read "" for every key instead of retrying.
                sdkInfo = new JSONObject();
            }
        }
        return sdkInfo;
    }

    public static void setAdsHost(Context context) {
        try {
            String adHost = getStringConfig("ad_host", context);
            // Only an empty host is skipped; a missing key reads as "" and so leaves the server
            // host unchanged.
            if (adHost == null || adHost.length() > 0) {
                GalviZoManager.setServerHost(adHost);
            }
        } catch (Exception ex) {
            Log.e("LManager", "can't find ads host in asset");
        }
    }

    /**
     * Sends rewarded video events to the Unity object as messages carrying the ad unit id; load
     * success and load failure are not forwarded.
     */
    private static LansaNiaRewardedVideoListener rvListener = new LansaNiaRewardedVideoListener() {
        @Override
        public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {

        }

        @Override
        public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull LansaNiaErrorCode errorCode) {

        }

        @Override
        public void onRewardedVideoStarted(@NonNull String adUnitId) {
            UnityPlayer.UnitySendMessage(UNITY_CLASS, "rewardedVideoDidAppear", adUnitId);
        }

        @Override
        public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull LansaNiaErrorCode errorCode) {
            UnityPlayer.UnitySendMessage(UNITY_CLASS, "rewardedVideoDidFailToPlay", adUnitId);
        }

        @Override
        public void onRewardedVideoClicked(@NonNull String adUnitId) {
            UnityPlayer.UnitySendMessage(UNITY_CLASS, "rewardedVideoDidReceiveTap", adUnitId);
        }

        @Override
        public void onRewardedVideoClosed(@NonNull String adUnitId) {
            UnityPlayer.UnitySendMessage(UNITY_CLASS, "rewardedVideoDidDisappear", adUnitId);
        }

        @Override
        public void onRewardedVideoCompleted(
                @NonNull Set<String> adUnitIds,
                @NonNull LansaNiaReward reward) {
            // One message per ad unit that completed, and an exception on one is swallowed so the
            // rest are still sent.
            for (String adUnitId : adUnitIds) {
                try {
                    UnityPlayer.UnitySendMessage(UNITY_CLASS, "rewardedVideoDidFinishPlay", adUnitId);
                } catch (Exception e) {
                    //Don't care about the exception here
                }
            }
        }
    };

    /**
     * Sends interstitial events to Unity carrying the game entry currently being shown rather than
     * an ad unit id; load and failure events are not forwarded.
     */
    private static LansaNiaInterstitial.InterstitialAdListener interstitialListener = new LansaNiaInterstitial.InterstitialAdListener() {
        @Override
        public void onInterstitialLoaded(LansaNiaInterstitial interstitial) {

        }

        @Override
        public void onInterstitialFailed(LansaNiaInterstitial interstitial, LansaNiaErrorCode errorCode) {

        }

        @Override
        public void onInterstitialShown(LansaNiaInterstitial interstitial) {
            UnityPlayer.UnitySendMessage(UNITY_CLASS, "interstitialDidAppear", interstitial.getCurrentTryToShowGameEntry());
        }

        @Override
        public void onInterstitialClicked(LansaNiaInterstitial interstitial) {
            UnityPlayer.UnitySendMessage(UNITY_CLASS, "interstitialDidReceiveTap", interstitial.getCurrentTryToShowGameEntry());
        }

        @Override
        public void onInterstitialDismissed(LansaNiaInterstitial interstitial) {
            UnityPlayer.UnitySendMessage(UNITY_CLASS, "interstitialDidDisappear", interstitial.getCurrentTryToShowGameEntry());
        }
    };

    @ReflectionTarget
    public static void setUnityAdsCallBack() {
        LansaNiaRewardedVideos.setGameRewardedVideoListener(rvListener);
        LansaNiaInterstitial.setGameInterstitialListener(interstitialListener);
    }

    // Receives ad events that are forwarded to analytics
    public interface AdsEventInterface extends IPublic {
        void onEvent(String eventID, Map event);
    }

    @ReflectionTarget
    public static void init(final Context context) {
        if (context == null) {
            Log.e("LManager", "LansaNia - init Context is null");
            return;
        }
        LansaNia.mContext = context;
    }

    /**
     * Only acts when init is true. The ad host is set before initSDK reaches
     * LansaNiaAdManager.initialize.
     */
    @ReflectionTarget
    public static void init(final Context context, final boolean init) {
        if (init) {
            setAdsHost(context);
            initSDK(context);
        }
    }

    @ReflectionTarget
    public static void init(String gamecontentVersion) {
        // The version value is only checked for null before the start-up goes ahead.
        if (gamecontentVersion == null) {
            Log.e("LManager", "LansaNia - init gamecontentVersion is null");
            return;
        }
        // Custom events are switched on and routed to analytics before the SDK starts, so events
        // raised during start-up reach JMData.
        LansaNiaAdManager.customEventEnabled = true;
        LansaNiaAdManager.adsEventListener = new AdsEventInterface() {
            @Override
            public void onEvent(String eventID, Map event) {
                JMData.onEvent(eventID, event);
            }
        };
        // Uses the context stored by init(Context), so calling this first passes a null context
        // on.
        init(mContext, true);
        setUnityAdsCallBack();
    }

    @ReflectionTarget
    public static void showDebugLog(boolean show){
        // Only sets the ad manager's debug flag; nothing else here reads it.
        LansaNiaAdManager.debugEnabled = show;
    }

    private static final class InitListenerWrapper implements SdkInitializationListener {
        @Nullable
        private SdkInitializationListener listener;

        /**
         * Wraps the caller's listener so that when the countdown ends the finish event is logged
         * and the SDK is marked initialized.
         */
        InitListenerWrapper(@Nullable final SdkInitializationListener initListener) {
            this.listener = initListener;
        }

        @Override
        public final void onInitializationFinished() {
            // adapterConfigurationManager is assigned only when initAdapter is set.
            LansaNiaLog.log(SdkLogEvent.INIT_FINISHED,
                    adapterConfigurationManager == null ? "" : adapterConfigurationManager.getAdvancedBidderDetails());
            // Later calls still mark the SDK initialized and report success again; they just pass
            // a null listener, which is skipped.
            notifyInitializationFinished(listener);

            // The listener is only notified once
            listener = null;
        }
    }

    @ReflectionTarget
    public static void setInGameOnlineParamsListener(InGameOnlineParamsListener listener) {
        inGameOnlineParamsListener = listener;
    }

    @ReflectionTarget
    public static InGameOnlineParamsListener getInGameOnlineParamsListener() {
        return inGameOnlineParamsListener;
    }

    public interface InGameOnlineParamsListener extends IPublic {
        void onlineParamsUpdate(Map<String, String> onlineParams);
    }

    @ReflectionTarget
    public static boolean hasInterstitial(String gameEntry) {
        // An entry on the forbidden list reports no ad even when one is loaded.
        if (GalviZoManager.forbiddenEntries.contains(gameEntry)) {
            return false;
        }
        // An ad counts as ready only when a non-empty ad unit comes back for this entry.
        String callBackAdUnit = GalviZoManager.getSuitableToReturn(gameEntry, "interstitial");
        return callBackAdUnit != null && callBackAdUnit.length() > 0;
    }

    @ReflectionTarget
    public static void showInterstitialAd(final String gameEntry) {
        if (GalviZoManager.forbiddenEntries.contains(gameEntry)) {
            Log.e("LManager", "gemeEntry is in entrysForbid");
            return;
        }
        // The ad unit is chosen at call time and captured, so the posted show uses it even if
        // availability changes before the main thread runs it.
        final String callBackAdUnit = GalviZoManager.getSuitableToReturn(gameEntry, "interstitial");
        if (callBackAdUnit != null && callBackAdUnit.length() > 0) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    JDInterstitalManager.showTargetAdunit(gameEntry, callBackAdUnit);
                }
            });

        } else {
            Log.e("LManager", "callBackAdUnit is null");
        }
    }

    @ReflectionTarget
    public static boolean hasRewardedVideo(String gameEntry) {
        // Unlike interstitials, no forbidden-entry check is made here; the rewarded video module
        // decides.
        return LansaNiaRewardedVideos.hasRewardedVideo(gameEntry);
    }

    @ReflectionTarget
    public static void showVideoAd(final String gameEntry) {
        // Showing is always moved to the main thread; when called there, it runs inline before
        // this returns.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LansaNiaRewardedVideos.showRewardedVideo(gameEntry);
            }
        });
    }
}
