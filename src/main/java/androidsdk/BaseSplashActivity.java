/*
 * Android activity that calls an overridable startup hook as soon as it is created.
 */
package androidsdk;

import android.app.Activity;
import android.os.Bundle;

public class BaseSplashActivity extends Activity {
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		this.startGameActivity();
	}

	/**
	 * Empty here, so a subclass must override it for anything to happen.
	 */
	public void startGameActivity(){
		
	}
}
