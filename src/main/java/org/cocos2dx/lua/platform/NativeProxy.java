/*
 * Bridges the Lua game scripts and the Android platform. Static methods called from Lua read
 * device, network, package and signing data, show embedded or external web pages, schedule alarms
 * and drive the QuickSDK init, login, payment and exit flows. Results that arrive later go back
 * through defaultCallback, which builds a JSON object from an event name, a code and a parameter
 * string and passes it to the one Lua function registered with registerScriptHandler. Every method
 * shares the static activity from setActivity, and most use it without a null check, so
 * setActivity must run first. The flags isinit and isinitIng let init, login and pay start
 * Sdk.init at most once at a time; only the init notifier installed by initSdk sets isinit or
 * clears isinitIng.
 */
package org.cocos2dx.lua.platform;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

public class NativeProxy {

	/**
	 * Activity shared by every method; it is the context for system services, the thread target
	 * for UI work and the argument to each SDK call.
	 */
	public static AppActivity _activity = null;
	/**
	 * Alarm counter: registerLocalNotification sends its current value as the "id" extra and the
	 * incremented value as the PendingIntent request code, so successive alarms get distinct
	 * PendingIntents.
	 */
	public static int count = 0;
	/**
	 * Id of the retained Lua function that receives every defaultCallback event; 0 means none is
	 * registered.
	 */
	private static int _luaFunctionId = 0;
	/**
	 * Set by the init notifier's onSuccess; when true, init, login and pay skip Sdk.init.
	 */
	private static boolean isinit = false;
	/**
	 * True from the moment an Sdk.init is posted until the init notifier reports success or
	 * failure, so repeated init, login or pay calls in between return without posting a second
	 * init.
	 */
	private static boolean isinitIng = false;
	/**
	 * Counts getAppVersion calls so the splash can be hidden on the third one.
	 */
	private static int s_getAppVersionCount = 0;
	/**
	 * Dismissed and cleared by the init-failure and login-success notifiers when it is showing.
	 */
	private static AlertDialog dialog;
	/**
	 * Full-screen container for embedded web views; openEmbedUrl attaches it to the decor view and
	 * closeEmbedUrl detaches it and sets it back to null.
	 */
	public static LinearLayout embedLayout;

	/**
	 * Set true on login or account-switch success, false on login cancel and on logout.
	 */
	private static Boolean isLogin = false;
	/**
	 * Product code and key below are the credentials passed to every Sdk.init call.
	 */
	private static String Product_Code = "YOUR_PRODUCT_CODE";
	private static String Product_Key = "YOUR_PRODUCT_KEY";
	/**
	 * Role data last built by updateInfo; pay hands whatever object is stored here to the payment
	 * call.
	 */
	private static GameRoleInfo roleInfo;
	/**
	 * Time in milliseconds of the last pay call that passed isValidHits; starts at 0, so the first
	 * call always passes.
	 */
	protected static long lastClickTime;

	/**
	 * Stores the activity and forwards onCreate to the SDK.
	 */
	public static void setActivity(AppActivity activity) {
		_activity = activity;
		Sdk.getInstance().onCreate(_activity);
	}

	/**
	 * Retains the Lua function through the bridge so it stays callable for later callbacks; an id
	 * of 0 is stored but not retained.
	 */
	public static void registerScriptHandler(int nFunID) {
		Log.v("cocos2d-x", "jv-NativeProxy:  registerScriptHandler");
		_luaFunctionId = nFunID;
		if (_luaFunctionId != 0) {
			Cocos2dxLuaJavaBridge.retainLuaFunction(_luaFunctionId);
		}
	}

	/**
	 * Overload with no argument; it only logs.
	 */
	public static  void registerScriptHandler() {
	    Log.v("cocos2d-x", "jv-NativeProxy:  registerScriptHandler222");
    }

	public static int getScriptHandler() {
		return _luaFunctionId;
	}

