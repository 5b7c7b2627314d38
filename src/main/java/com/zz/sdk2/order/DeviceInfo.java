/*
 * The constructor collects what a device report carries: OS release, maker and model, and the
 * device id from PrefsUtil (the Android id, or the SDK's stored id). It also reads the subscriber
 * id, the default locale's country, the network type, the project id and the SDK version code.
 * Latitude and longitude stay 0 unless the coarse location permission is granted and the network
 * provider has a last known fix.
 */
package com.zz.sdk2.order;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.zz.sdk2.SDKManager;
import com.zz.sdk2.login.NetworkTypeHelper;
import com.zz.sdk2.login.PrefsUtil;

import java.util.Locale;

/**
 * What the device-sync request reports about this device. The position is the last known one,
 * 0 without the location permission.
 */
public class DeviceInfo {
	public String systemVersion;
	public String deviceType;
	public String imei;
	public String imsi;
	public double latitude;
	public double longitude;
	public String area;
	public String netType;
	public String projectId;
	public String sdkVersion;

	public DeviceInfo(Context context) {
		systemVersion = Build.VERSION.RELEASE;
		deviceType = Build.MANUFACTURER + " " + Build.MODEL;
		imei = PrefsUtil.getDeviceNum(context);
		imsi = PrefsUtil.getImsi(context);
		area = Locale.getDefault().getCountry();
		netType = NetworkTypeHelper.getNetworkType(context);
		projectId = PrefsUtil.getProjectId(context);
		sdkVersion = String.valueOf(SDKManager.getVersionCode());
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED) {
			// Any failure while reading the position, such as no location service, leaves both
			// values at 0.
			try {
				LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
				}
			} catch (Exception e) {
				// no position
			}
		}
	}
}
