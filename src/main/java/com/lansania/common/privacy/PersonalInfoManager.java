package com.lansania.common.privacy;

import android.content.Context;

import com.lansania.common.LansaNia;
import com.lansania.common.SdkInitializationListener;

/**
 * Consent state. There is no consent dialog: personal information may be collected exactly when
 * legitimate interest is allowed. It is ready at once.
 */
public class PersonalInfoManager {

    private volatile boolean allowLegitimateInterest = false;

    public PersonalInfoManager(Context context, String adUnitId, final SdkInitializationListener listener) {
        LansaNia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationFinished();
                }
            }
        }, 0);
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
