/*
 * Reports whether a Huawei device has a screen notch by reflectively calling the vendor's
 * HwNotchSizeUtil through the activity's class loader. Non-Huawei devices return false without any
 * reflection.
 */
package com.velbefen.unitynativecode.notchInScreen;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public class HuaWeiNotchInScreen {
    public static final boolean IsHuaWei() {
        return "HUAWEI".equals(Build.MANUFACTURER);
    }

    public static boolean HasNotchInHuawei(Activity activity) {
        if(!IsHuaWei())
            return false;
        boolean ret = false;
        try {

            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the class object passed as receiver is ignored.
            ret = (boolean)get.invoke(HwNotchSizeUtil);

        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");

        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");

        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");

        } finally {
            // Returning from finally means any failure above is only logged and the result stays
            // false.
            return ret;
        }
    }
}
