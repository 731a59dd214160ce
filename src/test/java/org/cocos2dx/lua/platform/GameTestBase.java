/*
 * Before each test, clears NativeProxy's statics and the User stub's account, starts AppActivity
 * with Robolectric and registers Lua handler 5. The helpers then run the main looper and read back
 * from the log the calls that reached Lua.
 */
package org.cocos2dx.lua.platform;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts AppActivity as Android does, with NativeProxy's static state back at its start. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	protected ActivityController<AppActivity> controller;
	protected AppActivity activity;

	@Before
	public void startGame() throws Exception {
		// NativeProxy keeps its state in statics, which outlive a test in Robolectric's sandbox.
		for (Field field : NativeProxy.class.getDeclaredFields()) {
			Class<?> type = field.getType();
			// String fields are left as they are. Ints become 0, longs 0L, booleans false and
			// every other field null.
			if (Modifier.isStatic(field.getModifiers()) && type != String.class) {
				field.setAccessible(true);
				field.set(null, type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : type == boolean.class ? (Object) false : null);
			}
		}
		// The User stub is a singleton too, so an account set by one test would otherwise make the
		// next test's login succeed.
		User.getInstance().setAccount(null);
		// setup() takes the activity through create, start and resume, so it has been handed to
		// NativeProxy and the splash is showing before the test body runs.
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		NativeProxy.registerScriptHandler(5);
	}

	/** The account that the SDK stand-in signs in. */
	protected static UserInfo account() {
		UserInfo info = new UserInfo();
		info.setUID("10086");
		info.setUserName("玩家");
		info.setToken("tok");
		return info;
	}

	protected void grant() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	protected void idle() {
		// Work posted to the main looper runs only when this is called, as the callback test
		// shows: a callback reaches Lua only after idle.
		shadowOf(getMainLooper()).idle();
	}

	/** Lets the one-second timer of the "init" event run out. */
	protected void settle() throws InterruptedException {
		idle();
		// Thread.sleep lets real time pass, which is what the timer counts. 1200 ms leaves 200 ms
		// over its second, and the idle calls run what was posted before and after the sleep.
		Thread.sleep(1200);
		idle();
	}

	/** What reached Lua through the bridge stand-in, in order. */
	protected List<JSONObject> lua() throws Exception {
		List<JSONObject> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2d-x")) {
			if (item.msg.startsWith("lua call ")) {
				// The JSON starts at the first brace. For a message ending in
				// {"event":"e","ret":2,"param":"p"}, this gives event e, ret 2 and param p.
				calls.add(new JSONObject(item.msg.substring(item.msg.indexOf('{'))));
			}
		}
		return calls;
	}

	/** The events that reached Lua, as "event:ret" separated by spaces. */
	protected String events() throws Exception {
		StringBuilder names = new StringBuilder();
		for (JSONObject call : lua()) {
			// Two calls with init/1 and login/1 give "init:1 login:1". No calls give the empty
			// string.
			names.append(names.length() == 0 ? "" : " ").append(call.getString("event")).append(':').append(call.getInt("ret"));
		}
		return names.toString();
	}
}
