/*
 * Exercises the permission module in a Robolectric activity. System requests are read back as
 * activities started for result, and answers are fed straight to the headless delegate fragment
 * the module adds. Every callback writes into one shared calls list, through one callback for
 * plain grant or deny and one for a guided ask's finish or cancel. The tests cover plain requests,
 * the explanation and settings dialogs, the one-second debounce, stored flags, and helpers for
 * manifest data and the obb folder.
 */
package com.base.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.base.permission.bridging.mutual.BasePermissionMutual;
import com.base.permission.inteface.IPermRequestCallBack;
import com.base.permission.inteface.IPermRequestCallBackExt;
import com.base.permission.inteface.PermissionCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String[] PERMS = {WRITE};

    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = controller.get();
    /**
     * Records each callback in order, so a test can assert both which callbacks ran and how many.
     */
    private final List<String> calls = new ArrayList<>();

    private final PermissionCallBack permissionCallBack = new PermissionCallBack() {
        @Override
        public void onGranted() {
            calls.add("granted");
        }

        @Override
        public void onDenied(List<String> perms) {
            calls.add("denied " + perms);
        }
    };

    private final IPermRequestCallBackExt askCallBack = new IPermRequestCallBackExt() {
        @Override
        public void onFinishPermissionAsk() {
            calls.add("finish");
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }
    };

    /**
     * Runs everything queued on Robolectric's paused main looper, which does not run on its own.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The permissions of the next system request the activity started, or null. */
    private String[] nextSystemRequest() {
        idle();
        // Robolectric records a runtime permission request as an activity started for result that
        // carries the permission names, so each call consumes one request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        return request == null ? null : request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    }

    /** Answers the last system request as the user would. */
    private void answer(int result) {
        // The module's headless fragment, found by its tag. The answer is given with request code
        // 10001 and one result for the single permission in PERMS, and idling afterwards runs
        // callbacks posted to the main looper.
        PermissionDelegateFragment delegate = (PermissionDelegateFragment) activity.getFragmentManager().findFragmentByTag("delegateFragment");
        delegate.onRequestPermissionsResult(10001, PERMS, new int[]{result});
        idle();
    }

    @Test
    public void runtimeRequestReportsGrantedOrDeniedAndStoresItsFlags() {
        // fix starts the first request and stores the ask-once flag before any answer is given.
        PermissionFix.fix(activity, permissionCallBack);
        assertTrue(PermissionHelper.isAskOnce(activity));
        assertArrayEquals(PERMS, nextSystemRequest());

        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("granted"), calls);
        assertFalse(PermissionHelper.isHasRefused(activity));

        PermissionManager.requestPermission(activity, permissionCallBack, PERMS);
        assertArrayEquals(PERMS, nextSystemRequest());
        // A denial reports the refused names and sets the stored has-refused flag, which the
        // earlier grant had left false.
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList("granted", "denied [" + WRITE + "]"), calls);
        assertTrue(PermissionHelper.isHasRefused(activity));

        // a granted request made while the system asks for another does not take that answer
        PermissionManager.requestPermission(activity, permissionCallBack, PERMS);
        assertArrayEquals(PERMS, nextSystemRequest());
        // With CAMERA granted beforehand, its request reports granted without any system request,
        // giving the third entry; the denial then goes to the WRITE request as the fourth.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionManager.requestPermission(activity, permissionCallBack, new String[]{Manifest.permission.CAMERA});
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList("granted", "denied [" + WRITE + "]", "granted", "denied [" + WRITE + "]"), calls);

        // the answer reaches a delegate the system made anew with the activity: it has no callback for it
        PermissionManager.requestPermission(activity, permissionCallBack, PERMS);
        assertArrayEquals(PERMS, nextSystemRequest());
        controller.recreate();
        controller.get().getFragmentManager().findFragmentByTag("delegateFragment").onRequestPermissionsResult(10001, PERMS, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(4, calls.size());
    }

    @Test
    public void guidedAskShowsTheTwoButtonDialogAfterADenial() {
        // With a rationale due after a denial, the IMG guided ask shows an explanation dialog. Its
        // positive button asks the system again, and a grant ends the ask with a single finish.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        PermissionFactory.create(activity, PermissionManager.ASK_PERMISSION_TYPE_IMG, PERMS).askPermission(activity, askCallBack);
        assertArrayEquals(PERMS, nextSystemRequest());
        answer(PackageManager.PERMISSION_DENIED);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Permission needed", shadowOf(dialog).getTitle().toString());
        assertEquals("This game asks for storage access\r\nso that it can load and keep ads.", shadowOf(dialog).getMessage().toString());
        assertEquals("Refuse", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertArrayEquals(PERMS, nextSystemRequest());
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("finish"), calls);

        // asked again later, the refuse button ends the ask
        PermissionFactory.createLoopMutual(activity, PermissionManager.ASK_PERMISSION_TYPE_IMG, PERMS).loopRequestPermission(activity, askCallBack);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Arrays.asList("finish", "finish"), calls);
        assertNull(nextSystemRequest());
    }

    @Test
    public void aRepeatWithinOneSecondIsDropped() throws InterruptedException {
        // The permission is already granted, so each ask that gets through finishes at once; the
        // second, within one second of the first, is dropped and adds nothing.
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        BasePermissionMutual mutual = PermissionFactory.create(activity, PermissionManager.ASK_PERMISSION_TYPE_ACCOUNT, PERMS);
        mutual.askPermission(activity, askCallBack);
        mutual.askPermission(activity, askCallBack);
        assertEquals(1, calls.size());
        Thread.sleep(1001); // the debounce reads the real clock
        mutual.askPermission(activity, askCallBack);
        assertEquals(2, calls.size());
    }

    @Test
    public void shootTypeIsSkippedOnceItsFlagIsStored() throws InterruptedException {
        // The first shoot-type ask reaches the system. The sleep keeps the second ask outside the
        // one-second debounce, so only the stored shoot flag explains why that ask finishes
        // without a request.
        PermissionFactory.create(activity, PermissionManager.ASK_PERMISSION_TYPE_SVAE_SHOOT, PERMS).askPermission(activity, askCallBack);
        assertArrayEquals(PERMS, nextSystemRequest());

        Thread.sleep(1001);
        PermissionHelper.setShootAsked(activity);
        PermissionFactory.create(activity, PermissionManager.ASK_PERMISSION_TYPE_SVAE_SHOOT, PERMS).askPermission(activity, askCallBack);
        assertEquals(Arrays.asList("finish"), calls);
        assertNull(nextSystemRequest());
    }

    @Test
    public void goToSettingOpensTheAppSettingsAndFinishesOnResumeWithAllGranted() {
        BasePermissionMutual mutual = PermissionFactory.create(activity, PermissionManager.ASK_PERMISSION_TYPE_IMG, PERMS);
        // The settings dialog's message ends with the settings hint. Its positive button opens
        // this app's details screen by a package URI and leaves the dialog up.
        PermissionManager.goToSetting(activity, mutual, askCallBack);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("\r\nPlease turn the permission on in Settings."));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertTrue(dialog.isShowing());
        // Returning while the permission is still missing keeps the dialog showing, so its button
        // can be pressed again.
        controller.pause().resume();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        // Resuming with every permission granted dismisses the dialog and reports finish once.
        controller.pause().resume();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("finish"), calls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // a later dialog's resume does not wake the earlier one
        PermissionManager.goToSetting(activity, mutual, askCallBack);
        // Even with the permission granted, this resume adds no finish; only the new dialog's
        // negative button reports, as cancel.
        controller.pause().resume();
        assertEquals(Arrays.asList("finish"), calls);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(Arrays.asList("finish", "cancel"), calls);
    }

    @Test
    public void helpersReadTheManifestMetaDataAndProbeTheObbFolder() {
        assertTrue(Arrays.asList(PermissionFactory.readPermissionFromManifest(activity)).contains(WRITE));

        Bundle metaData = new Bundle();
        metaData.putString("channel", "store");
        // Meta-data is planted in the package's application info; getAppMetaData returns the value
        // for a key that is present and the given default otherwise.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
        assertEquals("store", PermissionHelper.getAppMetaData(activity, "channel", "none"));
        assertEquals("none", PermissionHelper.getAppMetaData(activity, "missing", "none"));

        // The obb path exists as a directory after the call. isObbPermissionMiss is false for it
        // and leaves no file named 111 behind, but is true for /sys.
        String obb = PermissionHelper.getObbPath(activity);
        assertTrue(obb.endsWith("/Android/obb/" + activity.getPackageName()));
        assertTrue(new File(obb).isDirectory());
        assertFalse(PermissionHelper.isObbPermissionMiss(activity, obb));
        assertFalse(new File(obb, "111").exists());
        assertTrue(PermissionHelper.isObbPermissionMiss(activity, "/sys"));
    }
}
