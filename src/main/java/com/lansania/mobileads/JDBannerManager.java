/*
 * Keeps one FrameLayout per ad unit id, each wrapping a LansaNiaView, and floats it over the
 * activity as a separate window through WindowManager. LoadBanner must run first: it records the
 * current id, builds the shared WindowManager and LayoutParams from the first activity it gets,
 * creates and caches a container the first time an id is seen, then starts a load. showBanner and
 * dismissBanner post to the main thread and add or remove the container of the most recent id,
 * checking window attachment first. Load results and clicks are reported to LansaNiaAdManager.
 */
package com.lansania.mobileads;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.BadTokenException;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

import com.galvizo.LansaNiaAdManager;
import com.base.util.ThreadUtil;
import com.lansania.common.util.ReflectionTarget;
import com.lansania.mobileads.LansaNiaView.BannerAdListener;

import java.util.HashMap;

public class JDBannerManager {

	/**
	 * Obtained once, from the first activity given to LoadBanner, and reused for every later id.
	 */
	private static WindowManager windowManager;
	/**
	 * Shared by all containers; showBanner rewrites its gravity before each add, so the position
	 * chosen last applies.
	 */
	private static LayoutParams layoutParams;
	/**
	 * Id from the most recent LoadBanner call; showBanner and dismissBanner act only on this id's
	 * container.
	 */
	private static String currentAdUnitId;
	public static String TAG = "LManager";

	/**
	 * A type of 0 docks the banner at the bottom center; any other value docks it at the top
	 * center.
	 */
	public static void showBanner(final int type) {
		ThreadUtil.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				FrameLayout container = bannerContainers.get(currentAdUnitId);
				if (container != null) {
					// Adding a view that is already attached would throw, so an attached container
					// is left where it is.
					if (ViewCompat.isAttachedToWindow(container)) {
						Log.i("LManager", "JDBannerManager---The container is attached to window");
					} else {
						try {
							if (type == 0) {
								layoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
							} else {
								layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
							}
							windowManager.addView(container, layoutParams);
							Log.i("LManager", "JDBannerManager---showBanner---ad window added");
						} catch (BadTokenException e) {
							Log.e("LManager", "JDBannerManager---Fail to showBanner---The activity is not currently running");
						}
					}
				} else {
					Log.e("LManager", "JDBannerManager---The " + currentAdUnitId + " Container is not cached");
				}
			}
		});
	}

	public static void dismissBanner() {
		ThreadUtil.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				FrameLayout container = bannerContainers.get(currentAdUnitId);
				if (container != null) {
					// Only an attached container is removed, so a second dismiss is a no-op.
					if (!ViewCompat.isAttachedToWindow(container)) {
						Log.i("LManager", "JDBannerManager---The container is not attached to window");
					} else {
						windowManager.removeView(container);
						Log.i("LManager", "JDBannerManager---dismissBanner---ad window removed");
					}

				} else {
					Log.e("LManager", "JDBannerManager---The " + currentAdUnitId + " Container is cached");
				}
			}
		});
	}

	/**
	 * Keyed by ad unit id; entries are never removed, so each id's container and view are reused
	 * across loads.
	 */
	private static HashMap<String, FrameLayout> bannerContainers = new HashMap<String, FrameLayout>();

	@ReflectionTarget
	public static void LoadBanner(String id, final Activity activity) {
		Log.i("LManager", "JDBannerManager---LoadBanner");
		currentAdUnitId = id;
		// Window settings are built once; the two flags keep focus away from the banner and let
		// touches outside it reach the activity beneath.
		if (windowManager == null) {
			windowManager = (WindowManager) (activity.getSystemService(Context.WINDOW_SERVICE));
			layoutParams = new LayoutParams();
			layoutParams.type = LayoutParams.TYPE_APPLICATION;
			layoutParams.format = PixelFormat.RGBA_8888;
			layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
			layoutParams.width = LayoutParams.WRAP_CONTENT;
			layoutParams.height = LayoutParams.WRAP_CONTENT;
		}
		LansaNiaView lansaNiaView;
		if (bannerContainers == null) {
			bannerContainers = new HashMap<String, FrameLayout>();
		}
		// On a repeated id the cached view is reloaded instead of a new one being created, so its
		// listener is attached only once.
		if (bannerContainers.containsKey(id)) {
			// Child 0 is always the LansaNiaView added when the container was created.
			lansaNiaView = (LansaNiaView) bannerContainers.get(id).getChildAt(0);
		} else {
			FrameLayout container = new FrameLayout(activity);

			lansaNiaView = new LansaNiaView(activity);
			lansaNiaView.setBannerAdListener(new BannerAdListener() {

				@Override
				public void onBannerLoaded(LansaNiaView view) {
					// Without a controller, neither the log nor the success report happens.
					if (view.mAdViewController != null) {
						Log.i(TAG, "LansaNiaView----onBannerLoaded:" + view.getAdUnitId() + "----"
								+ view.mAdViewController.getCustomEventClassName());
						LansaNiaAdManager.reportSuccLoadAd("banner", view.getAdUnitId(), view.mAdViewController.mAdResponse);
					}
				}

				@Override
				public void onBannerFailed(LansaNiaView view, LansaNiaErrorCode errorCode) {
					Log.e(TAG, "LansaNiaView----onBannerFailed:" + errorCode);
					LansaNiaAdManager.reportFailLoadAd("banner", view.getAdUnitId(), errorCode, 1);
				}

				@Override
				public void onBannerClicked(LansaNiaView view) {

					Log.i(TAG, "LansaNiaView----onBannerClicked");
					if (view.mAdViewController != null) {
						LansaNiaAdManager.reportClickAd("banner", view.getAdUnitId(), "banner", view.mAdViewController.mAdResponse);
					}
				}

				@Override
				public void onBannerExpanded(LansaNiaView view) {

					Log.i(TAG, "LansaNiaView----onBannerExpanded");
				}

				@Override
				public void onBannerCollapsed(LansaNiaView view) {
					Log.i(TAG, "LansaNiaView----onBannerCollapsed");
				}
			});
			lansaNiaView.setAdUnitId(id);

			container.addView(lansaNiaView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			Log.i("LManager", "JDBannerManager---The " + id + " Container is cached");
			// Cached only after the view is added, so getChildAt(0) for this id finds it on later
			// loads.
			bannerContainers.put(id, container);
		}
		// Runs for both new and cached views, so each LoadBanner call requests a fresh ad.
		lansaNiaView.loadAd();
	}

}
