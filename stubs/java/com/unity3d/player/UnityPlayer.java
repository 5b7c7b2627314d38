// Stand-in for the Unity engine's player view: no engine runs, it keeps the messages the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
	/** The activity that shows the player; read by reflection (getDeviceInfo). */
	public static Activity currentActivity;

	private static final List<String[]> messages = new ArrayList<String[]>();

	private final Bundle settings = new Bundle();

	public UnityPlayer(Context context) {
		super(context);
		if (context instanceof Activity) {
			currentActivity = (Activity) context;
		}
	}

	public Bundle getSettings() {
		return settings;
	}

	/** Keeps and prints what the SDK sends to a game object; tests read it with sentMessages(). */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		synchronized (messages) {
			messages.add(new String[] { gameObject, method, message });
		}
		System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
	}

	/** Every message sent so far, each {gameObject, method, message}. */
	public static List<String[]> sentMessages() {
		synchronized (messages) {
			return new ArrayList<String[]>(messages);
		}
	}

	public static void clearMessages() {
		synchronized (messages) {
			messages.clear();
		}
	}

	/** The engine's activity is gone once the player quits. */
	public void quit() {
		if (currentActivity == getContext()) {
			currentActivity = null;
		}
	}

	/**
	 * Does nothing here, while Unity's player pauses the engine.
	 */
	public void pause() {
	}

	public void resume() {
	}

	public void configurationChanged(Configuration newConfig) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	/** No game consumes input here, so the activity's own handling goes on. */
	public boolean injectEvent(KeyEvent event) {
		return false;
	}

	public boolean injectEvent(MotionEvent event) {
		return false;
	}
}
