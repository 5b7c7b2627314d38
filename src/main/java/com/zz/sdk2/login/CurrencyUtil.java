package com.zz.sdk2.login;

import android.content.Context;
import android.util.Pair;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CurrencyUtil {
	/** Dialling codes of the countries the pay channels serve. */
	private static final Map<String, Integer> DIALLING_CODES = new HashMap<String, Integer>();
	static {
		// Pairs of country code and dialling code, read two at a time, so the array must keep an
		// even length.
		String[] codes = { "TH", "66", "ID", "62", "VN", "84", "MY", "60", "PH", "63", "SG", "65",
				"MM", "95", "KH", "855", "TW", "886", "HK", "852", "CN", "86", "US", "1" };
		for (int i = 0; i < codes.length; i += 2) {
			DIALLING_CODES.put(codes[i], Integer.valueOf(codes[i + 1]));
		}
	}

	/** "CUR_amount", e.g. "THB_50": the currency code, then the amount. */
	private static final Pattern PRICE_PATTERN = Pattern.compile("^([A-Za-z]{3})?_?(\\d+(?:\\.\\d+)?)?$");

	/** The currency's name in the app's language, or the code itself when it is unknown. */
	public static String getDisplayName(Context context, String currencyCode) {
		try {
			// Falls back to the default locale when the configuration has none; an unknown or null
			// code throws, and the code is returned.
			Locale locale = context.getResources().getConfiguration().locale;
			return Currency.getInstance(currencyCode).getDisplayName(locale != null ? locale : Locale.getDefault());
		} catch (Exception e) {
			return currencyCode;
		}
	}

	/** The country's dialling code (0 when unknown) and its currency code (null when unknown). */
	public static Pair<Integer, String> getCountryInfo(String countryCode) {
		// Upper-cased so "th" finds "TH"; null is looked up as "".
		String country = countryCode == null ? "" : countryCode.toUpperCase(Locale.US);
		Integer dialling = DIALLING_CODES.get(country);
		String currency = null;
		try {
			// A country without a currency, or an unknown one, throws and leaves currency null.
			currency = Currency.getInstance(new Locale("", country)).getCurrencyCode();
		} catch (Exception e) {
			// no currency for this country
		}
		return new Pair<Integer, String>(dialling != null ? dialling : 0, currency);
	}

	/**
	 * Reads a promotion code of the form "CUR_amount" (e.g. "THB_50"): first is the currency
	 * code, second the amount text; a part that is missing, or the whole for another form, is null.
	 */
	public static Pair<String, String> parsePriceInfo(String promoCode) {
		Matcher m = promoCode == null ? null : PRICE_PATTERN.matcher(promoCode.trim());
		if (m == null || !m.matches()) {
			return new Pair<String, String>(null, null);
		}
		// "thb_50" gives ("THB", "50"); "50" gives (null, "50").
		String currency = m.group(1) == null ? null : m.group(1).toUpperCase(Locale.US);
		return new Pair<String, String>(currency, m.group(2));
	}
}
