// Stand-in for Facebook's activity-result router: no Facebook screen is ever started, so no result is its own.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	/**
	 * Always false here, while Facebook's manager hands results to its registered callbacks and
	 * returns true for its own.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
