package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's start: shows the engine's GL view and creates the handler that the game's requests
 * are sent to.
 */
public class Cocos2dxActivity extends Activity {
	Cocos2dxHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new Cocos2dxGLSurfaceView(this));
		mHandler = new Cocos2dxHandler(this);
	}

	@Override
	protected void onDestroy() {
		mHandler.theActivity_my = null;
		super.onDestroy();
	}
}
