/*
 * Copies text to the clipboard and launches share choosers, either generic or aimed at one
 * installed app. queryShareIntent resolves a package name to one of its send activities for both
 * the text and picture paths. Each launch resets mSuccessToShare to false and schedules it to turn
 * true 3500 ms later on a shared handler, so isSuccessToShare only reports whether that much time
 * has passed since the last launch; recycle cancels the pending change.
 */
package selriTo.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import test.demo.ads.com.cookmodule.R;

public class ShareUtils {

	public static final int REQUEST_CODE = 10;
	public static final int WEB_REQUEST_CODE = 11;

	public static final String PACKAGE_NAME_WHATSAPP =	"com.whatsapp"; //whatsapp的包名
	public static final String PACKAGE_NAME_FB =	"com.facebook.katana"; //facebook的包名

	/**
	 * False from each launch until the delayed runnable fires, and also false before any share.
	 */
	private static boolean mSuccessToShare = false;
	private static final String SHARE_TYPE_TEXT = "text/plain";
	private static final String SHARE_TYPE_IMAGE = "image/*";

	/**
	 * The hint toast appears only when the clipboard service exists and the hint is non-empty.
	 */
	public static void copy(Context context, String content, String copySuccessHintStr) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData mClipData = ClipData.newPlainText("Label", content);
		if (cm != null) {
			cm.setPrimaryClip(mClipData);
			if (!TextUtils.isEmpty(copySuccessHintStr)) {
				Toast.makeText(context, copySuccessHintStr, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * A non-null packName targets that app through queryShareIntent and returns false when the app
	 * has no matching send activity; null opens a generic text/plain chooser, which always
	 * launches for a non-null activity.
	 */
	public static boolean doShare(Activity activity, String packName, String content) {
		boolean doShareSuccess = false;
		if (activity == null) {
			return false;
		}
		Intent shareIntent;
		if (packName != null) {
			shareIntent = queryShareIntent(activity, packName);
		} else {
			shareIntent = getShareIntent(activity, SHARE_TYPE_TEXT);
		}

		if (shareIntent != null) {
			shareIntent.putExtra(Intent.EXTRA_TEXT, content);
			activity.startActivityForResult(Intent.createChooser(shareIntent, activity.getText(R.string.app_name)), REQUEST_CODE);
			restartSuccessTimer(activity);
			doShareSuccess = true;
		}
		return doShareSuccess;
	}

	/**
	 * Returns false early on a null activity, an empty path, a missing file or a URI that could
	 * not be built; a null packageName views the image instead of sending it.
	 */
	private static boolean doPicShare(Activity activity,String packageName, String shareContent, String mFilePath) {
		boolean doShareSuccess = false;

		if (activity == null || TextUtils.isEmpty(mFilePath)) {
			return doShareSuccess;
		}

		File file = new File(mFilePath);

		if (!file.exists()) {
			return doShareSuccess;
		}

		Log.v("funnyshare","shareUtils img路径： " + file.getAbsolutePath());

		// 获取图片路径
		Uri uri = null;
		// From Android N, file URIs can't be handed to other apps, so a FileProvider content URI
		// under the package name plus ".provider" authority is used; any exception leaves uri
		// null.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
			} else {
				uri = Uri.fromFile(file);
			}
		} catch (Exception e) {
		}
		if (uri == null) {
			Log.v("funnyshare","shareUtils img路径： " + "=null");
			return doShareSuccess;
		}

		Intent shareIntent;
		if (packageName != null) {
			shareIntent = queryShareIntent(activity, packageName);
		}else{
			shareIntent = new Intent(Intent.ACTION_VIEW);
		}

		if (shareIntent != null) {
			// Replaces the text type set by queryShareIntent so the target receives an image; a view
			// intent also takes the image as its data.
			shareIntent.setDataAndType(packageName == null ? uri : null, SHARE_TYPE_IMAGE);

			// 将图片添加至Intent意图
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			// 先判断文本分享是否为空
			if (!TextUtils.isEmpty(shareContent)) {
				shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
			}
			activity.startActivityForResult(Intent.createChooser(shareIntent, activity.getText(R.string.app_name)), REQUEST_CODE);
			restartSuccessTimer(activity);
			doShareSuccess = true;
		}
		return doShareSuccess;
	}

	private static void restartSuccessTimer(final Activity activity) {
		// Clearing the flag first restarts the whole wait on each launch, e.g. launches at 0 and
		// 2000 ms leave the flag false until 5500 ms.
		mSuccessToShare = false;
		startShare();
	}

	private static Intent getShareIntent(Context context, String type) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.app_name));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static Intent queryShareIntent(Context context, String packageName) {
		Intent shareIntent = ShareUtils.getShareIntent(context, SHARE_TYPE_TEXT);
		// Image-capable activities are searched first because the text list is appended after
		// them; the first activity whose package matches wins.
		List<ResolveInfo> shareTextResInfoList = context.getPackageManager().queryIntentActivities(shareIntent, 0);
		//增加分享图片
		Intent shareImageIntent = ShareUtils.getShareIntent(context, SHARE_TYPE_IMAGE);
		List<ResolveInfo> shareImageResInfoList = context.getPackageManager().queryIntentActivities(shareImageIntent, 0);
		shareImageResInfoList.addAll(shareTextResInfoList);
		for (ResolveInfo resolveInfo : shareImageResInfoList) {
			ActivityInfo activityInfo = resolveInfo.activityInfo;
			if (TextUtils.equals(packageName, activityInfo.packageName)) {
				//facebook 只分享文本
				if(TextUtils.equals(packageName, PACKAGE_NAME_FB)){
					// Facebook always gets a fresh text-only intent, while other apps get a copy
					// of the text intent with the component set on it.
					shareIntent = getShareIntent(context, SHARE_TYPE_TEXT);
				}else{
					shareIntent = new Intent(shareIntent);
				}
				ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
				shareIntent.setComponent(componentName);
				return shareIntent;
			}
		}
		// Null means the package has no activity handling either share type, including when it is
		// not installed.
		return null;
	}

	public static boolean isSuccessToShare() {
		return mSuccessToShare;
	}

	public static void startShare() {
		ShareUtils.recycle();
		runnable = new Runnable() {
			@Override
			public void run() {
				mSuccessToShare = true;
			}
		};
		HANDLER.postDelayed(runnable, 3500);
	}

	/**
	 * Does nothing when no flag change is pending; otherwise the flag keeps its current value.
	 */
	public static void recycle() {
		if (runnable != null) {
			HANDLER.removeCallbacks(runnable);
			runnable = null;
		}
	}

	/**
	 * new Handler() binds to the looper of the thread that first initializes this class, which
	 * therefore needs one; the flag is set on that thread.
	 */
	private static final Handler HANDLER = new Handler();
	private static Runnable runnable;
}
