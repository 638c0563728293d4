/*
 * Detects a Vivo notch by reflectively calling the vendor's FtFeature.isFeatureSupport with a
 * feature bit, only when the manufacturer string is exactly "VIVO".
 */
package com.velbefen.unitynativecode.notchInScreen;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public class VivoNotchInScreen {
    public static final int VIVO_NOTCH = 0x00000020;//是否有刘海
    public static final int VIVO_FILLET = 0x00000008;//是否有圆角
    public static final boolean IsVivo() {
        return "VIVO".equals(Build.MANUFACTURER);
    }

    public static boolean HasNotchInVivo(Activity activity) {
        if(!IsVivo())
            return false;
        boolean ret = false;
        try {

            ClassLoader cl = activity.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport",int.class);
            // Asks specifically for the VIVO_NOTCH bit; the boxed result is unboxed to boolean.
            ret = (boolean)get.invoke(ftFeature, VIVO_NOTCH);

        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");

        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");

        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");

        } finally {
            // Any failure is logged under the Notch tag and leaves the result false.
            return ret;
        }
    }
}
