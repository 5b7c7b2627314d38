package com.zz.sdk2;

/**
 * Receives the prop id of the Google Play promotion open to the player, or null when there is
 * none.
 */
public interface IGooglePlayPromPropId {
	/**
	 * Called on the main thread by GooglePlayPromotion.getPromPropId.
	 */
	void onResult(String propId);
}
