/*
 * Runs the game's Unity Activity around one SDK object: onCreate creates it with this Activity as
 * listener, the lifecycle, result, permission and key callbacks are forwarded to it, and SDK
 * messages are sent back to the game as strings.
 */
package cn.kx.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayerActivity;
import com.velbefen.unitynativecode.common.util.Global;

import androidsdk.BaseSdk;
import androidsdk.CommonUtil;
import androidsdk.SdkNotificationListener;

// 游戏主Activity：创建SDK，把Activity回调交给SDK，把SDK消息发回游戏
public class UnityPlayerBaseActivity extends UnityPlayerActivity implements SdkNotificationListener {
	/**
	 * Null until onCreate runs.
	 */
	protected BaseSdk _sdk = null;

	// 游戏脚本通过它调用SDK
	public BaseSdk getSdk() {
		return _sdk;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_sdk = new BaseSdk() {};
		// This Activity is passed as both arguments; as an SdkNotificationListener it receives the
		// SDK's messages.
		_sdk.createInstance(this, this);
	}

	@Override
	public void handleMessage(Bundle data) {
		// The Bundle is flattened to strings before Global delivers it to the game.
		Global.sendMessageToUnity3D(CommonUtil.bundle2strings(data));
	}

	@Override
	protected void onStart() {
		super.onStart();
		_sdk.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		_sdk.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		_sdk.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		_sdk.onStop();
	}

	@Override
	protected void onDestroy() {
		// Reverse order from the other callbacks: SDK teardown runs before the Activity's own
		// onDestroy.
		_sdk.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		_sdk.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		_sdk.onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		_sdk.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		_sdk.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		_sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the SDK returns true, super.onKeyDown is skipped.
		return _sdk.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	// 返回键由SDK决定（两次退出）
	@Override
	public void onBackPressed() {
		// False falls through to the default back action, which finishes the Activity.
		if (!_sdk.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
