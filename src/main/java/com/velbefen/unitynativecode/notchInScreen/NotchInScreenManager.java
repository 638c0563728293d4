/*
 * Probes each vendor's notch check once in Init and caches the answer for later queries through
 * IsNotchInScreen.
 */
package com.velbefen.unitynativecode.notchInScreen;

import android.app.Activity;
import android.os.Build;

import com.velbefen.unitynativecode.common.log.Log;

public class NotchInScreenManager {

    private static boolean _isNotchInScreen = false;
    public static void Init(Activity activity) {

        {
            Log.debug("NotchInScreenManager   :" + Build.MANUFACTURER);
            // Short-circuits on the first vendor reporting a notch; the flag is only ever set to
            // true, so it reads false until Init runs.
            if(HuaWeiNotchInScreen.HasNotchInHuawei(activity) ||
                    VivoNotchInScreen.HasNotchInVivo(activity) ||
                    OppoNotchInScreen.HasNotchInOppo(activity) ||
                    XiaoMiNotchInScreen.HasNotchInXiaomi(activity)){
                    _isNotchInScreen = true;
            }
        }
    }


    public static boolean IsNotchInScreen(){return _isNotchInScreen;}
}
