package com.quicksdk.notifier;

/** Stand-in for the channel SDK's init callback, which the game registers with QuickSDK. */
public interface InitNotifier {

	void onSuccess();

	void onFailed(String message, String trace);
}
