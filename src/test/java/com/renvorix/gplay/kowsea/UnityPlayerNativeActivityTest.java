/*
 * Checks what creating the game activity sets up. It registers itself with UnityPlayer and
 * SDKInfo, places the Unity view as the first content child, starts the SDK with the app's key and
 * project id, which leads to a phone-switch request, and starts AppsFlyer and AdWords tracking.
 * Further tests cover the battery broadcast and closing the game. Each test gets its own GameRun.
 */
package com.renvorix.gplay.kowsea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.ViewGroup;

import com.appsflyer.AppsFlyerLib;
import com.games.HZ.SDK.SDKInfo;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.unity3d.player.UnityPlayer;
import com.zz.sdk2.R;
import com.zz.sdk2.SDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {
    private GameRun run;

    @Before
    public void setUp() throws Exception {
        run = new GameRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void createsUnityAndStartsTheSdkAndTrackers() {
        // Clears static tracker state first, so the assertions count only what this start did.
        AppsFlyerLib.getInstance().devKey = null;
        AdWordsConversionReporter.reports.clear();
        UnityPlayerNativeActivity game = run.startGame(null);
        assertSame(game, UnityPlayer.currentActivity);
        assertSame(game.mUnityPlayer, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(game, SDKInfo.currentActivity);
        assertEquals(game.getString(R.string.game_sdk_app_key), SDKManager.getAppKey(game));
        assertEquals(game.getString(R.string.game_sdk_project_id), SDKManager.getProjectId(game));
        assertTrue(run.server.paths().toString(), run.server.paths().contains("sdk/get_phone_switch"));
        assertEquals("YOUR_APPSFLYER_DEV_KEY", AppsFlyerLib.getInstance().devKey);
        assertEquals(1, AdWordsConversionReporter.reports.size());
    }

    @Test
    public void batteryBroadcastSetsTheLevel() {
        UnityPlayerNativeActivity game = run.startGame(null);
        // A level of 30 on a scale of 200 must be reported as 15, i.e. 30 × 100 / 200.
        game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200));
        // One pump lets the sticky broadcast reach the receiver the activity registered.
        run.runUntil(() -> true);
        assertEquals(15, SDKInfo.GetBatteryLevel());
    }

    @Test
    public void closingTheGameQuitsUnity() {
        // Built directly rather than through startGame. Destroying the activity must clear
        // UnityPlayer.currentActivity.
        Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().pause().stop().destroy();
        assertNull(UnityPlayer.currentActivity);
    }
}
