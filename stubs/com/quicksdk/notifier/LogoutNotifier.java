package com.quicksdk.notifier;

/** Stand-in for the channel SDK's logout callback, which the game registers with QuickSDK. */
public interface LogoutNotifier {

	void onSuccess();

	void onFailed(String message, String trace);
}
