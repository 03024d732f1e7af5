/*
 * Runs banners through the full SDK against the StubServer, finding shown banners among the views
 * Robolectric's window manager holds. One test loads a configured unit, shows it at the bottom and
 * then the top, taps it and dismisses it, checking the reported events. The other checks that an
 * id with no configured unit fails at the first step.
 */
package com.lansania.common;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvizo.GalviZoManager;
import com.lansania.mobileads.JDBannerManager;
import com.lansania.mobileads.LansaNiaView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private GameRun run;

    @After
    public void stopServer() {
        run.server.stop();
    }

    private List<View> windowViews() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lets the window attach its views
        WindowManager windowManager = (WindowManager) run.activity.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews();
    }

    private int shownBanners() throws Exception {
        int banners = 0;
        for (View view : windowViews()) {
            // A shown banner is a window root whose first child is the ad view, so other windows
            // are not counted.
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof LansaNiaView) {
                banners++;
            }
        }
        return banners;
    }

    private ViewGroup shownBanner() throws Exception {
        List<View> views = windowViews();
        // Takes the most recently added window view as the banner.
        return (ViewGroup) views.get(views.size() - 1);
    }

    @Test
    public void aBannerLoadsShowsAtTheBottomOrTopAndReportsItsTaps() throws Exception {
        run = new GameRun().start();
        GameRun.waitFor(() -> GalviZoManager.getAdUnit("banner_main") != null);
        JDBannerManager.LoadBanner("banner_main", run.activity);
        GameRun.waitFor(() -> run.unitEvents("myhubSuccLoadAd", "banner_main").size() == 1);
        assertEquals(1, run.unitEvents("myhubStartLoadAd", "banner_main").size());
        assertEquals("banner", run.unitEvents("myhubSuccLoadAd", "banner_main").get(0).getString("adType"));

        JDBannerManager.showBanner(0);
        assertEquals(1, shownBanners());
        // A second show adds no further window, and position 0 puts the banner at the bottom
        // centre.
        JDBannerManager.showBanner(0);
        assertEquals(1, shownBanners());
        ViewGroup container = shownBanner();
        assertEquals(Gravity.CENTER | Gravity.BOTTOM, ((WindowManager.LayoutParams) container.getLayoutParams()).gravity);
        LansaNiaView banner = (LansaNiaView) container.getChildAt(0);
        // The adapter class and unit come from the server's config. The adapter draws a text view
        // reading "Ad", and a tap on it is reported with the banner's placement id.
        assertEquals("com.standin.network.StandInAd", banner.mAdViewController.getCustomEventClassName());
        assertEquals("banner_main", banner.mAdViewController.mAdResponse.getAdUnitId());
        TextView ad = (TextView) banner.getChildAt(0);
        assertEquals("Ad", ad.getText().toString());

        ad.performClick();
        JSONObject click = run.awaitEvent("myhubClickAd", 1);
        assertEquals("banner", click.getString("adType"));
        assertEquals("fb_banner_1", click.getString("adPlacementId"));

        JDBannerManager.dismissBanner();
        assertEquals(0, shownBanners());
        // A second dismiss is harmless, and showing with 1 places the banner at the top centre.
        JDBannerManager.dismissBanner();
        assertEquals(0, shownBanners());
        JDBannerManager.showBanner(1);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, ((WindowManager.LayoutParams) shownBanner().getLayoutParams()).gravity);

        // Reloading while shown keeps the same container in the window rather than adding a second
        // one.
        JDBannerManager.LoadBanner("banner_main", run.activity);
        GameRun.waitFor(() -> run.unitEvents("myhubSuccLoadAd", "banner_main").size() == 2);
        assertSame(container, shownBanner());
        assertEquals(1, shownBanners());
    }

    @Test
    public void anIdWithNoConfiguredUnitFailsAtStepOne() throws Exception {
        run = new GameRun();
        LansaNia.appInit(run.activity.getApplication());
        // Only appInit runs here and no unit has this id, so the load fails at step one with
        // MISSING_AD_UNIT_ID.
        JDBannerManager.LoadBanner("banner_none", run.activity);
        JSONObject failed = run.awaitEvent("myhubFailLoadAd", 1);
        assertEquals("banner_none", failed.getString("adUnitId"));
        assertEquals("banner", failed.getString("adType"));
        assertEquals(1, failed.getInt("errorStep"));
        assertEquals("MISSING_AD_UNIT_ID", failed.getString("reason"));
    }
}
