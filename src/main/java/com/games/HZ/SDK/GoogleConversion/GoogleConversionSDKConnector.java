/*
 * Reports a single Google Ads conversion at startup through AdWordsConversionReporter. The other
 * event methods send nothing and only log their name while DEBUG is true.
 */
package com.games.HZ.SDK.GoogleConversion;

import android.app.Activity;
import android.util.Log;

import com.google.ads.conversiontracking.AdWordsConversionReporter;

public class GoogleConversionSDKConnector {
    private static boolean DEBUG = true;
    private static Activity s_activity = null;

    public static void Init(Activity activity)
    {
        s_activity = activity;
        // The conversion is reported with a value of 0.00, and the final false marks it as not
        // repeatable.
        AdWordsConversionReporter.reportWithConversionId(activity.getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "0.00", false);
    }

    public static void TrackEvent(String eventName)
    {

        Log("TrackEvent:"+eventName);
    }

    public static void RegisterEvent()
    {
        Log("RegisterEvent");
    }

    public static void PurchaseEvent()
    {
        Log("PurchaseEvent");
    }

    public static void TutorialEvent()
    {
        Log("TutorialEvent");
    }

    private static void Log(String str)
    {
        if(DEBUG)
        {
            Log.e("GoogleConversionSDK", str);
        }
    }
}
