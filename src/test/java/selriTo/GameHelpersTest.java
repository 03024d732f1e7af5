/*
 * Exercises the game-side helpers on a set-up Robolectric activity that GameLib.init receives
 * before each test. It covers reaching Unity by reflection, device and app info from GameTools,
 * and the advertising id from a Play services binder. It also covers the clipboard, opening a web
 * page, the loading dialog, toasts, sharing through a chooser, typed preference storage in Tools
 * and the install-referrer flow. Each Android service is faked through Robolectric shadows before
 * the helper is called, so each result traces back to a value the test set.
 */
package selriTo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.widget.TextView;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import selriTo.common.CommonUtils;
import selriTo.common.ShareUtils;
import selriTo.common.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameHelpersTest {

    /** A self-signed certificate; its SHA-1 in Base64 is CERT_HASH. */
    private static final String CERT = "MIIBMDCB16ADAgECAggzeTUPMCHLLDAKBggqhkjOPQQDAjAMMQowCAYDVQQDEwF0MCAXDTI2MTIxNzAwMzczOVoYDzIxMjYxMTIzMDAzNzM5WjAMMQowCAYDVQQDEwF0MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEac3wWVl/hjNfiWwuxfm0gLuSkl5dv8NPnZrXbaynDzaqxcU1+4eLCRlOt2Kxj8xuO2e70O4sfKiC2SwJ7GE9t6MhMB8wHQYDVR0OBBYEFGnD3FZCf4Ecms3HK9JrC9FUQ4neMAoGCCqGSM49BAMCA0gAMEUCIE+aTwxG6deh8xDdvr1ioWlXFJ4aC6eB00PaE5HDh/10AiEA3BMsbCNISA2hQ5Gzl6B5meqf+ZvyM0MDX3qmiqpJ7tY=";
    private static final String CERT_HASH = "/Mt8tF63xIBCRfWNVLOxFIyyCAg=";

    /**
     * setup() creates, starts and resumes the activity; its package manager shadow is used to fake
     * installed apps and services.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());

    {
        // JUnit makes a new instance for each test, so this initializer binds GameLib to that
        // test's own activity every time.
        GameLib.init(activity);
    }

    private static void idle() {
        // Runs every task queued on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the smallest ResolveInfo a lookup needs, with the activity name packageName +
     * ".Main", for example "com.example.other.Main"; the share test expects that component back.
     */
    private static ResolveInfo activityOf(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }

    @Test
    public void gameLibReachesTheUnityPlayerByReflection() {
        // getUnityActivity returns UnityPlayer.currentActivity, and a sent message appears in
        // UnityPlayer.messages as object.method(argument).
        UnityPlayer.currentActivity = activity;
        assertSame(activity, GameLib.getUnityActivity());
        GameLib.UnityPlayer_UnitySendMessage("SupereraManager", "onLogin", "ok");
        assertTrue(UnityPlayer.messages.contains("SupereraManager.onLogin(ok)"));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void deviceAndAppInfo() {
        // aid returns ANDROID_ID, and an empty value gives "CAN_NOT_GET_ANDROID_ID".
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", GameTools.aid());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        assertEquals("CAN_NOT_GET_ANDROID_ID", GameTools.aid());

        // umid is 24 characters long and stays the same across calls.
        String umid = GameTools.umid();
        assertEquals(24, umid.length());
        assertEquals(umid, GameTools.umid());

        // The signature and versions are written into the package manager's own record, so hash,
        // ver and ver_code read back what is set here.
        PackageInfo own = packageManager.getInternalMutablePackageInfo(activity.getPackageName());
        own.signatures = new Signature[]{new Signature(Base64.getDecoder().decode(CERT))};
        own.versionName = "2.3";
        own.versionCode = 23;
        assertEquals(CERT_HASH, GameTools.hash());
        assertEquals("2.3", GameTools.ver());
        assertEquals(23, GameTools.ver_code());
        // lang joins language and country with an underscore: the qualifiers fr-rFR give "fr_FR".
        assertEquals("fr_FR", GameTools.lang());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A wifi connection gives "wifi", a mobile connection gives its extra info "cmnet", and no
        // active network gives "unknown".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", GameTools.network());
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(mobile).setExtraInfo("cmnet");
        shadowOf(cm).setActiveNetworkInfo(mobile);
        assertEquals("cmnet", GameTools.network());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("unknown", GameTools.network());

        // isRoot is true for build tags "test-keys" and false for "release-keys".
        ShadowBuild.setTags("test-keys");
        assertTrue(GameTools.isRoot());
        ShadowBuild.setTags("release-keys");
        assertFalse(GameTools.isRoot());

        assertFalse(GameTools.isProxy());
        // Setting https.proxyHost makes isProxy true; it is cleared afterwards so it does not leak
        // into later checks or tests.
        System.setProperty("https.proxyHost", "127.0.0.1");
        assertTrue(GameTools.isProxy());
        System.clearProperty("https.proxyHost");
        assertFalse(GameTools.isVPN());

        // checkAppInstalled is true only once a launcher activity resolves for that package.
        assertFalse(GameTools.checkAppInstalled("com.example.other"));
        packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.example.other"), activityOf("com.example.other"));
        assertTrue(GameTools.checkAppInstalled("com.example.other"));
    }

    @Test
    public void googleAdIdAsksThePlayServicesBinderOffTheMainThread() throws Exception {
        // The binder checks the interface token and answers transaction 1 with the id, and any
        // other code with another string, so getting the id proves googleAdId used code 1.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                reply.writeString(code == 1 ? "38400000-8cf0-11bd-b23e-10b96e40000d" : "wrong transaction");
                return true;
            }
        };
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "com.google.android.gms.ads.identifier.service.AdvertisingIdService"), service);

        assertEquals("", GameTools.googleAdId()); // refused on the main thread
        final String[] id = new String[1];
        Thread caller = new Thread(() -> id[0] = GameTools.googleAdId());
        caller.start();
        // The bind is delivered through the main looper, so the test keeps idling it while the
        // caller thread waits, joining in 10 ms steps until it ends.
        while (caller.isAlive()) {
            idle();
            caller.join(10);
        }
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", id[0]);
    }

    @Test
    public void copyOpenWebPageLoadingDialogAndToast() {
        // copy puts the first argument on the clipboard and toasts the second.
        GameTools.copy("invite-42", "Copied");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        // openWebPage starts an ACTION_VIEW intent whose data is the URL.
        GameTools.openWebPage("https://example.com/help");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/help", web.getDataString());

        Dialog loading = CommonUtils.showLoadingDialog(activity);
        assertTrue(loading.isShowing());
        // The text view at index 1 of the content view's first child holds the "Loading…" label.
        assertEquals("Loading…", ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getText().toString());
        CommonUtils.Toast(activity, "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // Once the activity is finishing, showLoadingDialog returns a dialog that is not showing,
        // and Toast shows nothing, so the latest toast is still "Saved".
        activity.finish();
        assertFalse(CommonUtils.showLoadingDialog(activity).isShowing());
        CommonUtils.Toast(activity, "Lost");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doShareOffersTextTargetsAndJudgesSuccessAfter3500ms() {
        // With a null package, doShare starts a chooser for result with REQUEST_CODE and the title
        // "Cook Module", wrapping a text/plain ACTION_SEND intent that has no component.
        assertTrue(ShareUtils.doShare(activity, null, "Play with me"));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareUtils.REQUEST_CODE, chooser.requestCode);
        assertEquals("Cook Module", chooser.intent.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent share = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Play with me", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(share.getComponent());

        // isSuccessToShare turns true only after 3500 ms of main looper time have passed since
        // doShare.
        assertFalse(ShareUtils.isSuccessToShare());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue(ShareUtils.isSuccessToShare());

        // Once a SEND target resolves for the package, the inner intent is made explicit with the
        // component from that ResolveInfo.
        packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), activityOf(ShareUtils.PACKAGE_NAME_WHATSAPP));
        assertTrue(ShareUtils.doShare(activity, ShareUtils.PACKAGE_NAME_WHATSAPP, "Play with me"));
        share = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.Main"), share.getComponent());
        // recycle before the delay ends keeps the success flag false even after the 3500 ms have
        // passed.
        ShareUtils.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertFalse(ShareUtils.isSuccessToShare());

        // A package with no SEND target makes doShare return false and start nothing.
        assertFalse(ShareUtils.doShare(activity, "com.example.noshare", "Play with me"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void toolsKeepEachTypeInThePreferences() {
        // Each value is stored under its own type, and getByKey returns it in the type of the
        // default passed in.
        Tools.putAndCommitKey(activity, "i", 7);
        Tools.putAndCommitKey(activity, "f", 1.5f);
        Tools.putAndCommitKey(activity, "l", 9L);
        Tools.putAndCommitKey(activity, "s", "text");
        Tools.putAndCommitKey(activity, "b", true);
        assertEquals(7, Tools.getByKey(activity, "i", 0));
        assertEquals(1.5f, Tools.getByKey(activity, "f", 0f), 0f);
        assertEquals(9L, Tools.getByKey(activity, "l", 0L));
        assertEquals("text", Tools.getByKey(activity, "s", "none"));
        assertTrue(Tools.getByKey(activity, "b", Boolean.FALSE));
        // A null context returns the default.
        assertEquals("none", Tools.getByKey(null, "s", "none"));
    }

    @Test
    public void installReferrerFromThePlayStoreIsStoredCutAndHandedOn() {
        // The store package and its referrer service are registered so that the bind intent
        // resolves to that component.
        PackageInfo vending = new PackageInfo();
        vending.packageName = "com.android.vending";
        vending.versionCode = 80837300;
        packageManager.installPackage(vending);
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.android.vending";
        service.serviceInfo.name = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";
        ComponentName component = new ComponentName("com.android.vending", service.serviceInfo.name);
        packageManager.addResolveInfoForIntent(new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE")
                .setComponent(component), service);
        // The referrer is padded to 1100 characters so that cutting it to 1024 can be seen.
        StringBuilder referrer = new StringBuilder("utm_source=google&utm_medium=cpc&gclid=");
        while (referrer.length() < 1100) {
            referrer.append('x');
        }
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(component, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                details.putString("install_referrer", referrer.toString());
                details.putLong("referrer_click_timestamp_seconds", 1700000000L);
                details.putLong("install_begin_timestamp_seconds", 1700000100L);
                return details;
            }
        });
        List<String> labels = new ArrayList<>();
        // The listener receives the referrer after it is stored.
        GameLib.setAdwordsListener(labels::add);

        // init binds the service, and idle lets the connection callback run.
        PlayInstallReferrerUtils.getInstance().init(activity);
        idle();

        // Both the stored value and the one handed to the listener are the first 1024 characters.
        String cut = referrer.substring(0, 1024);
        assertEquals(cut, Tools.getByKey(activity, GameLib.KEY_ADWORDS_REFERRER, ""));
        assertEquals(1, labels.size());
        assertEquals(cut, labels.get(0));
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(PlayInstallReferrerUtils.TAG)) {
            logged.add(item.msg);
        }
        // The utm_source and utm_medium pairs are each logged with the "utm_split: " prefix.
        assertTrue(logged.contains("utm_split: utm_source=google"));
        assertTrue(logged.contains("utm_split: utm_medium=cpc"));
        // The log must also show that the connection was established.
        assertNotEquals(-1, logged.indexOf("Connection established"));
    }
}
