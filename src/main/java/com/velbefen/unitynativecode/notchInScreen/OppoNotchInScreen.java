/*
 * Detects an Oppo notch by asking the package manager for a vendor system feature, returning false
 * on other manufacturers.
 */
package com.velbefen.unitynativecode.notchInScreen;

import android.app.Activity;
import android.os.Build;

public class OppoNotchInScreen {
    public static final boolean IsOppo() {
        return "OPPO".equals(Build.MANUFACTURER);
    }

    public static boolean HasNotchInOppo(Activity activity) {
        if(!IsOppo())
            return false;
        return activity.getApplicationContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
