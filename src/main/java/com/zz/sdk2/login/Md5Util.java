package com.zz.sdk2.login;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Md5Util {

	/** Lower-case hex MD5 of the UTF-8 text; null for null. */
	public static String md5(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff gives 0..255 and %02x pads to two digits, so each byte is exactly two
				// characters; e.g. -1 gives "ff", 10 gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}

	public static String encryptPassword(String password) {
		return md5(password);
	}

	/**
	 * Adds "sign": the MD5 of the parameters sorted by name as "key=value" joined with "&amp;",
	 * followed by the app key. An earlier "sign" is not signed.
	 */
	public static void signParams(HashMap params, String appKey) {
		TreeMap<String, Object> sorted = new TreeMap<String, Object>();
		for (Object o : params.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			if (!"sign".equals(entry.getKey())) {
				// Keys are compared as strings, so the order is case-sensitive: "B" sorts before
				// "a".
				sorted.put(String.valueOf(entry.getKey()), entry.getValue());
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : sorted.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		// The app key follows the last pair with no separator; e.g. {b=2, a=1} and key K sign
		// md5("a=1&b=2K").
		params.put("sign", md5(sb.append(appKey).toString()));
	}
}
