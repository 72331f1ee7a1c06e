// Stand-in for the engine's renderer, which hands answers to the native game: here it logs them.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxRenderer {
	private static final String TAG = "Cocos2dxRenderer";

	public void Pay_cb(int id, int result) {
		Log.d(TAG, "Pay_cb(" + id + ", " + result + ")");
	}

	public void EditBox_cb(String text) {
		Log.d(TAG, "EditBox_cb(" + text + ")");
	}
}
