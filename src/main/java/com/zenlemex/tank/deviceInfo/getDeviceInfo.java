/*
 * Collects CPU and board identifiers for the running device as one JSON string, and reports the
 * device model. GetCPUInfos first makes sure a host activity is cached, then reads four system
 * properties through the reflective getString helper and adds Build.HARDWARE. Any failure along
 * the way yields an empty string instead of JSON.
 */
package com.zenlemex.tank.deviceInfo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 为了取得手机的CPU基本信息
 * 
 */
public class getDeviceInfo
{
	/**
	 * Filled once by InitOwnerActivity and reused on later calls; getString only needs its class
	 * loader.
	 */
	static Activity OwnerActivity = null;

    private static void InitOwnerActivity() throws ClassNotFoundException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException
    {
        if (OwnerActivity == null)
        {
            // A missing class throws ClassNotFoundException here, which GetCPUInfos catches before
            // returning an empty string.
            Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            // currentActivity is read as a static field, so the object passed to get is ignored.
            OwnerActivity = (Activity) unityPlayerClass.getDeclaredField("currentActivity").get(unityPlayerClass);
        }
    }

	/**
	 * 获取cpu系列号，返回json值: cpu1 获取ro.board.platform节点值
	 * cpu2获取Build.HARDWARE值
	 * cpu3获取ril.modem.board节点值
	 * cpu4获取ro.chipname节点值
	 * cpu5获取ro.product.board节点值
	 */
	public static String GetCPUInfos()
	{
		String cpuJson = "";
		try
		{
			InitOwnerActivity();
			JSONObject jsonObj = new JSONObject();
			// getString turns any lookup failure into an empty value, so one unreadable key does
			// not abort the others.
			jsonObj.put("cpu1", getString(OwnerActivity, "ro.board.platform"));
			jsonObj.put("cpu2", android.os.Build.HARDWARE);
			jsonObj.put("cpu3", getString(OwnerActivity, "ril.modem.board"));
			jsonObj.put("cpu4", getString(OwnerActivity, "ro.chipname"));
			jsonObj.put("cpu5", getString(OwnerActivity, "ro.product.board"));
			cpuJson = jsonObj.toString();
		} catch (Exception e)
		{
			Log.e(e.toString(), "getDeviceInfo");
		}
		return cpuJson;

	}

	public static String GetDeviceModel()
	{
		return android.os.Build.MODEL;
	}

	
	 // 通过反射调用 android.os.SystemProperties.get 读取系统属性，失败时返回空串
	 private static String getString(Context context, String key)
     {
         String value = "";
         try
         {
             ClassLoader cl = context.getClassLoader();
             @SuppressWarnings("rawtypes")
			Class systemProperties = cl.loadClass("android.os.SystemProperties");
             @SuppressWarnings("unchecked")
			Method method = systemProperties.getMethod("get",new Class[] { String.class });
             Object[] params = new Object[] { new String(key) };
             value = (String) method.invoke(systemProperties, params);
         } catch (IllegalArgumentException iAE)
         {
         } catch (Exception e)
         {
         }
         return value;
     }

}
