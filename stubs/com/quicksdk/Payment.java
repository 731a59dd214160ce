/*
 * Unlike the SDK's, pay here reaches no payment service and always reports failure at once.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Stand-in for the channel SDK's payment service. No billing is reached: every payment answers
 * unpaid through the PayNotifier. The order and role are kept so that they can be read back.
 */
public class Payment {

	private static final Payment instance = new Payment();
	private OrderInfo orderInfo;
	private GameRoleInfo gameRoleInfo;

	public static Payment getInstance() {
		return instance;
	}

	public void pay(Activity activity, OrderInfo order, GameRoleInfo roleInfo) {
		orderInfo = order;
		gameRoleInfo = roleInfo;
		Log.v("cocos2d-x", "sdk pay " + order.getCpOrderID() + " " + order.getAmount() + ": unpaid");
		QuickSDK.getInstance().payNotifier.onFailed(order.getCpOrderID(), "未支付", "");
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public GameRoleInfo getGameRoleInfo() {
		return gameRoleInfo;
	}
}
