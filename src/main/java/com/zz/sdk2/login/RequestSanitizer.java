/*
 * Removes the __e_pm__ entry from request parameter maps.
 */
package com.zz.sdk2.login;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

class RequestSanitizer {
	private static final HashSet<String> sensitiveKeys = new HashSet<>();

	static {
		sensitiveKeys.add("loginName");
		sensitiveKeys.add("password");
		sensitiveKeys.add("newPassword");
		sensitiveKeys.add("nickName");
		sensitiveKeys.add("deviceNum");
	}

	/**
	 * When the key exists, logs the key set and returns a new map without it, leaving the original
	 * unchanged; otherwise returns the same map instance.
	 */
	public static HashMap stripPasswordParam(HashMap original) {
		Set<Map.Entry> sets = original.entrySet();
		Map.Entry pmEntry = null;
		for (Map.Entry entry : sets) {
			if ("__e_pm__".equals(entry.getKey())) {
				pmEntry = entry;
				break;
			}
		}

		if (pmEntry != null) {
			Logger.log("req-org:" + original.keySet());

			HashMap copy = new HashMap();
			copy.putAll(original);
			copy.remove(pmEntry.getKey());
			return copy;
		}
		return original;
	}
	public static void logJson(JSONObject root){
		
	}
}
