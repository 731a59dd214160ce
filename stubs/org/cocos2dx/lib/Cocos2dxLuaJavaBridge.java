package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the cocos2d-x engine's Lua bridge. There is no Lua state here: each call logs
 * what Lua would get, under the tag "cocos2d-x".
 */
public class Cocos2dxLuaJavaBridge {

	public static void retainLuaFunction(int luaFunctionId) {
		Log.v("cocos2d-x", "lua retain " + luaFunctionId);
	}

	public static void releaseLuaFunction(int luaFunctionId) {
		Log.v("cocos2d-x", "lua release " + luaFunctionId);
	}

	/**
	 * The engine's version is native and returns an int.
	 */
	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.v("cocos2d-x", "lua call " + luaFunctionId + " " + value);
	}
}
