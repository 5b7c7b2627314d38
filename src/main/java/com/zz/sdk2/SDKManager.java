/*
 * Singleton entry point of the SDK. Static setters store app, project, server and third-party
 * settings, and the instance starts the login, bind, unbind and payment screens and forwards
 * lifecycle and promotion calls. Creating the instance initializes logging and account storage and
 * fetches the server's phone switches in the background, which then overwrite the SDKConfig it
 * holds. A successful login started through the three-argument startLogin keeps its token, which
 * the no-argument startBind and startUnbind reuse.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.zz.sdk2.login.AccountSaver;
import com.zz.sdk2.login.GooglePlayPayHelper;
import com.zz.sdk2.login.Logger;
import com.zz.sdk2.login.LoginStore;
import com.zz.sdk2.login.PayTypeUtil;
import com.zz.sdk2.login.PrefsUtil;
import com.zz.sdk2.login.SdkApiClient;
import com.zz.sdk2.login.ServerConfig;
import com.zz.sdk2.result.ResultAccountSettings;

import java.util.List;

import org.json.JSONObject;

public class SDKManager {
    /**
     * Created on the first getInstance call; the shown code never resets it.
     */
    private static SDKManager instance;
    /**
     * Set only by the listener wrapper in the three-argument startLogin: it holds the token of a
     * successful login and is null otherwise.
     */
    String accountToken;
    /**
     * The Context from the first getInstance call; contexts passed on later calls are ignored.
     */
    private Context context;
    SDKConfig config;

    /**
     * Receives results as an Intent whose extras use the K_ keys and whose "state" extra holds one
     * of the V_STATE_ values.
     */
    public interface IBaseListener {
        public static final String K_ACCOUNT = "account";
        public static final String K_FACEBOOK_ID = "fbId";
        public static final String K_GP_ACCESS_TOKEN_SERIALIZE = "gpAccessTokenSerialize";
        public static final String K_IS_REGISTER = "is_register";
        public static final String K_LAST_LOGIN_TIME = "last_login_time";
        public static final String K_LOGIN_TYPE = "login_type";
        public static final String K_REGISTER_TIME = "register_time";
        public static final String K_RESULT_CODE = "code";
        public static final String K_RESULT_TOKEN = "token";
        public static final String K_STATE = "state";
        public static final String K_STATE_EMAIL = "state_email";
        public static final String K_STATE_TEL = "state_tel";
        public static final String K_VK_ACCESS_TOKEN_SERIALIZE = "vkAccessTokenSerialize";
        public static final String K_VK_ID = "vkId";
        /**
         * Same string as K_GP_ACCESS_TOKEN_SERIALIZE, so both constants name one extra.
         */
        public static final String K_GP_ACCESS_ACCOUNT = "gpAccessTokenSerialize";

        public static final int V_STATE_CANCEL = -1;
        public static final int V_STATE_FAILED = -2;

        /**
         * Used as the default when the "state" extra is missing, so an absent state never equals
         * V_STATE_SUCCESS.
         */
        public static final int V_STATE_INVALID = Integer.MIN_VALUE;
        public static final int V_STATE_PENDING = 1;
        public static final int V_STATE_SUCCESS = 0;

        void onResult(Intent intent);
    }

    public interface IPayConfGooglePlay extends IPayConfig {
    }

    private interface IPayConfig {
        String getAppKey();

        boolean isValid();
    }

    private SDKManager(Context context) {
        this.context = context;
        // Created before initModules so the background fetch has an object to update.
        this.config = new SDKConfig();
        initModules(context);
    }

    /**
     * The phone-switch request runs on a background thread and its result is applied on the main
     * thread. Until it finishes, or if it does not succeed, the config keeps whatever values were
     * set locally.
     */
    private void initModules(Context context) {
        Logger.init(context);
        AccountSaver.init(context);
        new AsyncTask<Object, Void, ResultAccountSettings>() {
            protected ResultAccountSettings doInBackground(Object... params) {
                return SdkApiClient.getInstance(context).getPhoneSwitch();
            }

            protected void onPostExecute(ResultAccountSettings result) {
                super.onPostExecute(result);
                if (result.isSuccess()) {
                    // Written directly rather than through the setters, so any integer the server
                    // returns is kept, including NOTCONTROL.
                    SDKManager.this.config.PHONE_ENABLE = result.getPhoneEnable();
                    SDKManager.this.config.PHONE_CODE_ENABLE = result.getPhoneCodeEnable();
                    // Only a contact-email value of exactly 1 turns email record on; any other
                    // value turns it off.
                    SDKManager.this.config.setEmailRecord(result.getContactEmailEnable() == 1);
                }
            }
        }.execute();
    }

    public static String getAppKey(Context context) {
        return PrefsUtil.getAppKey();
    }

    /**
     * The context is used only when no instance exists yet; a later call with another context
     * returns the first instance.
     */
    public static synchronized SDKManager getInstance(Context context) {
        synchronized (SDKManager.class) {
            if (instance == null) {
                instance = new SDKManager(context);
            }
            return instance;
        }
    }

    public static String getProductId(Context context) {
        return PrefsUtil.getProductId(context);
    }

    public static String getProjectId(Context context) {
        return PrefsUtil.getProjectId(context);
    }

    public static String getServerId(Context context) {
        return PrefsUtil.getServerId(context);
    }

    public static int getVersionCode() {
        return 111;
    }

    public static String getVersionDesc() {
        return "Ver: 111-3.0.4-20200515" + ",facebook{}";
    }

    public static void initThirdPlugin(Activity activity) {
        initThirdPlugin(activity, null);
    }

    /**
     * Passing null keeps the current plugin config. Application-level plugins are initialized
     * before the activity ones.
     */
    public static void initThirdPlugin(Activity activity, ThirdPlugin.CONFIG config) {
        Logger.init(activity);
        if (config != null) {
            ThirdPlugin.setConfig(config);
        }
        ThirdPlugin.initPlugins(activity);
        ThirdPlugin.initActivityPlugins(activity);
    }

    public static void setAppKey(String appKey) {
        PrefsUtil.setAppKey(appKey);
    }

    public static void setFacebookAppId(String appId) {
        PrefsUtil.setFacebookAppId(appId);
    }

    public static void setFacebookPublishPermissions(List permissions) {
        PrefsUtil.setFacebookPublishPermissions(permissions);
    }

    public static void setFacebookReadPermissions(List permissions) {
        PrefsUtil.setFacebookReadPermissions(permissions);
    }

    public static void setPayConfigGooglePlay(IPayConfGooglePlay config) {
        GooglePlayPayHelper.setConfig(config);
    }

    public static void setPayGoogleOnly(boolean googleOnly) {
        PayTypeUtil.setGoogleOnly(googleOnly);
    }

    public static void setProductId(String productId) {
        PrefsUtil.setProductId(productId);
    }

    public static void setProjectId(String projectId) {
        PrefsUtil.setProjectId(projectId);
    }

    public static void setRegisterFeedback(boolean registerFeedback) {
        PrefsUtil.setRegisterFeedback(registerFeedback);
    }

    public static boolean setServer(String[] serverList) {
        return ServerConfig.setServers(serverList);
    }

    public static void setServerId(String serverId) {
        PrefsUtil.setServerId(serverId);
    }

    public static void setVKAppId(String appId) {
        PrefsUtil.setVkAppId(appId);
    }

    /**
     * Returns the API client's JSON directly on the caller's thread, using the server ServerConfig
     * reports at call time.
     */
    public JSONObject getAccessToken(String accessToken, String code, String clientSecret) {
        return SdkApiClient.getInstance(this.context).getAccessToken(ServerConfig.getServer(), code, clientSecret);
    }

    public SDKConfig getConfig() {
        return this.config;
    }

    public void getGooglePlayPromPropId(IGooglePlayPromPropId listener) {
        Logger.debug("SDKManager getGooglePlayPromPropId()");
        GooglePlayPromotion.getInstance(this.context).getPromPropId(listener);
    }

    public JSONObject getUserInfo(String account, String token) {
        return SdkApiClient.getInstance(this.context).getUserInfo(ServerConfig.getServer(), token);
    }

    public void onDestroy() {
        Logger.debug("SDKManager onDestroy()");
        // Tells the promotion helper to destroy itself.
        GooglePlayPromotion.getInstance(this.context).destroy();
    }

    public void onGameStart(String loginName, String gameServerId, String gameRoleId) {
        Logger.debug("SDKManager onGameStart() loginName: " + loginName + " gameServerId: " + gameServerId + " gameRoleId: " + gameRoleId);
        // Only loginName reaches the promotion helper; the server and role ids are just logged.
        GooglePlayPromotion.getInstance(this.context).onGameStart(loginName);
    }

    public void onPause() {
        Logger.debug("SDKManager onPause()");
    }

    public void onResume() {
        Logger.debug("SDKManager onResume()");
    }

    public void setOnBindStateListener(IBaseListener listener) {
        LoginStore.setBindStateListener(listener);
    }

    /**
     * Uses the token kept by the three-argument startLogin, which is null until such a login
     * succeeds.
     */
    public void startBind() {
        startBind(this.accountToken);
    }

    /**
     * When BindChecker disables binding, only a toast is shown. Otherwise LoadUserInfoActivity
     * starts in mode 0, whereas startUnbind uses mode 1.
     */
    public void startBind(String token) {
        if (BindChecker.isBindDisabled()) {
            Toast.makeText(this.context, this.context.getResources().getString(R.string.jar_the_account_not_bind), Toast.LENGTH_SHORT).show();
        } else {
            LoadUserInfoActivity.start(this.context, token, 0);
        }
    }

    /**
     * Passes the listener straight through, so this overload does not update accountToken.
     */
    public void startLogin(IBaseListener listener) {
        LoginActivity.start(this.context, listener, false, false);
    }

    public void startLogin(IBaseListener listener, boolean autoLogin) {
        LoginActivity.start(this.context, listener, autoLogin, false);
    }

    /**
     * Wraps the listener to record the token before forwarding the intent. For example, state 0
     * with token "abc" stores "abc", while a missing state, a non-zero state or an empty token
     * clears it. A null listener is allowed.
     */
    public void startLogin(final IBaseListener listener, boolean autoLogin, boolean fromGame) {
        LoginActivity.start(this.context, new IBaseListener() {
            public void onResult(Intent intent) {
                String token = intent.getStringExtra("token");
                if (intent.getIntExtra("state", IBaseListener.V_STATE_INVALID) != IBaseListener.V_STATE_SUCCESS || TextUtils.isEmpty(token)) {
                    accountToken = null;
                } else {
                    accountToken = token;
                }
                if (listener != null) {
                    listener.onResult(intent);
                }
            }
        }, autoLogin, fromGame);
    }

    /**
     * Payments for the promoted prop go to the promotion flow, which receives only three of
     * the arguments; others open the recharge screen.
     */
    public void startPay(IBaseListener listener, String account, String roleName, String gameServerName, String selfDefine, String propId, boolean isChongzhi) {
        // A null propId always goes to the recharge screen; a match is tested against the promoted
        // prop id current at call time.
        if (propId != null && TextUtils.equals(propId, GooglePlayPromotion.getInstance(this.context).getPromotedPropId())) {
            GooglePlayPromotion.getInstance(this.context).startPromPay(selfDefine, gameServerName, roleName);
        } else {
            RechargeActivity.start(this.context, listener, account, roleName, gameServerName, selfDefine, propId, isChongzhi);
        }
    }

    /**
     * Relies on the same stored token as startBind().
     */
    public void startUnbind() {
        startUnbind(this.accountToken);
    }

    /**
     * Same check as startBind, but the user info screen starts in mode 1.
     */
    public void startUnbind(String token) {
        if (BindChecker.isBindDisabled()) {
            Toast.makeText(this.context, this.context.getResources().getString(R.string.jar_the_account_not_unbind), Toast.LENGTH_SHORT).show();
        } else {
            LoadUserInfoActivity.start(this.context, token, 1);
        }
    }
}
