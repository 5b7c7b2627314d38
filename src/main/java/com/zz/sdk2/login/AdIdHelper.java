/*
 * Returns the Google Play services advertising id, or DeviceIdProvider's id when that lookup
 * throws; the result may still be null.
 */
package com.zz.sdk2.login;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdIdHelper {

    /**
     * 获取google服务的advertising_id,如果失败可能会返回null,调用者请做好空指针异常处理
     */
    public static String getAdvertisingId(Context context){
        String adid = null;
        try{
            adid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        }catch (Throwable e){
            e.printStackTrace();
            try{
                // Reached when the advertising-id lookup threw anything, Errors included; if this
                // also throws, adid stays null.
                adid = DeviceIdProvider.getInstance(context).getId();
            }catch (Throwable t){
                t.printStackTrace();
            }
        }
        return adid;
    }
}
