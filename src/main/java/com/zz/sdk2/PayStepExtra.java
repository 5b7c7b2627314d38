package com.zz.sdk2;

import java.util.HashMap;

/**
 * Data a successful pay step hands back, sent to the server as the channel's feedback.
 */
public class PayStepExtra {
	/**
	 * getParams returns this same map, so callers fill it in place.
	 */
	private final HashMap params = new HashMap();

	public HashMap getParams() {
		return params;
	}
}
