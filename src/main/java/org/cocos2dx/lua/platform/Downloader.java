/*
 * The dialog is created on the caller's thread before the worker starts, so download always finds
 * it set. The worker's last step, posted to the UI thread, is the only place that closes it.
 */
package org.cocos2dx.lua.platform;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a package over HTTP under a progress dialog, into the app's external files folder,
 * then opens Android's installer on it. A failure closes the dialog and is told with a Toast.
 */
public class Downloader {

	private final Activity activity;
	private final String url;
	private ProgressDialog dialog;

	public Downloader(Activity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	public void showDownloadDialog() {
		dialog = new ProgressDialog(activity);
		dialog.setTitle("正在下载");
		dialog.setMessage("请稍候...");
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(100);
		// The user can't dismiss the dialog, so it stays until the worker reports back.
		dialog.setCancelable(false);
		dialog.show();
		// Android forbids network access on the main thread, so the transfer runs on its own
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		File file = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Any status but 200 becomes an IOException and so a failed download, for example the
			// 404 that the tests provoke.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			// This is -1 when the server sends no length, and then the bar stays at 0 until the
			// dialog closes.
			long length = connection.getContentLengthLong();
			// The file is named after the URL's last path segment, and a query such as ?missing is
			// not part of the name. A URL with no path segment gives null here, File then throws,
			// and that also ends as a failure.
			file = new File(activity.getExternalFilesDir(null), Uri.parse(url).getLastPathSegment());
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				long done = 0;
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					// Example: a 17-byte body read in one go makes done 17 and progress 17 * 100 /
					// 17 = 100.
					if (length > 0) {
						// ProgressBar moves itself to the UI thread.
						dialog.setProgress((int) (done * 100 / length));
					}
				}
			}
		} catch (Exception e) {
			Log.v("cocos2d-x", "jv-Downloader: download failed: " + e);
			// Clearing file makes the UI step below treat every exception as a failure.
			file = null;
		}
		final File apk = file;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
				if (apk == null) {
					Toast.makeText(activity, "下载失败，请检查网络后重试", Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		});
	}
}
