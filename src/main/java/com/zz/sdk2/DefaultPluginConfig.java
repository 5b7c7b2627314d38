package com.zz.sdk2;

/**
 * The plugin config ThirdPlugin starts with: no plugin of its own, SDK events go to CONFIG's
 * no-op; SDKManager.initThirdPlugin(activity, config) replaces it.
 */
public class DefaultPluginConfig {
    /**
     * A public mutable field that initThirdPlugin replaces, so read it each time it is used rather
     * than once.
     */
    public static ThirdPlugin.CONFIG config = new ThirdPlugin.CONFIG() {
    };
}
