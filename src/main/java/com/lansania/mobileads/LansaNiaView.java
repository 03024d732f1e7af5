/*
 * Shows a banner as a frame layout. setAdUnitId must come before loadAd, which builds a fresh
 * AdViewController for that unit on each call and starts its waterfall with the view's context.
 * The filled adapter's view replaces whatever the frame held. Of the adapter's events, only load,
 * failure and click reach the BannerAdListener; expanded and collapsed are never called from here.
 */
package com.lansania.mobileads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A banner: it loads its ad unit down the waterfall and holds the loaded adapter's view. Its
 * listener hears the result and the taps.
 */
public class LansaNiaView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(LansaNiaView banner);

        void onBannerFailed(LansaNiaView banner, LansaNiaErrorCode errorCode);

        void onBannerClicked(LansaNiaView banner);

        void onBannerExpanded(LansaNiaView banner);

        void onBannerCollapsed(LansaNiaView banner);
    }

    /**
     * Replaced on every loadAd, so it refers to the latest load; null before the first one.
     */
    public AdViewController mAdViewController;
    private String mAdUnitId;
    private BannerAdListener mBannerAdListener;

    public LansaNiaView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mBannerAdListener = listener;
    }

    public void loadAd() {
        mAdViewController = new AdViewController("banner", mAdUnitId, new LansaNiaAdapter.Listener() {
            @Override
            public void onAdLoaded(View adView) {
                // Clears the previous ad's view so that a reload leaves exactly one child.
                removeAllViews();
                addView(adView);
                // The listener is read at event time; with a null listener the view is still
                // placed.
                if (mBannerAdListener != null) {
                    mBannerAdListener.onBannerLoaded(LansaNiaView.this);
                }
            }

            @Override
            public void onAdFailed(LansaNiaErrorCode errorCode) {
                if (mBannerAdListener != null) {
                    mBannerAdListener.onBannerFailed(LansaNiaView.this, errorCode);
                }
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdClicked() {
                if (mBannerAdListener != null) {
                    mBannerAdListener.onBannerClicked(LansaNiaView.this);
                }
            }

            @Override
            public void onAdCompleted() {
            }

            @Override
            public void onAdDismissed() {
            }
        });
        mAdViewController.load(getContext());
    }
}
