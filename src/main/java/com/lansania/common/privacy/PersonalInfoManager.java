package com.lansania.common.privacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lansania.common.SdkInitializationListener;

/**
 * Consent state. There is no consent dialog: personal information may be collected exactly when
 * legitimate interest is allowed. It is ready at once.
 */
public class PersonalInfoManager {

    private volatile boolean allowLegitimateInterest = false;

    public PersonalInfoManager(Context context, String adUnitId, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationFinished();
                }
            }
        });
    }

    public void setAllowLegitimateInterest(boolean allow) {
        allowLegitimateInterest = allow;
    }

    public boolean shouldAllowLegitimateInterest() {
        return allowLegitimateInterest;
    }

    public boolean canCollectPersonalInformation() {
        return allowLegitimateInterest;
    }
}
