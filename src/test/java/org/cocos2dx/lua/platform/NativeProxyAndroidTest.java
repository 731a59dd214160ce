/*
 * Checks NativeProxy's Android-only paths against Robolectric's shadows: network state, memory and
 * device facts, the download and installer hand-off, embedded web views, links, the certificate
 * digest, local notifications and package lookups. Each test first sets the shadowed service's
 * state and then reads it back through NativeProxy.
 */
package org.cocos2dx.lua.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** What NativeProxy does through Android alone. */
public class NativeProxyAndroidTest extends GameTestBase {

	@Test
	public void networkIsSeenOnlyWhenConnected() {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network counts as no network, and the type is then -1. A connected Wi-Fi
		// network gives TYPE_WIFI.
		shadowOf(manager).setActiveNetworkInfo(null);
		assertFalse(NativeProxy.hasNetwork());
		assertEquals(-1, NativeProxy.getCurNetworkType());
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(NativeProxy.hasNetwork());
		assertEquals(ConnectivityManager.TYPE_WIFI, NativeProxy.getCurNetworkType());
	}

	@Test
	public void usedMemoryIsTheHeapInKiB() {
		long kib = Runtime.getRuntime().totalMemory() / 1024;
		// The heap's size changes between the two reads, so any value within half of it passes.
		// With 65536 KiB, anything from 32769 to 98303 passes.
		assertTrue(Math.abs(NativeProxy.getUsedMemory() - kib) < kib / 2);
	}

	@Test
	public void deviceInfoComesFromDeviceUtils() throws Exception {
		ShadowBuild.setModel("MI 9");
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 3L << 30 is 3221225472 bytes. The expected text comes from Formatter itself because its
		// wording depends on the Android version and locale.
		memory.totalMem = 3L << 30;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		assertEquals("MI 9", NativeProxy.getDeviceType());
		assertEquals(Formatter.formatFileSize(activity, 3L << 30), NativeProxy.getDeviceMemory());
		File freq = new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
		// The sysfs file is read from the machine running the test, so the expectation depends on
		// whether that file can be read there.
		assertEquals(freq.canRead() ? Files.readString(freq.toPath()).trim() : "N/A", NativeProxy.getDeviceCpu());
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a1e07b3d468");
		assertEquals("5f2c9a1e07b3d468", NativeProxy.getDeviceId());
	}

