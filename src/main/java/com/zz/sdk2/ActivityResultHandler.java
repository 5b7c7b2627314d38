package com.zz.sdk2;

import android.content.Intent;

/**
 * Receives the results of activities a pay step starts. A BaseActivity offers each result to the
 * handlers it tracks until one returns true.
 */
public interface ActivityResultHandler {
	/**
	 * Return true once the result is handled; later handlers then never see it.
	 */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
