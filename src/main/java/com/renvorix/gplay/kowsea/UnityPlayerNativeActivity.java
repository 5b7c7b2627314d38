/*
 * Hosts the Unity player in a NativeActivity and wires the game's SDK connectors into its
 * lifecycle. onCreate sets up a fullscreen window without a title bar, with cutout and
 * navigation-bar handling. It then makes the UnityPlayer the content view and publishes the
 * activity through SDKInfo and s_instance. After that it starts SDKConnector, the alarm manager,
 * the AppsFlyer, Google conversion and Facebook connectors, and a battery receiver. Later
 * callbacks forward to SDKConnector. Pause, resume, destroy, configuration and focus also reach
 * the UnityPlayer, and every key, touch and generic motion event is injected into the player.
 */
package com.renvorix.gplay.kowsea;

import android.annotation.SuppressLint;
import android.app.NativeActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.EHelper;
import com.games.HZ.SDK.AppsFlyer.AppsFlyerSDKConnector;
import com.games.HZ.SDK.FBSDKConnector;
import com.games.HZ.SDK.GoogleConversion.GoogleConversionSDKConnector;
import com.games.HZ.SDK.MyAlarmManager;
import com.games.HZ.SDK.SDKConnector;
import com.games.HZ.SDK.SDKInfo;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerNativeActivity extends NativeActivity {
	/**
	 * Created in onCreate and used by every input override and lifecycle call below, so it is null
	 * until onCreate has run.
	 */
	protected UnityPlayer mUnityPlayer;
	private BatteryReceiver batteryReceiver;
	/**
	 * Public static handle to the running activity, assigned in onCreate right after EHelper is
	 * initialised.
	 */
	public static UnityPlayerNativeActivity s_instance = null;
	
	/**
	 * Runs once when the class is first loaded, so the native library is present before any
	 * onCreate.
	 */
	static 
	{
    	System.loadLibrary("unityEx");
	}
	
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState)
	{		
		EHelper.InitEinterpreter(this);
		s_instance = this;		
		
		// Window features must be requested before content is added, so this precedes
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		// Passing null stops NativeActivity from taking the window surface, leaving it to the
		// UnityPlayer view.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGBX_8888);

	    AdjusetDisplayCount();

		mUnityPlayer = new UnityPlayer(this);
        // The fullscreen flag is applied unless the player settings set hide_status_bar to false;
        // a missing key counts as true.
        if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        HideNavigationBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Re-hides the bars whenever the system UI visibility changes, for example after a
            // swipe brings them back.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    HideNavigationBar();
                }
            });
        }

		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		// Published before any connector starts, so the connector setup code below sees this
		// activity.
		SDKInfo.currentActivity = this;
		SDKInfo.currentContext = this;
		SDKConnector.OnCreate(this);

		MyAlarmManager.Init(this, this);

		AppsFlyerSDKConnector.Init(this);
		GoogleConversionSDKConnector.Init(this);
		FBSDKConnector.OnCreate(this, getApplicationContext());

		// The battery broadcast is sticky, so the receiver gets the current battery state at
		// registration as well as later changes.
		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver = new BatteryReceiver();
		// The receiver is unregistered in onDestroy.
		this.registerReceiver(batteryReceiver,batteryFilter);
	}
	
    protected void onStart()
    {
        super.onStart();
        SDKConnector.onStart();
    }
    
    // Quit Unity.
    protected void onDestroy()
    {
    	super.onDestroy();
		unregisterReceiver(batteryReceiver);
        SDKConnector.onDestroy();
    	mUnityPlayer.quit();
		FBSDKConnector.onDestroy();
    }
    
    // Pause Unity
    protected void onPause()
    {
    	super.onPause();
        SDKConnector.onPause();
    	mUnityPlayer.pause();
    }
    
    // Resume Unity
    protected void onResume()
    {
    	super.onResume();
        SDKConnector.onResume();
    	mUnityPlayer.resume();
    }

    protected void onRestart()
    {
        super.onRestart();
        SDKConnector.onRestart();
    }

	protected void onStop()
	{
		super.onStop();
		SDKConnector.onStop();
	}

    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        SDKConnector.onNewIntent(intent);
    }

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		SDKConnector.onActivityResult(requestCode, resultCode, data);
		FBSDKConnector.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Empty override: the super call is skipped, so no instance state is written into the bundle.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // SDKConnector sees the new configuration before the activity and the player apply it;
        // focus changes below follow the same order.
        SDKConnector.onConfigurationChanged(newConfig);
    	super.onConfigurationChanged(newConfig);
    	mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        SDKConnector.onWindowFocusChanged(hasFocus);
    	super.onWindowFocusChanged(hasFocus);
    	mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        SDKConnector.dispatchKeyEvent(event);
		// ACTION_MULTIPLE events (repeated keys or character strings) go straight to the player.
		// Other events take the normal path into onKeyDown and onKeyUp, which inject them too.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE) return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

    @Override
    public boolean onKeyUp (int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
	
    @Override
    public boolean onTouchEvent (MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event)
    {
    	return mUnityPlayer.injectEvent(event);
    }

	@SuppressLint("NewApi")
    public void AdjusetDisplayCount () {
	    // From Android P onward, lets the window extend into the short-edge cutout so the game
	    // fills notched screens.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams  lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    private void HideNavigationBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return;

        View v = this.getWindow().getDecorView();

        // Hides the status and navigation bars and lays content out as if they were absent, so the
        // view size stays the same when they reappear.
        int uiOpt = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        // Immersive sticky on KitKat and later shows the bars only briefly on a swipe; older
        // versions fall back to low-profile dimming.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOpt |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOpt |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        v.setSystemUiVisibility(uiOpt);
    }

	/**
	 * Permission results are dropped here and not forwarded to any connector.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
	}
	
}
