/*
 * Static helpers that report device and app details: a package name per distribution channel, MAC
 * address, model, phone identifiers, OS and app versions, CPU info, language, battery level and
 * Android ID. There is also a runtime permission check. Most getters catch their exceptions and
 * keep an empty string, so a failed lookup shows up as "" rather than an error. They read
 * currentActivity and currentContext, which must be set before use. The channel and battery level
 * are static state that changes only through their setters.
 */
package com.games.HZ.SDK;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.Locale;

public class SDKInfo {
	public static Context currentContext;
	public static Activity currentActivity;
	public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
	/**
	 * Permissions that CheckPermission can ask for, chosen by index. Index 0 is the only valid
	 * one.
	 */
	private static String[] permissions = new String[] {Manifest.permission.RECORD_AUDIO};
	private static E_ChannelName channelName = E_ChannelName.Normal; 
	private static int s_batteryLevel = 0;
	enum E_ChannelName {
		YingYongBao,
		HuaWei,
		YouKu,
		Qihoo360,
		MuZhiWan,
		m4399ex,
		Normal	
	}

	public static E_ChannelName GetChannelName() {
		return channelName;
	}

	// Once the channel is m4399ex it can no longer be changed
	public static void SetChannelName(E_ChannelName channel) {
		if(channelName != E_ChannelName.m4399ex) {
			channelName = channel;
		}
	}

	public static String GetPackageName() {
		String pkName = "";
		try {
			// Four channels map to fixed package names. Qihoo360, MuZhiWan and Normal fall to the
			// default and use the app's real package name, and if currentActivity is null the
			// catch returns "".
			switch (channelName) {
			case YingYongBao: {
				pkName = "com.tencent.tmgp.txdf";
			} break;
			case HuaWei: {
				pkName = "com.zenlemex.dfzj.huaweiex";
			} break;
			case YouKu: {
				pkName = "com.zenlemex.dfzj.youku";
			} break;
			case m4399ex: {
				pkName = "com.zenlemex.dfzj.m4399.ex";
			} break;
			default: {
				pkName = currentActivity.getPackageName();
			} break;
			}

		} catch (Exception e) {

		}
		return pkName;
	}	

	public static String GetDeviceInfo() {
		String MacAddress = "";
		try {
			MacAddress = getMac();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return MacAddress;
	}
	
	
	public static String GetDeviceModel() {
		String model = "";
		try {

			model = Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	
	public static String GetMacAddress() {
		return GetDeviceInfo();
	}
	
	
	public static String GetDeviceIMEI() {
		String deviceId = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return deviceId;
	}
	
	
	public static String GetDeviceIMSI() {
		String imsi = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = telephonyManager.getSubscriberId();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return imsi;
	}
	

	public static String GetDeviceOSVersion() {
		String version = "";
		 try {
			  version = Build.VERSION.RELEASE;
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 return version;
	}

	public static String GetDevicePerformanceInfo() {
		String cpuInfo = "";
		try {
			cpuInfo =  readCPUinfo();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return cpuInfo;		
	}
	
	
	public static void SetBatteryLevel(int level) {
		s_batteryLevel = level;
	}

	/**
	 * Clamps the stored value into 0 to 100: -5 gives 0, 150 gives 100, and 42 stays 42.
	 */
	public static int GetBatteryLevel() {
		int level = 0;
		
		if(s_batteryLevel < 0) {
			level = 0;
		}
		else if(s_batteryLevel > 100) {
			level = 100;
		}
		else {
			level = s_batteryLevel;
		}
		return level;		
	}
	
	
	public static String readCPUinfo() {
		ProcessBuilder cmd;
		String result = "";
		InputStream in = null;
		try{
			// Runs cat on /proc/cpuinfo as a child process and appends its output in chunks of up
			// to 1024 bytes, decoded with the platform default charset. An IOException returns
			// whatever was read up to that point.
			String[] args = {"/system/bin/cat", "/proc/cpuinfo"};    
			cmd = new ProcessBuilder(args);
			Process process = cmd.start();
			in = process.getInputStream();
			byte[] buffer = new byte[1024];
			int len;
			while((len = in.read(buffer)) != -1){
				
				result = result + new String(buffer, 0, len);
			}
		} catch(IOException ex){
			ex.printStackTrace();
		} finally {
			try{
				if(in != null){
					in.close();
				}
			} catch (IOException e){
				e.printStackTrace();
			} 
		}			
		return result;
	}

		   
	public static String GetCurSystemLanguage() {
		Locale locale =currentActivity.getResources().getConfiguration().locale;
		String language =locale.getLanguage();
		String country = locale.getCountry();		
		// Joins language and country with a hyphen, for example "en-US", while an empty country
		// gives "en-". There is no try block here, so a null currentActivity throws to the caller.
		return String.format("%s-%s", language, country);
	}	
	
	
	public static String GetGameVersion() {
		String versionName = "";
		try {
			// Only NameNotFoundException is caught, and it leaves the empty string.
			PackageInfo pi=currentActivity.getPackageManager().getPackageInfo(currentActivity.getPackageName(),0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	
	public static String GetVersionCode() {
		String versionCode = "";
		try {
			PackageInfo pi = currentActivity.getPackageManager().getPackageInfo(currentActivity.getPackageName(),0);
			versionCode = String.valueOf(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	
	public static String getMac() {
		String str = "";
		String macSerial = "";
		
		try {
		// Reads only the first line that a cat process prints for the wlan0 address, trimmed. Any
		// failure leaves macSerial empty.
		Process process = Runtime.getRuntime().exec( 
				 "cat /sys/class/net/wlan0/address "); 
			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();
					break;
				}
			}
			input.close();
			process.destroy();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Falls back to the eth0 address file, upper-cased and cut to 17 characters, the length of
		// six hex pairs joined by colons. A shorter file makes substring throw, and the result
		// stays empty.
		if (macSerial == null || "".equals(macSerial)) {
			try {
				macSerial = loadFileAsString("/sys/class/net/eth0/address")
				.toUpperCase().substring(0, 17);
			} catch (Exception e) {
			e.printStackTrace();
			}
		}
		return macSerial;
	}

	public static String loadFileAsString(String fileName) throws Exception {
		FileReader reader = new FileReader(fileName);
		String text = loadReaderAsString(reader);
		reader.close();
		return text;
	}
	
	public static String loadReaderAsString(Reader reader) throws Exception {
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[4096];
		int readLength = reader.read(buffer);
		// read returns -1 at the end of the stream, which ends the loop. Each pass appends only
		// the readLength characters actually filled.
		while (readLength >= 0) {
		builder.append(buffer, 0, readLength);
		readLength = reader.read(buffer);
		}
		return builder.toString();
	}
	   
	
	public static boolean CheckPermission(int nIndex) {
		boolean bAuthorized = true;
		boolean bSupportRuntimePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

		// Below API 23 (Android 6.0) permissions are granted at install, so true is returned
		// without any check.
		if (!bSupportRuntimePermission || permissions.length <= 0)
		{
			return bAuthorized;
		}
		
	    int permissionCheck = ContextCompat.checkSelfPermission(currentContext,
	            permissions[nIndex]);
		// When the permission is not granted, the request is started and false is returned at
		// once. The user's answer arrives later at the activity under
		// REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS, so a caller must check again afterwards.
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(
					currentActivity,
					new String[] {permissions[nIndex]},
					REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
			return false;
		}		    
		return bAuthorized;
	}
	

	public static String GetAndroidID() {
		String androidID = "";
		try {
			// A null currentActivity throws here, and the catch leaves the empty string.
			androidID = Settings.Secure.getString(currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return androidID;
	}	

	
	
}
