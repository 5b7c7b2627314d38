// Stand-in for the engine's script interpreter helper: nothing to start without the engine.
package com.common;

import android.app.Activity;

public class EHelper {
	public static void InitEinterpreter(Activity activity) {
		System.out.println("EHelper.InitEinterpreter " + activity.getClass().getName());
	}
}
