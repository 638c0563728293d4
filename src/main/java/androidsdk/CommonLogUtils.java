/*
 * Wraps android.util.Log so that every message goes out under the single tag held in
 * COM_BAIDU_COMMONANE_DEBUG, and only while the static LOGGABLE flag is set. The level methods
 * that take a tag and message put the calling class and method in front of the text.
 * getTracePrefix finds that caller by walking the current stack. The overloads taking a Throwable
 * pass it to Log without that prefix. checkShowLog can switch logging on from application
 * meta-data, and it shares the static flags with every logging call.
 */
package androidsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class CommonLogUtils {

	public final static String COM_BAIDU_COMMONANE_DEBUG = "com.kx.androidsdk.debug";
	/**
	 * When false, every level method returns 0 instead of Log's result.
	 */
	private static boolean LOGGABLE = true;
	/**
	 * Guards checkShowLog so that the meta-data lookup runs at most once; the lookup runs only
	 * while this is false.
	 */
	private static boolean hasCheckBundle = true;


	/**
	 * Only ever sets LOGGABLE to true, never to false, and only when the application's meta-data
	 * holds the checked key with a non-null value. A NameNotFoundException is swallowed, and the
	 * check is still marked as done.
	 */
	public static void checkShowLog(Context context) {
		if (!hasCheckBundle && context != null) {
			PackageManager pm = context.getPackageManager();
			String packageName;
			try {
				packageName = context.getPackageName();
				if (pm != null && packageName != null) {
					ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
					if (ai != null) {
						Bundle bundle = ai.metaData;
						if (bundle != null && bundle.get("baiducommonane_debug") != null) {
							LOGGABLE = true; 
						}
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
			hasCheckBundle = true; 
		}
	}

	public static int v(String msg) {
		return v("", msg);
	}

	public static int d(String msg) {
		return d("", msg);
	}

	public static int i(String msg) {
		return i("", msg);
	}

	public static int w(String msg) {
		return w("", msg);
	}

	/**
	 * Builds "ClassName:message", or the class name alone when the message is null, followed by
	 * one stack frame per line.
	 */
	public static int e(Exception e) {
		StackTraceElement[] stackArray = e.getStackTrace();
		StringBuilder sbBuilder = new StringBuilder();
		try {
			String className = e.getClass().getName();
			String message = e.getMessage();
			if (message != null) {
				message = className + ":" + message;
			} else {
				message = className;
			}
			sbBuilder.append(message + "\n");
			int length = stackArray.length;
			for (int i = 0; i < length; i++) {
				sbBuilder.append(stackArray[i].toString() + "\n");
			}
		} catch (Exception ex) {
		}
		// Logs the built trace at warning level with an empty tag.
		return w("", sbBuilder.toString());
	}

	public static int v(String tag, String msg) {
		return LOGGABLE ? Log.v(COM_BAIDU_COMMONANE_DEBUG, getTracePrefix("v") + msg)
				: 0;
	}

	public static int d(String tag, String msg) {
		return LOGGABLE ? Log.d(COM_BAIDU_COMMONANE_DEBUG, getTracePrefix("d") + tag + " " + msg)
				: 0;
	}

	public static int i(String tag, String msg) {
		return LOGGABLE ? Log.i(COM_BAIDU_COMMONANE_DEBUG, getTracePrefix("i") + tag + " " + msg)
				: 0;
	}

	public static int w(String tag, String msg) {
		return LOGGABLE ? Log.w(COM_BAIDU_COMMONANE_DEBUG, getTracePrefix("w") + tag + " " + msg)
				: 0;
	}

	public static int e(String tag, String msg) {
		return LOGGABLE ? Log.e(COM_BAIDU_COMMONANE_DEBUG, getTracePrefix("e") + tag + " " + msg)
				: 0;
	}

	public static int v(String tag, String msg, Throwable tr) {
		return LOGGABLE ? Log.v(COM_BAIDU_COMMONANE_DEBUG, tag + ": " + msg, tr) : 0;
	}

	public static int d(String tag, String msg, Throwable tr) {
		return LOGGABLE ? Log.d(COM_BAIDU_COMMONANE_DEBUG, tag + ": " + msg, tr) : 0;
	}

	public static int i(String tag, String msg, Throwable tr) {
		return LOGGABLE ? Log.i(COM_BAIDU_COMMONANE_DEBUG, tag + ": " + msg, tr) : 0;
	}

	public static int w(String tag, String msg, Throwable tr) {
		return LOGGABLE ? Log.w(COM_BAIDU_COMMONANE_DEBUG, tag + ": " + msg, tr) : 0;
	}

	public static int e(String tag, String msg, Throwable tr) {
		return LOGGABLE ? Log.e(COM_BAIDU_COMMONANE_DEBUG, tag + ": " + msg, tr) : 0;
	}

	// Locates the caller of the logging method named by type and formats "Class-> method():"
	private static String getTracePrefix(String type) {
		// Index 0 is this method and the next index holds the level method, so the frame after
		// that is the caller. When the one-argument overload forwarded the call, that frame has
		// the same name and the caller is one further.
		StackTraceElement[] stack = new Throwable().getStackTrace();
		StackTraceElement method = null;
		for (int i = 0; i < stack.length; i ++) {
			if (stack[i].getMethodName().equalsIgnoreCase(type)) {
				if (i + 2 < stack.length) {
					if (stack[i + 1].getMethodName().equalsIgnoreCase(type)) {
						// For example, d("x") calls d("", "x"), which calls this method; the stack
						// is [getTracePrefix, d, d, caller] and i = 1, so stack[3] is used.
						method = stack[i + 2];
						break;
					} else {
						method = stack[i + 1];
						break;
					}
				}
			}
		}
		// An empty prefix results when no frame matches, or when the match sits too close to the
		// end of the stack.
		if (method == null) {
			return "";
		}
		String msg = method.getClassName();
		// Keeps the simple name of the outermost class: "a.b.Foo$Bar" becomes "Foo", and "a.b.Foo"
		// becomes "Foo".
		if (msg.contains("$")) {
			msg = msg.substring(msg.lastIndexOf(".") + 1, msg.indexOf("$"));
		} else {
			msg = msg.substring(msg.lastIndexOf(".") + 1);
		}
		return msg + "-> " + method.getMethodName() + "():";
	}
	
}
