package com.zz.sdk2.login;

import android.content.Context;

/**
 * Maps a resource id to the one to use at run time; the SDK's ids are its own, so they map to
 * themselves.
 */
public class ResourceUtil {
	public static int resolve(Context context, int resId) {
		// context is not read; every id, 0 too, comes back unchanged.
		return resId;
	}
}
