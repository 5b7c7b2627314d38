package com.zz.sdk2.login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * The SDK's settings: those the game sets through SDKManager live in static fields, those that
 * take a Context are kept in the app's preferences; plus device ids, formatting and messages.
 */
public class PrefsUtil {
	private static final String PREFS_NAME = "com_zzsdk2_prefs";

	private static String appKey;
	private static String productId;
	private static String projectId;
	private static String serverId;
	private static String facebookAppId;
	private static String vkAppId;
	private static boolean registerFeedback;
	public static List<String> readPermissions;
	static List<String> publishPermissions;

	public static String getAppKey() {
		return appKey;
	}

	public static void setAppKey(String key) {
		appKey = key;
	}

	/**
	 * context is not read; the value is the static field set through setProductId.
	 */
	public static String getProductId(Context context) {
		return productId;
	}

	public static void setProductId(String id) {
		productId = id;
	}

	public static String getProjectId(Context context) {
		return projectId;
	}

	public static void setProjectId(String id) {
		projectId = id;
	}

	public static String getServerId(Context context) {
		return serverId;
	}

	public static void setServerId(String id) {
		serverId = id;
	}

	public static String getFacebookAppId() {
		return facebookAppId;
	}

	public static void setFacebookAppId(String id) {
		facebookAppId = id;
	}

	/**
	 * The list is kept as given, not copied, so later changes by the caller show through.
	 */
	public static void setFacebookReadPermissions(List permissions) {
		readPermissions = permissions;
	}

	public static void setFacebookPublishPermissions(List permissions) {
		publishPermissions = permissions;
	}

	public static void setVkAppId(String id) {
		vkAppId = id;
	}

	public static void setRegisterFeedback(boolean feedback) {
		registerFeedback = feedback;
	}

	public static boolean isRegisterFeedback(Context context) {
		return registerFeedback;
	}

	/** The device's Android id as it is; null when the device gives none. */
	public static String getOriDev(Context context) {
		// null when the device has no Android id set.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The device's Android id, or the SDK's own stored id when the device gives none. */
	public static String getDeviceNum(Context context) {
		String id = getOriDev(context);
		// An empty id falls back like a null one.
		return TextUtils.isEmpty(id) ? DeviceIdProvider.getInstance(context).getId() : id;
	}

	public static String getDeviceId(Context context) {
		return getDeviceNum(context);
	}

	/** The SIM's subscriber id, or null without the phone-state permission. */
	public static String getImsi(Context context) {
		// The permission is checked first, so getSubscriberId is never called without it.
		if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	public static String formatAmount(double amount) {
		// Locale.US keeps "." as the decimal point on every device; e.g. 4.5 gives "4.50", 10
		// gives "10.00".
		return String.format(Locale.US, "%.2f", amount);
	}

	/** Stored form of a login name or password (Base64 of UTF-8); decode reverses it. */
	public static String encode(String text) {
		// NO_WRAP keeps line breaks out of long values; e.g. "ab" gives "YWI=".
		return text == null ? null : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decode(String text) {
		// Text that is not valid Base64 throws IllegalArgumentException.
		return text == null ? null : new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}

	public static void putString(Context context, String key, String value) {
		// apply() writes in the background; a getString right after already sees the new value.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key, String def) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, def);
	}

	/** The language and country, e.g. "zh_TW" ("en" when there is no country). */
	public static String getLocale(Context context) {
		// The configuration's locale can be null, so the default locale stands in.
		Locale locale = context.getResources().getConfiguration().locale;
		if (locale == null) {
			locale = Locale.getDefault();
		}
		String country = locale.getCountry();
		return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "_" + country;
	}

	/** A dialog with an OK button on a running activity, otherwise a toast. */
	public static void showMessage(Context context, String message) {
		// A finishing activity cannot show a dialog, so the message goes to a toast.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
		} else {
			showToast(context, message);
		}
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static int dpToPx(Context context, int dp) {
		// Rounded to the nearest pixel; e.g. 10 dp at density 1.5 gives 15 px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}
}
