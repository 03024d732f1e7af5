package com.standin.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansania.mobileads.LansaNiaAdapter;
import com.lansania.mobileads.LansaNiaErrorCode;

import java.util.Map;

/**
 * Stand-in for the ad networks the config names: no network is reached. It fills unless its
 * server extras say "fill": "false". Its ad is a plain placeholder: a solid block with the word
 * "Ad" (a tap on it is a click) and, for a full-screen ad, a "Close" button. With "duration_ms" in
 * its extras a shown ad completes (a rewarded video is watched to its end) after that many ms,
 * unless it is closed first. Left out of the packaged jar.
 */
public class StandInAd implements LansaNiaAdapter {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Map<String, String> serverExtras;
    private Listener listener;

    @Override
    public void load(final Context context, Map<String, String> serverExtras, final Listener listener) {
        this.serverExtras = serverExtras;
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("false".equals(StandInAd.this.serverExtras.get("fill"))) {
                    listener.onAdFailed(LansaNiaErrorCode.NETWORK_NO_FILL);
                } else {
                    listener.onAdLoaded(placeholder(context));
                }
            }
        });
    }

    private TextView placeholder(Context context) {
        TextView block = new TextView(context);
        block.setText("Ad");
        block.setTextColor(Color.WHITE);
        block.setBackgroundColor(Color.rgb(0x1a, 0x4f, 0x8b));
        block.setGravity(Gravity.CENTER);
        block.setMinimumWidth(320);
        block.setMinimumHeight(50);
        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        return block;
    }

    @Override
    public void show(Activity activity) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(placeholder(activity), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button close = new Button(activity);
        close.setText("Close");
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setCancelable(false);

        final Runnable complete = new Runnable() {
            @Override
            public void run() {
                listener.onAdCompleted();
            }
        };
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(complete);
                dialog.dismiss();
                listener.onAdDismissed();
            }
        });
        dialog.show();
        listener.onAdShown();
        String duration = serverExtras.get("duration_ms");
        if (duration != null) {
            handler.postDelayed(complete, Long.parseLong(duration));
        }
    }
}
