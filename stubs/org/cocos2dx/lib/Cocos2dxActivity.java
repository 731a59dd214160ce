package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the cocos2d-x engine's activity. The stand-in has no GL thread, so runOnGLThread
 * runs the task on the main looper.
 */
public class Cocos2dxActivity extends Activity {

	/**
	 * cocos2d-x instead queues the task onto its GL render thread.
	 */
	public void runOnGLThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