	/**
	 * Releases the retained function and zeroes the id, after which defaultCallback only logs "no
	 * lua callback found".
	 */
	public static void unregisterScriptHandler() {
		Log.v("cocos2d-x", "jv-NativeProxy:  unregisterScriptHandler");
		if (_luaFunctionId != 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(_luaFunctionId);
		}
		_luaFunctionId = 0;
	}

	/**
	 * Runs on the GL thread, where Lua is called. For example, defaultCallback("init", 1, "")
	 * delivers an object with event "init", ret 1 and param "". Since param is put as a string,
	 * JSON text passed in it reaches Lua as a quoted string inside the outer object. With no
	 * activity, the event is dropped.
	 */
	public static void defaultCallback(final String event, final int ret, final String param) {
		if(null == _activity) return;
		_activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Log.v("cocos2d-x", "callback running..");
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("event", event);
					jsonObj.put("ret", ret);
					jsonObj.put("param", param);

					Log.v("cocos2d-x", jsonObj.toString());

					// Checked when the runnable runs, not when it is posted, so a handler
					// unregistered in between receives nothing.
					if (_luaFunctionId != 0) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaFunctionId,jsonObj.toString());
					} else {
						Log.v("cocos2d-x", "no lua callback found");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns false when there is no activity or no active network, otherwise whether the active
	 * network is connected.
	 */
	public static boolean hasNetwork() {
		if (_activity != null) {
			// 获取网络连接管理器
			ConnectivityManager manager = (ConnectivityManager) _activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// 判断当前网络状态是否为连接状态
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null) {
				return info.isConnected();
			}
		}
		return false;
	}

	// //网络状态

	public static int getCurNetworkType() {

		// Returns -1 when nothing is connected, otherwise a ConnectivityManager type constant such
		// as TYPE_MOBILE (0) or TYPE_WIFI (1).
		ConnectivityManager connectivityManager = (ConnectivityManager) _activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		int networkType = -1;
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			networkType = activeNetInfo.getType();
		}

		Log.i("status", "statuswifi = " + networkType);

		return networkType;

	}

	/**
	 * 获得app占用多少内存
	 */
	public static int getUsedMemory() {
		long totalMemory = Runtime.getRuntime().totalMemory();// 获取当前分配的内存数
		Log.v("cocos2d-x", "totalMemory:" + totalMemory);
		// Runtime.totalMemory is the Java heap currently reserved, in bytes; dividing by 1024
		// gives KB, so 52,428,800 bytes returns 51200.
		return (int)(totalMemory / 1024);
	}

	public static void download(final String url) {
		if (_activity == null) {
			return;
		}
		// Downloader shows a dialog, so it is built on the UI thread.
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Downloader downloader = new Downloader(_activity,url);
				downloader.showDownloadDialog();
			}
		});
	}

	/**
	 * Shows a width x height web view centred on (centerX, centerY) in screen pixels by padding a
	 * full-screen layout around it.
	 */
	public static void openEmbedUrl(final String url, final int centerX, final int centerY, final int width, final int height) {
		Log.v("cocos2d-x", "jv-NativeProxy:  openEmbedUrl:");
		if (_activity == null) {
			return;
		}
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// The layout is reused between calls, so each further call adds one more WebView
				// to the same LinearLayout after the previous ones.
				if (embedLayout == null) {
					embedLayout = new LinearLayout(_activity); //创建中间添加webview的布局
				}

				DisplayMetrics mDisplayMetrics = new DisplayMetrics();
				_activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

				WebView webViewEmbedded = new WebView(_activity);
				WebSettings wSet = webViewEmbedded.getSettings();
				wSet.setJavaScriptEnabled(true);
				// Loads followed links in the same view and returns true, so navigation does not
				// go to another app.
				webViewEmbedded.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading( WebView view, String url) {
						view.loadUrl(url);
						return true;
					}
				});

				LinearLayout.LayoutParams webViewParam = new LinearLayout.LayoutParams(width, height); //设置webview的显示的布局width,height
				webViewEmbedded.setLayoutParams(webViewParam);
				embedLayout.addView(webViewEmbedded);

				// Padding fills the screen around the view: on a 1080x1920 screen, centre (540,
				// 960) and size 600x400 give left 240, top 760, right 1080-540-300 = 240 and
				// bottom 1920-960-200 = 760. Integer halving drops one pixel for odd sizes.
				embedLayout.setPadding(centerX - width / 2, centerY - height / 2, mDisplayMetrics.widthPixels - centerX - width / 2, mDisplayMetrics.heightPixels - centerY - height / 2);

				webViewEmbedded.loadUrl(url);

				ViewGroup rootView = (ViewGroup) _activity.getWindow().getDecorView(); //中间布局添加在activity根视图上
				// Attached only when it has no parent; on repeat calls it is already attached.
				if (embedLayout.getParent() == null) {
					rootView.addView(embedLayout);
				}
			}
		});
	}

	public static void closeEmbedUrl() {
		if (_activity == null) {
			return;
		}
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (embedLayout != null) {
					// Removing and nulling the layout drops every web view it holds, so the next
					// openEmbedUrl starts with a fresh layout.
					ViewGroup rootView = (ViewGroup) _activity.getWindow().getDecorView();  //从activity根视图移除中间布局
					rootView.removeView(embedLayout);
					embedLayout = null;
				}
			}
		});
	}

	public static String getDeviceType() {
		Log.v("cocos2d-x", "jv-NativeProxy:  getDeviceType:");
		return  DeviceUtils.getDeviceType();
	}

	public static String getDeviceMemory() {
		Log.v("cocos2d-x", "jv-NativeProxy:  getDeviceMemory:");
		// DeviceUtils receives the activity as its context; getDeviceId below does the same.
		return  DeviceUtils.getTotalMemory(_activity);
	}

	public static String getDeviceCpu() {
		Log.v("cocos2d-x", "jv-NativeProxy:  getDeviceCpu:");
		return  DeviceUtils.getCurCpuFreq();
	}

	public static String getDeviceId() {
		Log.v("cocos2d-x", "jv-NativeProxy:  getDeviceId:");
		return  DeviceUtils.getDeviceId(_activity);
	}

	/**
	 * Ends the process with no SDK exit flow: finish, then System.exit.
	 */
	public static void onExitGameDirect() {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_activity.finish();
				System.exit(0);
			}
		});
	}

	/**
	 * Goes through onBackPressed, so the user sees an exit confirmation before the SDK exit.
	 */
	public static void onExitGame() {
		onBackPressed();
		Log.d("cocos2d-x","NativeProxy onExitGame");
	}

	/**
	 * Returns the MD5 of the bytes as lowercase hex, two characters per digest byte with the high
	 * nibble first, so 16 bytes give 32 characters and a byte 0xA3 gives "a3". Shifting a byte
	 * promotes it to a sign-extended int, and the & 0xf keeps only one nibble. Returns "" if MD5
	 * is not available.
	 */
	private final static String getMessagePlatformShader(byte[] byteStr) {
		char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(byteStr);

			byte[] md = mdTemp.digest();
			int j = md.length;
			char[] str = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns the package's signing certificates from GET_SIGNATURES, or null for a null or empty
	 * name or a package that is not installed.
	 */
	private static Signature[] getRawPlatformShader(Context context, String packageName) {
		if (packageName != null && packageName.length() != 0) {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = null;

			try {
				packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}

			return packageInfo == null ? null : packageInfo.signatures;
		} else {
			return null;
		}
	}

	/**
	 * Concatenates a 32-character MD5 hex string per signing certificate of this app: one signer
	 * gives 32 characters, two give 64, none gives "".
	 */
	public static String getPlatformShader() {
		String packageName = _activity.getPackageName();
		Signature[] signatures = getRawPlatformShader(_activity, packageName);
		String result = "";
		if (signatures != null && signatures.length != 0) {
			Signature[] signatureArray = signatures;
			int length = signatures.length;

			for (int i = 0; i < length; ++i) {
				Signature signature = signatureArray[i];
				result = result + getMessagePlatformShader(signature.toByteArray());
			}
		}

		return result;
	}

	/**
	 * Schedules the app's launch intent 100 ms ahead through AlarmManager, then ends the process;
	 * the alarm is held by the system, so the launch still fires. FLAG_CANCEL_CURRENT replaces any
	 * pending intent with the same request code.
	 */
	public static void restartGameActivity() {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PackageManager pm = _activity.getPackageManager();
				if (pm == null) return;
				Intent launchIntent = pm.getLaunchIntentForPackage(_activity.getPackageName());
				if (launchIntent == null) return;
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pendingIntent = PendingIntent.getActivity(_activity, 22334411, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager alarmManager = (AlarmManager) _activity.getSystemService(Context.ALARM_SERVICE);
				alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
				System.exit(0);
			}
		});
	}
	/**
	 * delay is in seconds: 3600 schedules the alarm for now plus 3,600,000 ms. The multiplication
	 * is done in int, so a delay above 2,147,483 seconds wraps before it is added to the long
	 * time.
	 */
	public static void registerLocalNotification(int delay, String msg) {
		AlarmManager am = (AlarmManager) _activity.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(_activity, AlarmReceiver.class);
		intent.putExtra("msg", msg);
		intent.putExtra("id", count);
		// Each alarm gets a request code one higher than the last, so a new alarm does not replace
		// an earlier one; AlarmReceiver gets the message and id as extras.
		PendingIntent sender = PendingIntent.getBroadcast(_activity, ++count, intent, 0);
		Calendar calendar = Calendar.getInstance();
		long systime = calendar.getTimeInMillis() + delay * 1000;
		am.set(AlarmManager.RTC, systime, sender);
	}

	public static void unregisterAllLocalNotifications() {
		count = 1;
		// cancelAll removes the notifications this app has already posted; count goes back to 1
		// first.
		NotificationManager nm = (NotificationManager) _activity.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

	public static boolean isPackageNameExist(String pkgName) {
		try {
			// A package that is not installed throws NameNotFoundException and yields false.
			PackageInfo info = _activity.getPackageManager().getPackageInfo(pkgName, 0);
			if (info != null) {
				return true;
			} else {
				return false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Hands the URI to whichever activity handles ACTION_VIEW for it.
	 */
	public static void openURL(final String uri) {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
			}
		});
	}

	public static String getAppVersion() {
		// Compares the value before the increment: the calls see 0, 1, then 2, so the splash is
		// hidden on the third call only.
		if(2 == s_getAppVersionCount++){
			AppActivity.hideSplash();
		}
		PackageInfo packageInfo = null;
		try {
			packageInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = "";
		// Stays "" when the package lookup throws.
		if (packageInfo != null) {
			version = packageInfo.versionName;
		}
		Log.v("cocos2d-x", "jv-NativeProxy:  getAppVersion:" + version);
		return version;
	}

	public static String getPackageName() {
		String packageName = _activity.getPackageName();
		Log.v("cocos2d-x", "jv-NativeProxy:  getPackageName:" + packageName);
		return packageName;
	}

	public static void requestPermission() {
		// Request code 0 is the one onRequestPermissionsResult handles.
		ActivityCompat.requestPermissions(_activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
	}

	public static void bindUser() {

	}

	/**
	 * Installs the SDK notifiers that turn SDK results into defaultCallback events: "init",
	 * "login" and "logout".
	 */
	public static void initSdk() {

		QuickSDK.getInstance()
				.setInitNotifier(new InitNotifier() {

					@Override
					public void onFailed(String message, String trace) {
						isinitIng = false;
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
						// Failure reports ret 0 and clears isinitIng, so the next init, login or
						// pay posts Sdk.init again.
						defaultCallback("init", 0, "");
						System.out.println("初始化失败");
					}

					@Override
					public void onSuccess() {
						isinit = true;//初始化成功
						isinitIng = false;

						// Success is reported after 1 s from a Timer thread; defaultCallback then
						// moves the call to the GL thread.
						Timer time = new Timer();
						time.schedule(new TimerTask() {
							@Override
							public void run() {
								defaultCallback("init", 1, "");
							}
						}, 1000);

					}
				}) // 设置 初始化的回调
				.setLoginNotifier(new LoginNotifier() {

					@Override
					public void onFailed(String message, String trace) {
						defaultCallback("login", 0, "");
					}

					@Override
					public void onSuccess(UserInfo userInfo) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}

						if (userInfo != null) {
							isLogin = true;

							// The param carries sessionid (token), status "1", accountid (UID) and
							// customstring (user name), each quoted as a JSON string.
							defaultCallback("login",
									1,
									"{"
											+ "\"sessionid\":"+JSONObject.quote(userInfo.getToken())
											+",\"status\":\"1\",\"accountid\":"
											+ JSONObject.quote(userInfo.getUID()) + ",\"customstring\":"
											+ JSONObject.quote(userInfo.getUserName()) +"}");
						}

					}

					@Override
					public void onCancel() {
						// A cancelled login is reported to Lua as "logout" with ret 1.
						defaultCallback("logout", 1, "");
						isLogin = false;
					}
				}) // 设置登录的回调
				.setLogoutNotifier(new LogoutNotifier() {

					@Override
					public void onFailed(String message, String trace) {
					}

					@Override
					public void onSuccess() {

						defaultCallback("logout", 1, "");
					}

				}) // 设置注销的回调
				.setSwitchAccountNotifier(new SwitchAccountNotifier() {

					@Override
					public void onFailed(String message, String trace) {
					}

					
					/**
					 * 切换成功回调
					 */
					@Override
					public void onSuccess(UserInfo userInfo) {

						// An account switch is reported as "logout" followed by "login" with the
						// new user's token, UID and name, so Lua handles it as a fresh login.
						if (userInfo != null) {
							defaultCallback("logout", 1, "");
							isLogin = true;

							defaultCallback("login",
									1,
									"{"
											+ "\"sessionid\":"+JSONObject.quote(userInfo.getToken())
											+",\"status\":\"1\",\"accountid\":"
											+ JSONObject.quote(userInfo.getUID()) + ",\"customstring\":"
											+ JSONObject.quote(userInfo.getUserName()) +"}");
						}
					}

					@Override
					public void onCancel() {
					}

					
				}) // 设置切换帐号的回调
				.setPayNotifier(new PayNotifier() {

					@Override
					public void onFailed(String cpOrderId, String message, String trace) {

					}

					@Override
					public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
						_activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}
						});
					}

					@Override
					public void onCancel(String cpOrderId) {

					}
				}) // 设置支付的回调
				.setExitNotifier(new ExitNotifier() {
					@Override
					public void onFailed(String message, String trace) {

					}

					// After the SDK exit succeeds, the activity is finished and the process ends.
					@Override
					public void onSuccess() {
						_activity.finish();
						System.exit(0);
					}
				}); // 退出的回调
	}

	public static void init() {
		System.out.println("initSdk ----> ");
		try{
			// All three permissions must be granted; if any is missing, Lua gets
			// "request_permissions" and can call requestPermission. An exception here sends the
			// same event.
			int  hasReadPhonePermission =  ContextCompat.checkSelfPermission(_activity, Manifest.permission.READ_PHONE_STATE);
			int  hasWriteStoragePermission =  ContextCompat.checkSelfPermission(_activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int  hasReadStoragePermission =  ContextCompat.checkSelfPermission(_activity, Manifest.permission.READ_EXTERNAL_STORAGE);
			if (hasReadPhonePermission == PackageManager.PERMISSION_GRANTED && hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED && hasReadStoragePermission == PackageManager.PERMISSION_GRANTED) {
				//有读取手机状态的权限, 可以进行初始化
				//结果写回调函数
				defaultCallback("request_permissions_sucess", 1, "{}");
				// Already initialised: "init" is replayed after 1 s so the Lua flow does not
				// change.
				if (isinit) {
					Timer time = new Timer();
					time.schedule(new TimerTask() {
						@Override
						public void run() {
							defaultCallback("init", 1, "");
						}
					}, 1000);
				} else {
					// An init already in flight is not posted twice; its notifier will report the
					// result.
					if (isinitIng) {
						return;
					}
					isinitIng = true;
					_activity.runOnUiThread(
							new Runnable() {
								@Override
								public void run() {

									Sdk.getInstance()
										.init(_activity, Product_Code, Product_Key);
								}
							});
				}
			}else{
				//无读取手机状态的权限, 回调进行权限的获取
				//结果写回调函数
				defaultCallback("request_permissions", 1, "{}");
			}
		}catch (Exception e){
			defaultCallback("request_permissions", 1, "{}");
		}
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

            }});
		System.out.println("================init");
	}
	
	public static void test() {
		System.out.println("================test");
	}

	/**
	 * Before init succeeds, this only starts Sdk.init (or returns if one is in flight) and shows
	 * no login; Lua has to call login again after the "init" event.
	 */
	public static void login() {

		if (isinit) {
			_activity.runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
					User.getInstance().login(_activity);
				}
			});
			
		} else {
			if (isinitIng) {
				return;
			}
			isinitIng = true;
			_activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Sdk.getInstance().init(_activity,
							Product_Code, Product_Key);
				}
			});
		}
	}

	public static void logout() {
		System.out.println("================logout");
		// The flag is cleared at once; the "logout" event comes later from the logout notifier.
		isLogin = false;
		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				User.getInstance().logout(_activity);
			}
		});
	}

	/**
	 * Only some arguments reach GameRoleInfo; party id, party role name, profession id and name
	 * and the friend list are set to fixed values. sceneValue "1" passes true as the last SDK
	 * argument, any other value false, and a null sceneValue throws inside the UI runnable.
	 */
	public static void updateInfo(final String extends0, final String gameRoleId, final String partyName, final String vipLevel, final String serverName, final String gameUserLevel, final String serverId, final String gameRoleName, final String extends1, final String gameRoleGender, final String professionId, final String friendlist, final String gameBalance, final String guildName, final String roleCTime, final String gameRolePower, final String sceneValue) {
		roleInfo = new GameRoleInfo();
		roleInfo.setServerID(serverId);
		roleInfo.setServerName(serverName);
		roleInfo.setGameRoleName(gameRoleName);
		roleInfo.setGameRoleID(gameRoleId);

		roleInfo.setGameBalance(gameBalance);
		roleInfo.setVipLevel(vipLevel);

		roleInfo.setGameUserLevel(gameUserLevel);
		roleInfo.setPartyName(partyName);
		//游戏角色创建时间
		roleInfo.setRoleCreateTime(roleCTime);
		roleInfo.setPartyId("1000");
		//角色性别
		roleInfo.setGameRoleGender(gameRoleGender);
		//设置角色战力
		roleInfo.setGameRolePower(gameRolePower);
		// The party role id reuses the game role id.
		roleInfo.setPartyRoleId(gameRoleId);
		//用户在帮派的等级(必须传)
		roleInfo.setPartyRoleName("帮主");
		//设置角色职业Id
		roleInfo.setProfessionId("38");
		//设置角色职业名称
		roleInfo.setProfession("无间道");
		//设置好友关系
		roleInfo.setFriendlist("无");
		
		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Reads the static field when the runnable runs, so if updateInfo is called again
				// before then, the newer role object is sent.
				User.getInstance().setGameRoleInfo(_activity,

						roleInfo, sceneValue.equals("1"));

			}
		});
		
		System.out.println("================updateInfo" + roleInfo);

	}

	/**
	 * Accepts a call only if more than 3000 ms have passed since the last accepted one; rejected
	 * calls do not move the window. Accepted at 10,000 ms, a call at 12,000 is rejected and one at
	 * 13,001 is accepted.
	 */
	protected static boolean isValidHits(){
		long currentTime = System.currentTimeMillis();
		if ( (currentTime - lastClickTime) > 3000){
			lastClickTime = currentTime;
			return true;
		}
		return false;
	}
	/**
	 * The throttle runs first, so a call that only starts init still uses up the 3-second window.
	 * price must be an integer string: "600" sets both amount and unit price to 600 with count 1,
	 * while "6.00" throws NumberFormatException from pay.
	 */
	public static void pay(final String cpOrderId, final String text, final String price, final String productName, final String callBackUrl, final String productId) throws RemoteException {

		if (!isValidHits())
			return;

		if (isinit) {

			final OrderInfo order = new OrderInfo();
			order.setCpOrderID(cpOrderId);
			order.setGoodsName(productName);
			order.setCount(1); // 购买数量
			order.setAmount(Integer.parseInt(price)); // 支付金额
			order.setGoodsID(productId);
			order.setGoodsDesc(productName);
			order.setPrice(Integer.parseInt(price)); // 单价
			order.setExtrasParams(callBackUrl);

			_activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Payment.getInstance().pay(_activity, order, roleInfo);
				}
			});
		} else {
			if (isinitIng) {
				return;
			}
			isinitIng = true;
			_activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Sdk.getInstance().init(_activity,
							Product_Code, Product_Key);
				}
			});
		}
	}

	/**
	 * Same as onExitGame, without the log line.
	 */
	public static void exit() {
		onBackPressed();
	}
	/**
	 * Ends the process on the main thread with no confirmation and no SDK exit.
	 */
	public static void exit_final() {
		System.out.println("================exit_final");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
		_activity.finish();
		System.exit(0);
            }
        });

	}

	/**
	 * Only request code 0, the one requestPermission uses, is handled. grantResults[0] is
	 * READ_PHONE_STATE, first in that array. A denial or an interrupted request (empty results)
	 * sends nothing to Lua.
	 */
	public static void  onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode){
			case 0:{
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					//获取手机状态的权限
					defaultCallback("request_permissions_sucess", 1, "{}");
				}
			}
		}
	}

	/**
	 * These lifecycle methods forward the matching Activity callbacks to the SDK with the shared
	 * activity; only onDestroy checks it for null.
	 */
	public static void onStart() {
		Sdk.getInstance().onStart(_activity);
	}
	
	public static void onRestart() {
		Sdk.getInstance().onRestart(_activity);
	}

	public static void onResume() {
		Sdk.getInstance().onResume(_activity);
	}

	public static void onPause() {
		Sdk.getInstance().onPause(_activity);
	}

	public static void onStop() {
		Sdk.getInstance().onStop(_activity);
	}
	
	public static void onDestroy() {
		if (_activity != null) {
			Sdk.getInstance().onDestroy(_activity);
		}
	}
	
	public static void onNewIntent(Intent newIntent) {
		Sdk.getInstance().onNewIntent(newIntent);
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Sdk.getInstance().onActivityResult( _activity,
				requestCode, resultCode, data);
	}

	/**
	 * If the SDK shows its own exit dialog, Sdk.exit is called directly; otherwise a local
	 * confirmation is shown first, and only its positive button calls Sdk.exit. Cancel just closes
	 * the dialog.
	 */
	public static void onBackPressed() {

		if (_activity == null) {
			return;
		}
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (QuickSDK.getInstance().isShowExitDialog()) {

					Sdk.getInstance().exit(_activity);// 主动退出游戏，在此调起退出框，
				} else {
					new AlertDialog.Builder(_activity).setTitle("退出")
							.setMessage("是否退出游戏?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {


								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Sdk.getInstance().exit(_activity);// 主动退出游戏，在此调起退出框，
								}
							}).setNegativeButton("取消", null).show();
				}
			}
		});
	}
}
