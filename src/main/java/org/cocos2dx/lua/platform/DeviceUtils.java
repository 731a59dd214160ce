/*
 * Reads each device fact on demand from Build, ActivityManager, sysfs or Settings.Secure, and
 * keeps nothing between calls.
 */
package org.cocos2dx.lua.platform;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device facts for NativeProxy's getDeviceType, getDeviceMemory, getDeviceCpu and getDeviceId.
 */
public class DeviceUtils {

	public static String getDeviceType() {
		return Build.MODEL;
	}

	/** Total RAM, as a readable size such as "2.00 GB". */
	public static String getTotalMemory(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		manager.getMemoryInfo(info);
		// totalMem is in bytes, and formatFileSize turns it into short text whose units and
		// wording follow the Android version and locale.
		return Formatter.formatFileSize(context, info.totalMem);
	}

	/** The first CPU's current frequency in kHz, or "N/A" when it can't be read. */
	public static String getCurCpuFreq() {
		try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"))) {
			// An empty file makes readLine return null, and trim then throws. That case, a missing
			// file and a refused read all land in the catch and give N/A.
			return reader.readLine().trim();
		} catch (Exception e) {
			return "N/A";
		}
	}

	/** The device's Android ID (Settings.Secure.ANDROID_ID). */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
