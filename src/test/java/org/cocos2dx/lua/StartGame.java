/*
 * Runs the game from launch through sign-in, role update, payment and the splash's removal,
 * calling NativeProxy in the order Lua would.
 */
package org.cocos2dx.lua;

import com.quicksdk.User;

import org.cocos2dx.lua.platform.GameTestBase;
import org.cocos2dx.lua.platform.NativeProxy;
import org.junit.Test;

/**
 * The start: launches the game as Android does (GameTestBase) and plays the Lua scripts' part,
 * so that the console shows each event that reaches Lua ("lua call ..."). An example, with no
 * assertions: mvn test -Dtest=StartGame
 */
public class StartGame extends GameTestBase {

	@Test
	public void start() throws Exception {
		// Handler 1 replaces the 5 that GameTestBase registers.
		NativeProxy.registerScriptHandler(1);
		// Permissions are granted first so that init starts the SDK instead of asking for them.
		grant();
		NativeProxy.init();
		settle();

		User.getInstance().setAccount(account());
		NativeProxy.login();
		idle();
		NativeProxy.updateInfo("", "r1", "", "1", "一区", "20", "s1", "张三", "", "男", "", "", "100", "", "1700000000", "999", "1");
		NativeProxy.pay("order-1", "", "6", "钻石", "", "p1");
		for (int i = 0; i < 3; i++) {
			NativeProxy.getAppVersion();
		}
		idle();
	}
}
