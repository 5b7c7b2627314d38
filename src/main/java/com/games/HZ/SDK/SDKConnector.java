/*
 * Static bridge between the game engine and the SDK. Init stores the activity and context and
 * prepares the SDK manager and its config. The login and payment calls post messages from
 * short-lived threads to a CallbackHandler, which makes the SDK calls. Results and quit answers go
 * back to Unity through SendCallbackMessage as "type|content" strings. Several other calls return
 * fixed values, device data or the stored token, and the lifecycle hooks have empty bodies.
 */
package com.games.HZ.SDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;
import com.zz.sdk2.SDKManager;

public class SDKConnector {
	public static Context currentContext;
	public static Activity currentActivity;
	static SDKManager mSdkManager;
	/**
	 * Message ids that CallbackHandler compares against msg.what, so each must stay distinct.
	 */
	static int mLogin_ID = 0;
	static int mLogout_ID = 1;
	static int mQuit_ID = 2;
	static int mPay_ID = 3;
	/**
	 * Set by CallbackHandler on a successful login, and null until then.
	 */
	public static String token;
	/**
	 * Created during static initialisation with no Looper argument, so it is bound to the Looper
	 * of the thread that first initialises SDKConnector. The worker threads below only post to it,
	 * and handleMessage runs on that thread.
	 */
	private static Handler handler = new CallbackHandler();
		
	public static void Init(final Activity activity,final Context context) {
		currentActivity = activity;
		currentContext = context;

		// The settings go in before SDKManager starts, since its constructor sends the first request.
		SDKConfig.init();
		mSdkManager = SDKManager.getInstance(currentContext);
		// The unqualified SDKConfig above is this package's own class. This one is the SDK's
		// config object, changed only after the manager exists.
		com.zz.sdk2.SDKConfig config = mSdkManager.getConfig();
		config.setHotLine("0200000000");
		config.setServerEmail("support@mail.example");
		config.setPhoneChannel(false);
	}
	
	public static void HelpShift() {

	}
	
	//=======================================================
	//登录接口
	//=======================================================
	public static void Login() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The worker thread only posts the login id, and the SDK call itself happens in
				// CallbackHandler on the handler's thread.
				handler.sendEmptyMessage(mLogin_ID);
			}
		}).start();
	}
	
	
	//=======================================================
	//登出Callback
	//=======================================================
	public static void Logout() {
		new Thread(new Runnable() {
			@Override
			public void run() {
			
			}
		}).start();
	}
	
	
	
	//=======================================================
	//退出Callback
	//=======================================================
	public static void Quit(final boolean isQuit) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Answers Unity directly without going through the handler. True sends "6|null"
				// and false sends "7|null", because a null content is concatenated as the text
				// null.
				if(isQuit) {
					SendCallbackMessage(6, null);
				}
				else {
					SendCallbackMessage(7, null);
				}
			}
		}).start();	
	}
	
	
	//=======================================================
	//支付Callback
	//=======================================================
	public static void Pay(final String account, final String roleName, final String gameServerName, final String customMsg, final String prop) {
		// The order values travel in the message itself, because the handler reads them later,
		// so two Pay calls close together each keep their own values.
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.obtainMessage(mPay_ID, new String[] {account, roleName, gameServerName, customMsg, prop}).sendToTarget();
			}
		}).start();
	}

	
	public static void ShowNotice() {

	}

	public static void UserCenter() {

	}	

	public static void SetRegisterGameInfo(String roleID,String roleName,String roleLevel,String vipLevel,String serverID,
			String serverName,String fleetName,String createTime,String balance) {
		
	}
	
	public static void SetLoginGameInfo(String roleID,String roleName,String roleLevel,String vipLevel,String serverID,
			String serverName,String fleetName,String createTime,String balance,boolean isLogin) {
		
	}	
	

	public static void RoleLevelUp (String roleID,String roleName,String roleLevel,String vipLevel,String serverID,
			String serverName,String fleetName) {
		
	}	

	public static String GetChannelCode() {
		return "";
	}	

	public static String GetUID() {
		return "";
	}
	
	public static String GetTokenID() {
		return token;
	}	
	
	
	public static String GetPackageName() {
		String packageName = "";
		try {
			// Throws if currentActivity has not been set by Init, and the catch then leaves the
			// empty string.
			packageName = currentActivity.getPackageName();
		} catch (Exception e) {

		}
		return packageName;
	}
	
	
	@SuppressWarnings("finally")
	public static String GetDeviceInfo() {
		String MacAddress = "";
		try {
			WifiManager wifi = (WifiManager) currentActivity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			MacAddress = info.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Returning from finally makes the method return MacAddress in every case, which is
			// the empty string if any step threw. @SuppressWarnings("finally") silences the
			// compiler warning for that.
			return MacAddress;
		}
	}
	
	
	@SuppressWarnings("finally")
	public static String GetDeviceModel() {
		String model = "";
		try {

			model = Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return model;
		}
	}
	

	
	/**
	 * Joins callbackType and content with "|" and sends them to the SDKCallbackReceiver method of
	 * the _GameManager_ object. For example, type 1 with "{...}" gives "1|{...}".
	 */
	public static void SendCallbackMessage(Integer callbackType, String content) {
		UnityPlayer.UnitySendMessage("_GameManager_", 
				     "SDKCallbackReceiver", callbackType.toString() + "|" + content);
	}
	
	//********************************************
	public static void OnCreate(Activity activity) {
		// The activity serves as both the activity and the context.
		Init(activity, activity);				
	}
	
	public static void onStart() {

	}
	
	public static void onRestart() {

	}
	
	public static void onDestroy() {

	}
	
	public static void onPause() {

	}
	
	public static void onResume() {

	}
	
	public static void onStop() {

	}
	
	public static void onNewIntent(Intent intent) {

	}
	
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	public static void onConfigurationChanged(Configuration newConfig) {
		
	}

	public static void onWindowFocusChanged(boolean hasFocus) {
		
	}

	public static boolean dispatchKeyEvent(KeyEvent event) {
		return true;
	}

	public static void HideFloatButton() {
		
	}
	
}
