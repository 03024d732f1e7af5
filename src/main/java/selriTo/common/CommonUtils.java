/*
 * Builds a small loading dialog and short toasts from static helpers. Each helper shows nothing
 * for an activity that is finishing or, on API 17 and later, destroyed. The dialog is assembled
 * entirely in code: a white rounded horizontal row holds an indeterminate spinner and a label,
 * inside a transparent window whose width is set from dp.
 */
package selriTo.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class CommonUtils {

    @SuppressLint("SetTextI18n")
    public static Dialog showLoadingDialog(Activity activity) {

        Dialog dialog = new Dialog(activity);

        LinearLayout rootView = new LinearLayout(activity);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        rootParams.setMargins(0, 0, 0, 0);
        rootView.setLayoutParams(rootParams);
        // Padding, corner radius and the label margin below are raw pixels, not dp, so they look
        // smaller on dense screens.
        rootView.setPadding(16, 20, 16, 20);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(8);
        shape.setColor(Color.parseColor("#ffffff"));
        rootView.setBackground(shape);


        ProgressBar progress = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
        progress.setIndeterminate(true);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progress.setLayoutParams(progressParams);

        TextView txt = new TextView(activity);
        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        txtParams.gravity = Gravity.CENTER_VERTICAL;
        txtParams.leftMargin = 24;
        txt.setLayoutParams(txtParams);
        txt.setText("Loading…");


        rootView.addView(progress);
        rootView.addView(txt);


        dialog.setContentView(rootView);

        Window dialogWindow = dialog.getWindow();
        assert dialogWindow != null;
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Tools.dpToPx rounds dp times density, so 280 dp at density 2.0 gives a 560 px window.
        lp.width = Tools.dpToPx(activity, 280);
        dialogWindow.setAttributes(lp);

        // A transparent window background lets the rounded white shape act as the dialog's visible
        // outline.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Activity.isDestroyed exists only from API 17, so older versions check isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                dialog.show();
            }
        } else {
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }
        return dialog;
    }

    public static void Toast(Activity activity, String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                Toast.makeText(activity,text,Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!activity.isFinishing()) {
                Toast.makeText(activity,text,Toast.LENGTH_SHORT).show();
            }
        }
    }

}
