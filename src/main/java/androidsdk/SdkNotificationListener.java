/*
 * Callback through which the SDK delivers Bundle messages back to the game.
 */
package androidsdk;

import android.os.Bundle;

// 接收SDK发回游戏的消息
public interface SdkNotificationListener {
	void handleMessage(Bundle data);
}
