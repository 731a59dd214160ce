/*
 * Login here shows no sign-in screen and answers at once from setAccount, unlike the SDK's
 * interactive login.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

/**
 * Stand-in for the channel SDK's account service. login signs in the account handed to
 * setAccount beforehand, and cancels when none was handed; logout succeeds. The role info is
 * kept so that it can be read back.
 */
public class User {

	private static final User instance = new User();
	private UserInfo account;
	private GameRoleInfo gameRoleInfo;
	private boolean roleCreated;

	public static User getInstance() {
		return instance;
	}

	public void setAccount(UserInfo userInfo) {
		account = userInfo;
	}

	public void login(Activity activity) {
		if (account == null) {
			QuickSDK.getInstance().loginNotifier.onCancel();
		} else {
			QuickSDK.getInstance().loginNotifier.onSuccess(account);
		}
	}

	public void logout(Activity activity) {
		QuickSDK.getInstance().logoutNotifier.onSuccess();
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
		gameRoleInfo = roleInfo;
		roleCreated = isCreate;
	}

	public GameRoleInfo getGameRoleInfo() {
		return gameRoleInfo;
	}

	public boolean isRoleCreated() {
		return roleCreated;
	}
}
