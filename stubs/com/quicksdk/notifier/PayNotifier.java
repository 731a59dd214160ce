package com.quicksdk.notifier;

/** Stand-in for the channel SDK's payment callback, which the game registers with QuickSDK. */
public interface PayNotifier {

	void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams);

	void onCancel(String cpOrderId);

	void onFailed(String cpOrderId, String message, String trace);
}
