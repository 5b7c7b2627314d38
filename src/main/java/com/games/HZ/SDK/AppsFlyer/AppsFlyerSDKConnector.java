/*
 * Wraps the AppsFlyer tracking library behind static calls. Init stores the activity, hands the
 * device IMEI from SDKInfo and the Android ID to the shared AppsFlyerLib instance, then starts
 * tracking with the dev key. Every event helper builds an optional value map and passes it through
 * TrackEvent(String, Map), which reports it via AppsFlyerLib and logs the name. Init must run
 * before any event, because TrackEvent passes the stored activity to the library.
 */
package com.games.HZ.SDK.AppsFlyer;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.games.HZ.SDK.SDKInfo;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerSDKConnector {
    /**
     * When true, Log writes each tracked event name at error level under the AppsFlyerSDK tag.
     */
    private static boolean DEBUG = true;
    private static Activity s_activity = null;
    private static String appsFlyerDevKey = "YOUR_APPSFLYER_DEV_KEY";

    public static void Init(Activity activity)
    {
        // Kept so that every later TrackEvent call can pass this activity to the library.
        s_activity = activity;
        AppsFlyerLib.getInstance().setImeiData(SDKInfo.GetDeviceIMEI());
        String androidId = Settings.Secure.getString(s_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        AppsFlyerLib.getInstance().setAndroidIdData(androidId);
        AppsFlyerLib.getInstance().startTracking(s_activity.getApplication(), appsFlyerDevKey);
    }

    public static void TrackEvent(String eventName, Map<String, Object> eventValues)
    {
        AppsFlyerLib.getInstance().trackEvent(s_activity, eventName, eventValues);
        Log("TrackEvent:"+eventName);
    }

    public static void TrackEvent(String eventName)
    {
        // A null map reports the event with no values attached; the fixed-name helpers below use
        // this form.
        TrackEvent(eventName, null);
    }

    public static void RegisterEvent()
    {
        TrackEvent("af_complete_registration", null);
    }

    /**
     * Reports only revenue, with the currency fixed to TWD; a price of 4.99 is sent as af_revenue
     * 4.99 and af_currency TWD.
     */
    public static void PurchaseEvent(float price)
    {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", price);
        eventValue.put("af_currency", "TWD");
        TrackEvent("af_purchase", eventValue);
    }
    public static void PurchaseEvent(float price, String itemName, String type, String product_id)
    {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", price);
        // The item name is stored under the content type key, and the type argument becomes the
        // currency.
        eventValue.put("af_content_type", itemName);
        eventValue.put("af_currency", type);
        eventValue.put("af_content_id", product_id);
        TrackEvent("af_purchase", eventValue);
    }

    public static void LevelAchievedEvent(int level, int score)
    {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_level", level);
        eventValue.put("af_score", score);
        TrackEvent("af_level_achieved", eventValue);
    }

    public static void LoginEvent()
    {
        TrackEvent("af_login", null);
    }

    public static void TutorialEvent()
    {
        TrackEvent("af_tutorial_completion", null);
    }


    private static void Log(String str)
    {
        if(DEBUG)
        {
            Log.e("AppsFlyerSDK", str);
        }
    }
}
