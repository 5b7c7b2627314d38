/*
 * Maps the active network to a code string: "1" for Wi-Fi, "2" for mobile, "3" for any other type,
 * null with no active network, and "" when the lookup throws.
 */
package com.zz.sdk2.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkTypeHelper {

    /**
     * 获取网络类型
     */
    public static String getNetworkType(Context context){
        String type = "";
        try{
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            // Being offline returns null, not the "" default, so callers get two different
            // no-answer values.
            if(networkInfo == null){
                return null;
            }else{
                Log.d("activeNetType",networkInfo.getType()+"");
                switch(networkInfo.getType()){
                    case ConnectivityManager.TYPE_WIFI:
                        type = "1";
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        type = "2";
                        break;
                    default:
                        type = "3";
                        break;
                }
            }
        }catch (Exception e){

        }
        // Still "" only if the service lookup threw; that exception is swallowed without logging.
        return type;
    }
}
