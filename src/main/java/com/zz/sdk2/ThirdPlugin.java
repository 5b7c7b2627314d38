/*
 * Holds a single static plugin configuration and forwards SDK events to it. initPlugins and
 * initActivityPlugins run fixed sequences of initialization steps, with an application Context and
 * an Activity respectively. Both log and return without running any step when no configuration is
 * set. SDKManager.initThirdPlugin calls initPlugins first, then initActivityPlugins.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zz.sdk2.login.Logger;

public class ThirdPlugin {
    /**
     * Starts from DefaultPluginConfig. setConfig can replace it, and setting null stops both init
     * sequences and event delivery.
     */
    private static CONFIG config = DefaultPluginConfig.config;

    public enum SDKEvent {
        LOGIN, REGISTER;
        
        public static final String K_USERID = "sdk.userID";
        public static final String K_USERNAME = "sdk.userName";
    }

    /**
     * Base for plugin configurations; onSDKEvent does nothing unless overridden.
     */
    public static abstract class CONFIG {
        public void onSDKEvent(SDKEvent event, Intent intent) {
        }
    }

    static void initActivityPlugins(Activity activity) {
        if (config == null) {
            Logger.log("not found plugin config");
            return;
        }
        Logger.log("start 3rd...");
        initStepB(activity);
        initStepC(activity);
        // initStepD2 runs in both sequences, so it is called twice when both run.
        initStepD2(activity);
        initStepJ(activity);
        initStepD(activity);
    }

    static void initPlugins(Context context) {
        if (config == null) {
            Logger.log("not found plugin config");
            return;
        }
        Logger.log("init 3rd...");
        initStepB2(context);
        initStepE(context);
        initStepF(context);
        initStepG(context);
        initStepC2(context);
        initStepD2(context);
        initStepH(context);
        initStepI(context);
        initStepK(context);
    }

    protected static void setConfig(CONFIG conf) {
        config = conf;
    }

    private static void initStepB(Activity activity) {
    }

    private static void initStepB2(Context context) {
    }

    private static void initStepC(Activity activity) {
    }

    private static void initStepC2(Context context) {
    }

    private static void initStepD(Activity activity) {
    }

    private static void initStepD2(Context context) {
    }

    private static void initStepE(Context context) {
    }

    private static void initStepF(Context context) {
    }

    private static void initStepG(Context context) {
    }

    private static void initStepH(Context context) {
    }

    private static void initStepI(Context context) {
    }

    private static void initStepJ(Context context) {
    }

    private static void initStepK(Context context) {
    }

    /**
     * Exceptions from the config's handler are caught and printed so they never reach the caller;
     * with no config the event is dropped.
     */
    public static void sendSDKEvent(SDKEvent event, Intent intent) {
        if (config != null) {
            try {
                config.onSDKEvent(event, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
