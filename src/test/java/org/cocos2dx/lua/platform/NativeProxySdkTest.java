/*
 * Drives NativeProxy through the quicksdk stubs and reads back what reached Lua as event:ret text.
 * It covers the splash, callback delivery, the init and permission sequence, login, logout,
 * account switching, role updates, the pay throttle and the exit dialog. The stubs answer
 * synchronously, so one idle or settle suffices before each check.
 */
package org.cocos2dx.lua.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start, the Lua handler and what NativeProxy does through the channel SDK. */
public class NativeProxySdkTest extends GameTestBase {

	/**
	 * A fixed role in which only the last argument varies: "1" marks the role as newly created and
	 * "0" as not, as the role test checks.
	 */
	private static void updateInfo(String sceneValue) {
		NativeProxy.updateInfo("", "r1", "帮", "3", "一区", "20", "s1", "张三", "", "男", "", "", "100", "", "1700000000", "999", sceneValue);
	}

	private View splash() {
		// AppActivity appends the splash to the content frame, so it is the last child there.
		// Returns null when the frame is empty.
		ViewGroup content = activity.findViewById(android.R.id.content);
		return content.getChildCount() == 0 ? null : content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void startHandsOverTheActivityAndShowsTheSplashUntilTheThirdVersionCall() {
		assertSame(activity, NativeProxy._activity);
		assertTrue(splash() instanceof ImageView);
		// The first two calls leave the splash in place. The third returns the version and posts
		// the splash's removal, which idle then runs.
		NativeProxy.getAppVersion();
		NativeProxy.getAppVersion();
		idle();
		assertTrue(splash() instanceof ImageView);
		assertEquals("1.0.0", NativeProxy.getAppVersion());
		idle();
		assertNull(splash());
		// Walks the full lifecycle so that each forwarding method runs at least once.
		controller.pause().stop().restart().start().resume().pause().stop().destroy();
	}

	@Test
	public void callbackReachesTheHandlerOnTheGlThreadAndIsDroppedWithout() throws Exception {
		// The callback is posted, not delivered at once, so nothing shows until idle. It reaches
		// Lua as a JSON object with event, ret and param.
		NativeProxy.defaultCallback("e", 2, "p");
		assertEquals("", events());
		idle();
		assertEquals("[{\"event\":\"e\",\"ret\":2,\"param\":\"p\"}]", lua().toString());
		assertEquals(5, NativeProxy.getScriptHandler());
		// Without a handler, later callbacks are dropped, so the log keeps only e:2.
		NativeProxy.unregisterScriptHandler();
		NativeProxy.defaultCallback("e", 3, "p");
		idle();
		assertEquals("e:2", events());
	}

	@Test
	public void initWithoutPermissionsAsksForThem() throws Exception {
		NativeProxy.init();
		settle();
		// Without the permissions, init asks Lua to request them and the SDK is not started.
		assertEquals("request_permissions:1", events());
	}

	@Test
	public void initStartsTheSdkOnceWhilePendingAndReplaysAfterSuccess() throws Exception {
		grant();
		for (int i = 0; i < 2; i++) {
			// Each init runs on another thread and is joined, so both happen while the first SDK
			// start is still pending.
			Thread caller = new Thread(NativeProxy::init);
			caller.start();
			caller.join();
		}
		settle();
		// Both calls answer the permission event, but the SDK starts only once.
		assertEquals("request_permissions_sucess:1 request_permissions_sucess:1 init:1", events());
		// After success, a new init answers the permission event at once and reports init again
		// after another second.
		NativeProxy.init();
		idle();
		assertEquals("request_permissions_sucess:1 request_permissions_sucess:1 init:1 request_permissions_sucess:1", events());
		settle();
		assertTrue(events().endsWith("request_permissions_sucess:1 init:1"));
	}

	@Test
	public void permissionRequestAnswersLuaOnlyWhenGranted() throws Exception {
		NativeProxy.requestPermission();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(0, request.requestCode);
		assertEquals(3, request.requestedPermissions.length);
		// PERMISSION_GRANTED is 0, so only the first result is a denial here. That denial, and an
		// empty answer, send nothing to Lua.
		activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED, 0, 0});
		activity.onRequestPermissionsResult(0, new String[0], new int[0]);
		idle();
		assertEquals("", events());
		activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED, 0, 0});
		idle();
		assertEquals("request_permissions_sucess:1", events());
	}

	@Test
	public void loginBeforeInitStartsInitThenSignsInOrCancels() throws Exception {
		// A login before init only starts init, and no login or logout event follows it.
		NativeProxy.login();
		settle();
		assertEquals("init:1", events());
		User.getInstance().setAccount(account());
		NativeProxy.login();
		idle();
		// The second entry, after init. The account's token, uid and user name arrive as
		// sessionid, accountid and customstring, with status 1.
		JSONObject login = lua().get(1);
		assertEquals("login", login.getString("event"));
		JSONObject param = new JSONObject(login.getString("param"));
		assertEquals("tok", param.getString("sessionid"));
		assertEquals("1", param.getString("status"));
		assertEquals("10086", param.getString("accountid"));
		assertEquals("玩家", param.getString("customstring"));
		User.getInstance().setAccount(null);
		// With no account the stub cancels, and the cancel reaches Lua as logout.
		NativeProxy.login();
		idle();
		assertEquals("init:1 login:1 logout:1", events());
	}

	@Test
	public void logoutTellsLua() throws Exception {
		NativeProxy.logout();
		idle();
		assertEquals("logout:1", events());
	}

	@Test
	public void switchAccountIsLogoutThenLogin() throws Exception {
		// The SDK fires this notifier by itself, so the test calls it directly.
		QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(account());
		idle();
		assertEquals("logout:1 login:1", events());
		assertEquals("10086", new JSONObject(lua().get(1).getString("param")).getString("accountid"));
	}

	@Test
	public void updateInfoHandsTheRoleToTheSdk() {
		updateInfo("1");
		GameRoleInfo role = User.getInstance().getGameRoleInfo();
		assertEquals("s1", role.getServerID());
		assertEquals("r1", role.getGameRoleID());
		assertEquals("张三", role.getGameRoleName());
		// Profession is not among updateInfo's arguments, yet the test expects a fixed value for
		// it.
		assertEquals("无间道", role.getProfession());
		assertTrue(User.getInstance().isRoleCreated());
		updateInfo("0");
		assertFalse(User.getInstance().isRoleCreated());
	}

	@Test
	public void payIsThrottledStartsInitFirstAndNeedsAnIntegerPrice() throws Exception {
		OrderInfo before = Payment.getInstance().getOrderInfo();
		NativeProxy.pay("o0", "", "6", "钻石", "cb", "p1");
		// A pay before init only starts init. The Payment stub still holds the earlier order, so
		// nothing reached it.
		settle();
		assertEquals("init:1", events());
		assertSame(before, Payment.getInstance().getOrderInfo());
		updateInfo("0");
		// Coming right after the previous pay, this one is throttled. Setting lastClickTime to 0
		// lets the next one through.
		NativeProxy.pay("o1", "", "6", "钻石", "cb", "p1");
		assertSame(before, Payment.getInstance().getOrderInfo());
		NativeProxy.lastClickTime = 0;
		NativeProxy.pay("o2", "", "6", "钻石", "cb", "p1");
		OrderInfo order = Payment.getInstance().getOrderInfo();
		assertEquals("o2", order.getCpOrderID());
		// The price text 6 gives 6 for both price and amount. The text 6.00 is not an integer, and
		// its NumberFormatException reaches the caller.
		assertEquals(6, order.getPrice(), 0);
		assertEquals(6, order.getAmount(), 0);
		assertSame(User.getInstance().getGameRoleInfo(), Payment.getInstance().getGameRoleInfo());
		NativeProxy.lastClickTime = 0;
		assertThrows(NumberFormatException.class, () -> NativeProxy.pay("o3", "", "6.00", "钻石", "cb", "p1"));
	}

	@Test
	public void backPressShowsTheExitDialogAndCancelKeepsTheGame() {
		activity.onBackPressed();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("退出", shadowOf(dialog).getTitle().toString());
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Cancel closes the dialog and the activity keeps running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}
}
