/*
 * Android activity whose behavior all comes from UnityPlayerBaseActivity, adding nothing itself.
 */
package com.u3d.ball2048;

import android.os.Bundle;

import cn.kx.sdk.UnityPlayerBaseActivity;

public class Ball2048UnityPlayerActivity extends UnityPlayerBaseActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only delegates, so creation runs the base class's setup unchanged.
        super.onCreate(savedInstanceState);
    }
}