	private Intent waitForDownload() throws InterruptedException {
		// Polls up to 100 rounds of 50 ms, about five seconds, and stops early once a Toast
		// exists, which means the download failed. Each round, idle runs the worker's posted UI
		// step.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			idle();
			// peek leaves the intent in place and get then takes it, so a later call won't see the
			// same installer again.
			if (shadowOf(activity).peekNextStartedActivity() != null) {
				return shadowOf(activity).getNextStartedActivity();
			}
		}
		return null;
	}

	@Test
	public void downloadFetchesTheFileAndOpensTheInstallerOrTellsTheFailure() throws Exception {
		byte[] apk = "not really an apk".getBytes();
		// Port 0 lets the system pick a free port, which is read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game.apk", exchange -> {
			// A query string turns the answer into 404 while the same body is still sent, so only
			// the status decides the failure.
			exchange.sendResponseHeaders(exchange.getRequestURI().getQuery() == null ? 200 : 404, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
			NativeProxy.download(url);
			Intent installer = waitForDownload();
			assertEquals(Intent.ACTION_VIEW, installer.getAction());
			assertEquals("application/vnd.android.package-archive", installer.getType());
			assertTrue((installer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			// The file lands in the app's external files folder, named after the URL's last path
			// segment.
			assertEquals(new File(activity.getExternalFilesDir(null), "game.apk"), new File(installer.getData().getPath()));
			assertEquals("not really an apk", new String(Files.readAllBytes(Paths.get(installer.getData().getPath()))));
			assertNull(ShadowToast.getTextOfLatestToast());

			// ?missing keeps the same path but gets 404. The Toast was still unset, so
			// waitForDownload runs until the failure Toast appears and then returns null.
			NativeProxy.download(url + "?missing");
			assertNull(waitForDownload());
			assertEquals("下载失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void embedUrlPlacesWebViewsAtTheCentreAndCloses() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Read as centre x 160, centre y 200, width 100 and height 80, these arguments give the
		// paddings checked below: left 160 - 100/2 = 110, top 200 - 80/2 = 160, right the screen
		// width less 110 + 100, and bottom the height less 160 + 80.
		NativeProxy.openEmbedUrl("http://127.0.0.1/a", 160, 200, 100, 80);
		// A second open adds to the same layout rather than replacing it, so two web views are
		// expected and the first still shows /a.
		NativeProxy.openEmbedUrl("http://127.0.0.1/b", 160, 200, 100, 80);
		assertEquals(activity.getWindow().getDecorView(), NativeProxy.embedLayout.getParent());
		assertEquals(2, NativeProxy.embedLayout.getChildCount());
		WebView web = (WebView) NativeProxy.embedLayout.getChildAt(0);
		assertEquals(100, web.getLayoutParams().width);
		assertEquals(80, web.getLayoutParams().height);
		assertEquals("http://127.0.0.1/a", shadowOf(web).getLastLoadedUrl());
		assertEquals(110, NativeProxy.embedLayout.getPaddingLeft());
		assertEquals(160, NativeProxy.embedLayout.getPaddingTop());
		assertEquals(metrics.widthPixels - 210, NativeProxy.embedLayout.getPaddingRight());
		assertEquals(metrics.heightPixels - 240, NativeProxy.embedLayout.getPaddingBottom());
		LinearLayout layout = NativeProxy.embedLayout;
		// Closing takes the layout off the decor view and clears the static.
		NativeProxy.closeEmbedUrl();
		assertNull(layout.getParent());
		assertNull(NativeProxy.embedLayout);
	}

	@Test
	public void openUrlStartsAViewIntent() {
		NativeProxy.openURL("https://example.org/news");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.org/news"), intent.getData());
	}

	@Test
	public void platformShaderIsTheMd5OfEachCertificate() throws Exception {
		// With no signatures installed the result is empty.
		assertEquals("", NativeProxy.getPlatformShader());
		PackageManager pm = activity.getPackageManager();
		PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
		// Two made-up signatures. MD5 gives 16 bytes, or 32 hex digits, for each, so the pair
		// gives 64, joined in signature order with lower-case digits such as ff for 0xff.
		info.signatures = new Signature[] {new Signature(new byte[] {1, 2, (byte) 0xff}), new Signature("cafe")};
		shadowOf(pm).installPackage(info);
		StringBuilder expected = new StringBuilder();
		for (Signature signature : info.signatures) {
			for (byte b : MessageDigest.getInstance("MD5").digest(signature.toByteArray())) {
				expected.append(String.format("%02x", b));
			}
		}
		assertEquals(64, expected.length());
		assertEquals(expected.toString(), NativeProxy.getPlatformShader());
	}

	@Test
	public void localNotificationsAreScheduledPostedAndCleared() {
		long now = System.currentTimeMillis();
		// Delays are in seconds: 60 puts the first alarm about 60000 ms from now, which is checked
		// within five seconds.
		NativeProxy.registerLocalNotification(60, "体力已满");
		NativeProxy.registerLocalNotification(120, "再来");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		ShadowAlarmManager.ScheduledAlarm first = scheduled.get(0);
		assertTrue(Math.abs(first.getTriggerAtMs() - now - 60_000) < 5_000);
		// Intents that differ only in extras count as equal, so distinct request codes are what
		// keep the second PendingIntent from matching the first.
		assertNotEquals(shadowOf(first.operation).getRequestCode(), shadowOf(scheduled.get(1).operation).getRequestCode());
		Intent broadcast = shadowOf(first.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());
		assertEquals("体力已满", broadcast.getStringExtra("msg"));
		// The first alarm gets id 0.
		assertEquals(0, broadcast.getIntExtra("id", -1));

		// Sending the saved broadcast takes the place of the alarm firing, and idle delivers it to
		// AlarmReceiver.
		activity.sendBroadcast(broadcast);
		idle();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		Notification notification = shadowOf(nm).getNotification(0);
		assertEquals("体力已满", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The title is the app's label as this build declares it.
		assertEquals("游戏", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// Clearing the alarms also removes notifications that are already posted.
		NativeProxy.unregisterAllLocalNotifications();
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void packagesAndAppInfo() {
		// The app's own package counts as installed, and an unknown name does not.
		assertTrue(NativeProxy.isPackageNameExist("org.cocos2dx.lua"));
		assertFalse(NativeProxy.isPackageNameExist("com.example.none"));
		assertEquals("org.cocos2dx.lua", NativeProxy.getPackageName());
	}
}
