/*
 * Detects a Xiaomi notch by reading the ro.miui.notch system property through the SystemProperties
 * class via reflection.
 */
package com.velbefen.unitynativecode.notchInScreen;

import android.app.Activity;
import android.os.Build;

import java.lang.reflect.Method;

public class XiaoMiNotchInScreen {
    public static final boolean IsXiaoMi() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    public static boolean HasNotchInXiaomi(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt",String.class,int.class);
            // Reads the property on any manufacturer; when it is absent the default 0 comes back,
            // so only a value of exactly 1 counts as a notch.
            int notchInScreen = (int)get.invoke(SystemProperties,"ro.miui.notch",0);

            if(notchInScreen==1){
                ret=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return ret;
        }
    }
}
