/*
 * Sets up the game activity and gives it to NativeProxy before anything else, then lays a
 * full-screen splash image over the game until hideSplash removes it. Each lifecycle, result and
 * permission callback first runs the framework's own handling and then goes to NativeProxy, in the
 * order Android delivers them.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.platform.NativeProxy;

/**
 * The game's activity. It hands itself to NativeProxy, registers the SDK notifiers, shows the
 * splash over the game until the scripts are up, and forwards its lifecycle to NativeProxy.
 */
public class AppActivity extends Cocos2dxActivity {

	/**
	 * Static so the static hideSplash can reach it. It is null before onCreate and again once
	 * removed, so any later hideSplash does nothing.
	 */
	private static ImageView splash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setActivity runs before initSdk and before the splash exists, because hideSplash reaches
		// the activity through NativeProxy._activity.
		NativeProxy.setActivity(this);
		NativeProxy.initSdk();

		splash = new ImageView(this);
		splash.setImageResource(R.drawable.splash);
		splash.setScaleType(ImageView.ScaleType.FIT_XY);
		// addContentView appends after the views that super.onCreate set up, so the splash draws
		// on top of them. The tests find it as the content frame's last child.
		addContentView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Removes the splash on the UI thread. NativeProxy.getAppVersion calls it once the scripts
	 * have started.
	 */
	public static void hideSplash() {
		// Views may only be changed on the UI thread and the caller may be on another thread, so
		// the removal is posted.
		NativeProxy._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (splash != null) {
					((ViewGroup) splash.getParent()).removeView(splash);
					splash = null;
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		NativeProxy.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		NativeProxy.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		NativeProxy.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		NativeProxy.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		NativeProxy.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NativeProxy.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		NativeProxy.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		NativeProxy.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		NativeProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/** The back key asks before leaving: NativeProxy shows the exit dialog. */
	@Override
	public void onBackPressed() {
		// super is not called, so the key alone never finishes the activity. The activity keeps
		// running if the dialog is cancelled.
		NativeProxy.onBackPressed();
	}
}
