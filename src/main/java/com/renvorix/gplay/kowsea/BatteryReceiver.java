package com.renvorix.gplay.kowsea;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.games.HZ.SDK.SDKInfo;

/**
 * Receives ACTION_BATTERY_CHANGED and hands the charge, as a percentage of the scale, to SDKInfo.
 */
public class BatteryReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// A missing level (-1) or a zero scale is skipped. Example: level 45 of scale 50 gives 90,
		// and integer division rounds down.
		if (level >= 0 && scale > 0) {
			SDKInfo.SetBatteryLevel(level * 100 / scale);
		}
	}
}
