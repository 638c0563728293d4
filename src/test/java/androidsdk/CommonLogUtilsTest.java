/*
 * Checks that CommonLogUtils writes each level under one shared tag and prefixes each message with
 * the calling class and method name. The log lines are read back from Robolectric's ShadowLog.
 */
package androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The SDK's log helper. */
@RunWith(RobolectricTestRunner.class)
public class CommonLogUtilsTest {
    @Test
    public void logsWithTheCallersPrefix() {
        CommonLogUtils.d("hello");
        CommonLogUtils.w("Net", "slow");
        CommonLogUtils.v("quiet");
        CommonLogUtils.e(new IllegalStateException("boom"));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(CommonLogUtils.COM_BAIDU_COMMONANE_DEBUG);
        assertEquals(4, logs.size());
        // d's prefix ends in "(): " with a space, while v joins right after the colon and w adds
        // its first argument, a space, then its second.
        assertEquals("CommonLogUtilsTest-> logsWithTheCallersPrefix(): hello", logs.get(0).msg);
        assertEquals(Log.WARN, logs.get(1).type);
        assertEquals("CommonLogUtilsTest-> logsWithTheCallersPrefix():Net slow", logs.get(1).msg);
        assertEquals("CommonLogUtilsTest-> logsWithTheCallersPrefix():quiet", logs.get(2).msg);
        // Logging a throwable writes its class, a colon, its message, then stack frames that
        // include this test method.
        assertTrue(logs.get(3).msg.contains(" java.lang.IllegalStateException:boom\n"));
        assertTrue(logs.get(3).msg.contains(CommonLogUtilsTest.class.getName() + ".logsWithTheCallersPrefix("));
    }
}
