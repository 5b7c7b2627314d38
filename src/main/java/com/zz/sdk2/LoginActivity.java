/*
 * Runs the first login dialog, which offers quick login, account login, phone login and Facebook,
 * and on start opens whichever sub-screen was used most recently. Results arrive in three ways:
 * from the sub-screens through onActivityResult, from the quick-login task, and from third-party
 * listeners through the static bridge methods. Every successful path ends in onLoginSuccess, which
 * stores the login, posts a result message to the handler, records the login mode and a
 * per-account count, and finishes. finish posts a cancel message only when no result has been
 * posted, so resultState keeps the outcome to a single message. The Facebook and Google Play
 * helpers follow the activity's lifecycle callbacks, and the static autoLogin flag is read once by
 * the next sub-screen launch and then cleared.
 */
package com.zz.sdk2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zz.sdk2.login.AccountLoginHelper;
import com.zz.sdk2.login.AccountManager;
import com.zz.sdk2.login.AccountSaver;
import com.zz.sdk2.login.FacebookLogin;
import com.zz.sdk2.login.GooglePlayHelper;
import com.zz.sdk2.login.ListenerRegistry;
import com.zz.sdk2.login.LoginStore;
import com.zz.sdk2.login.PrefsUtil;
import com.zz.sdk2.login.TimeFormat;
import com.zz.sdk2.order.UserDatabase;
import com.zz.sdk2.order.UserSession;
import com.zz.sdk2.result.ResultLogin;
import com.zz.sdk2.result.ResultPassword;
import com.zz.sdk2.widget.PermitPrompt;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 下一次打开的登录界面是否自动登录
     */
    private static boolean autoLogin = false;

    /**
     * SDKManager's entry. fromGame changes nothing on this screen, so no permit is asked for and
     * autoLogin keeps its own meaning.
     */
    static void start(Context context, SDKManager.IBaseListener listener, boolean autoLogin, boolean fromGame) {
        open(context, listener, false, autoLogin);
    }

    /**
     * Extras for needPermit and autoLogin are added only when true, because onCreate and the
     * sub-screens read them with a default of false. FLAG_ACTIVITY_NEW_TASK lets a context that is
     * not an activity start this screen.
     */
    static void open(final Context context, final SDKManager.IBaseListener listener, boolean needPermit, boolean autoLogin) {
        LoginActivity.autoLogin = autoLogin;
        final Intent intent = new Intent(context, LoginActivity.class);
        // A listener object cannot travel in an Intent, so a numeric handle from ListenerRegistry
        // is passed instead and resolved in restoreListener, which ignores handles of zero or
        // less.
        intent.putExtra("listener", ListenerRegistry.register(listener));
        if (needPermit) {
            intent.putExtra("needPermit", needPermit);
        }

        if (autoLogin) {
            intent.putExtra("autoLogin", autoLogin);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    TextView agreementView;
    private TextView gameRuleView;
    private Dialog dialog;
    private String password;
    /**
     * Starts true; the fast, account and phone buttons refuse to proceed while it is false, and
     * the same flag is handed to the Facebook button binding in onResume.
     */
    AtomicBoolean agreed = new AtomicBoolean(true);

    private SDKConfig config = null;
    SDKManager.IBaseListener listener;
    /**
     * 0 means no outcome has been sent yet, 1 means onLoginSuccess posted a success, and -1 means
     * finish posted a cancel; finish reads it so only one state message reaches the handler.
     */
    private int resultState = 0;

    private boolean needPermit;

    /**
     * Holds the ordinal string of the last successful LoginMode, for example "1" for
     * LOGIN_FACEBOOK; onCreate reads it back.
     */
    private static String loginModeKey = "l.l.t";
    /**
     * The key is this prefix plus the username, and the value is a decimal count string, so the
     * third login of "user1" stores "3" under "lcuser1".
     */
    private static String loginCountKeyPrefix = "lc";

    AccountLoginHelper activityHelper;
    /**
     * Receives the messages with what 20131129 that carry the result intent from onLoginSuccess
     * and from finish.
     */
    private Handler handler = new LoginResultHandler(this);

    /**
     * Runs from onCreate with the saved state and again on every onResume with an empty Bundle, so
     * the Facebook helper is started against this activity each time it comes to the front.
     */
    private void initFacebook(Bundle savedInstanceState) {
        facebookHelper = FacebookLogin.getInstance(getBaseContext());
        facebookHelper.start(this, savedInstanceState, new FacebookLoginListener(this));
    }

    /**
     * Must run after showLoginDialog, because it looks up views inside dialog and reads config.
     * The phone entry gets a listener even when hidden; startLoginPhone checks the phone channel
     * again.
     */
    private void setupDialogButtons(View.OnClickListener clickListener) {

        setClickListener(dialog, R.id.jar_dialog_login_first_btn_fast, clickListener);
        setClickListener(dialog, R.id.jar_dialog_login_first_btn_login, clickListener);
        if (!config.getPhoneChannel(getBaseContext())) {
            dialog.findViewById(R.id.jar_dialog_login_other_phone).setVisibility(View.GONE);
        } else {
            dialog.findViewById(R.id.jar_dialog_login_other_phone).setVisibility(View.VISIBLE);
        }
        setClickListener(dialog, R.id.jar_dialog_login_other_phone, clickListener);

        setClickListener(dialog, R.id.jar_dialog_login_first_agreement, clickListener);

        setClickListener(dialog, R.id.jar_dialog_login_game_rule, clickListener);
    }

    // 供同包的回调类调用私有方法
    static void onQuickLoginResult(LoginActivity activity, ResultPassword result) {
        activity.handleLoginResult(result);
    }

    static void onThirdLoginResult(LoginActivity activity, ResultPassword result, LoginMode mode) {
        activity.handleLoginResultWithMode(result, mode);
    }

    /**
     * Third-party listeners call this with the code they obtained, which starts ThirdLoginTask for
     * that mode.
     */
    static void startThirdLogin(LoginActivity activity, String thirdCode, LoginMode mode) {
        activity.startLoginTask(thirdCode, mode);
    }

    /**
     * On success, the email prompt takes precedence: phone binding starts only when
     * needEmailVerify returned false. onLoginSuccess still runs in either case, so these screens
     * open while this one finishes. Failures are checked in this order: IP forbidden, account
     * locked, connected with an error description, connected without one, and not connected.
     */
    private void handleLoginResult(ResultPassword data) {
        dismissLoading();

        if (data.isSuccess()) {
            if (!needEmailVerify(data)) {
                if (data.needBindPhone()) {
                    startBindPhone(data.code, data.account, data.accessToken);
                }
            }
            onLoginSuccess(data);
        } else if (data.isIpForbidden()) {
            showToast(getString(R.string.com_zzsdk2_ip_forbid, data.getForbidCode()));
        } else if (data.isAccountLocked()) {
            showToastResource(R.string.com_zzsdk2_err_account_locked);
        } else {
            int msg;
            if (data.isConnected()) {
                // When a description exists, getErrorMessage is formatted into the toast and the
                // method returns early, so the generic toast below is skipped.
                if (data.getErrorDesc() != null) {
                    showToast(getString(R.string.com_zzsdk2_login_err_desc, data.getErrorMessage()));
                    return;
                } else {
                    msg = R.string.com_zzsdk2_login_err;
                }
            } else {
                msg = R.string.com_zzsdk2_err_connect;
            }
            showToastResource(msg);
        }
    }

    private LoginMode loginMode = LoginMode.NORMAL;
    /**
     * Read by onLoginSuccess and sendLoginEvent to decide which third-party extras to add and
     * which mode code to store; it is NORMAL except during a third-party result or after a 104
     * result carries a mode.
     */
    private LoginMode pendingMode = LoginMode.NORMAL;

    /**
     * pendingMode has to be set before handleLoginResult, because onLoginSuccess reads it there.
     * Calling finish does not stop this method, so the timestamp and the session deletion below
     * still run after onLoginSuccess.
     */
    private void handleLoginResultWithMode(ResultPassword data, LoginMode mode) {
        pendingMode = mode;
        handleLoginResult(data);
        if (data.isSuccess()) {
            // onCreate compares this third-party login time with the saved account session's time
            // to choose a sub-screen.
            PrefsUtil.putString(this, "login_common_time",
                    "" + System.currentTimeMillis());

            if (!TextUtils.isEmpty(data.account)) {
                UserDatabase.getInstance(this).deleteSession(data.account);
            }
        }
        pendingMode = LoginMode.NORMAL;
    }

    /**
     * The order matters: resultState is set to 1 before finish, so finish does not also post a
     * cancel. The handler message is posted and setResult is called before the screen closes.
     */
    private void onLoginSuccess(ResultLogin data) {
        dialog.dismiss();
        LoginStore.save(data);

        resultState = 1;
        Intent ret = new Intent();
        ret.putExtra("state_email", data.emailState);
        ret.putExtra("state_tel", data.telState);
        ret.putExtra("state", 0);
        ret.putExtra("code", data.code);
        ret.putExtra("token", data.accessToken);
        ret.putExtra("login_type", data.loginType);
        // Only a registerFlag of exactly 1 counts as a new registration; any other value gives
        // false.
        ret.putExtra("is_register", data.registerFlag == 1);
        ret.putExtra("register_time", TimeFormat.format(data.registerTime));
        ret.putExtra("last_login_time", TimeFormat.format(data.lastLoginTime));
        // Only the third-party mode recorded in pendingMode adds its extras: the Facebook user id,
        // or the Google Play tokens.
        if (pendingMode == LoginMode.LOGIN_FACEBOOK) {
            String fbId = null;
            if (facebookHelper != null) {
                fbId = facebookHelper.getUserId();
            }
            if (fbId != null) {
                ret.putExtra("fbId", fbId);
            }
        } else if (pendingMode == LoginMode.LOGIN_GOOGLEPLAY) {
            String gpAccessTokenSerialize = null;
            if (googlePlayHelper != null) {
                gpAccessTokenSerialize = googlePlayHelper.getAccessToken();
            }
            if (gpAccessTokenSerialize != null) {
                ret.putExtra("gpAccessTokenSerialize", gpAccessTokenSerialize);
            }
            // Both Google Play values use the same key, so a non-null serialized token replaces
            // the access token written just above.
            if (googlePlayHelper != null) {
                gpAccessTokenSerialize = googlePlayHelper.getSerializedToken();
            }
            if (gpAccessTokenSerialize != null) {
                ret.putExtra("gpAccessTokenSerialize", gpAccessTokenSerialize);
            }
        }

        Message msg = handler.obtainMessage(20131129, ret);
        handler.sendMessage(msg);

        sendLoginEvent();
        setResult(RESULT_OK, ret);

        // The cache sync runs on its own thread, so this method can finish without waiting for it.
        new CacheSyncThread(this, "sync-cache").start();

        // 记录登录方式及该账号的登录次数
        PrefsUtil.putString(LoginActivity.this, loginModeKey, pendingMode.code());
        // needEmailVerify reads this count before the increment, so it sees only earlier logins. A
        // missing value becomes "1" and "2" becomes "3".
        String loginCountValue = PrefsUtil.getString(LoginActivity.this, loginCountKeyPrefix + data.username, null);
        if (loginCountValue != null) {
           int count = Integer.parseInt(loginCountValue) + 1;
            PrefsUtil.putString(LoginActivity.this, loginCountKeyPrefix + data.username, String.valueOf(count));
        } else {
            PrefsUtil.putString(LoginActivity.this, loginCountKeyPrefix + data.username, String.valueOf(1));
        }
        finish();
    }

    /**
     * Returns true, and opens the email input screen as a side effect, when email recording is on,
     * at least three earlier logins are stored for the username and no contact email is known. For
     * example, a stored "3" with an empty contactEmail opens the prompt and skips phone binding.
     */
    private boolean needEmailVerify(ResultLogin data) {
        boolean needIt = false;

        String loginCountValue = PrefsUtil.getString(LoginActivity.this, loginCountKeyPrefix + data.username, null);

        if (config.getEmailRecord(getBaseContext()) && loginCountValue != null && Integer.parseInt(loginCountValue) >= 3 &&
                TextUtils.isEmpty(data.contactEmail)) {
            startEmailInput(data.accessToken);
            needIt = true;
        }
        return needIt;
    }

    private void startEmailInput(String token) {
        Intent intent = new Intent(this, EmailAddressInputActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    /**
     * Runs only when config is null or the phone channel is enabled. password is the value from
     * the last OK sub-screen result, so it can be null after a quick or third-party login.
     */
    private void startBindPhone(String code, String account, String accessToken) {
        if (config == null || config.getPhoneChannel(this)) {
            Intent intent = new Intent(this, BindPhoneTipActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("result_code", code);
            intent.putExtra("account", account);
            intent.putExtra("password", password);
            // This reuses the "result_code" key, so the third argument replaces code in
            // the extra.
            intent.putExtra("result_code", accessToken);
            startActivity(intent);
        }
    }

    /**
     * Cancels a running login task and drops every helper and listener reference; onDestroy calls
     * it after the helpers have been shut down.
     */
    private void releaseResources() {
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
        }
        listener = null;
        activityHelper = null;
        facebookHelper = null;
        googlePlayHelper = null;
    }

    /**
     * autoLogin is forwarded once and then cleared, so only the first sub-screen opened after
     * open() gets it. Its result returns under request code 104.
     */
    private void startLoginCommon() {
        Intent intent = new Intent(getBaseContext(), LoginCommonActivity.class);
        if (autoLogin) {
            intent.putExtra("autoLogin", autoLogin);
        }
        autoLogin = false;
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 104);
    }

    /**
     * Does nothing when config exists and the phone channel is disabled; otherwise its result
     * returns under request code 101.
     */
    private void startLoginPhone() {
        if (config == null || config.getPhoneChannel(this)) {
            Intent intent = new Intent(getBaseContext(), LoginPhoneActivity.class);
            if (autoLogin) {
                intent.putExtra("autoLogin", autoLogin);
            }
            autoLogin = false;
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 101);
        }
    }

    /**
     * The dialog is shown before its content is set, and a failure in setContentView is only
     * printed. The game-rule link is visible only for the zh_TW locale.
     */
    private void showLoginDialog() {

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.com_zz_sdk_dl_bg);
        dialog.show();
        try {
            dialog.setContentView(R.layout.com_zzsdk2_dialog_login_first);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        agreementView = (TextView) dialog.findViewById(R.id.txt_select_agreement);
        agreementView.setOnClickListener(new AgreementClickListener(this));
        TextView agreementLink = (TextView) dialog.findViewById(R.id.jar_dialog_login_first_agreement);
        agreementLink.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG);
        gameRuleView = (TextView) dialog.findViewById(R.id.jar_dialog_login_game_rule);
        if ("zh_TW".equals(PrefsUtil.getLocale(this))) {
            gameRuleView.setVisibility(View.VISIBLE);
            gameRuleView.getPaint().setFlags(
                    Paint.UNDERLINE_TEXT_FLAG);
        } else {
            gameRuleView.setVisibility(View.GONE);
        }
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard interact with the dialog's window.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Because the dialog cannot be cancelled, key events are left to DialogKeyListener.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogKeyListener(this));
    }

    /**
     * Sends no event when AccountManager has no current session. The Facebook id is added only for
     * a Facebook-mode login.
     */
    private void sendLoginEvent() {
        UserSession session = AccountManager.getInstance(getBaseContext()).getCurrentSession();
        if (session != null) {
            Intent intent = new Intent();
            intent.putExtra("sdk.userID", String.valueOf(session.userId));
            intent.putExtra("sdk.userName", session.loginName);

            if (pendingMode == LoginMode.LOGIN_FACEBOOK) {
                String fbId = null;
                if (facebookHelper != null) {
                    fbId = facebookHelper.getUserId();
                }
                if (fbId != null) {
                    intent.putExtra("fbId", fbId);
                }
            }

            ThirdPlugin.sendSDKEvent(ThirdPlugin.SDKEvent.LOGIN, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen right away; finish then reports a cancel unless a result was
        // already sent.
        finish();
    }

    @Override
    public void finish() {
        try {
            // Runs only while no outcome has been sent, so a cancel message never follows a
            // success or another cancel.
            if (resultState != 1 && resultState != -1) {
                resultState = -1;
                Intent ret = new Intent();
                ret.putExtra("state", -1);
                Message msg = handler.obtainMessage(20131129, ret);
                msg.sendToTarget();

                setResult(RESULT_CANCELED);
            }
            super.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook and Google Play helpers receive every result first, so their own request
        // codes are handled there. Only RESULT_OK results go on to the switch, and any exception,
        // such as a null data Intent, is printed and ignored.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            facebookHelper.onActivityResult(requestCode, resultCode, data);

            googlePlayHelper.onActivityResult(requestCode, resultCode, data);

            if (resultCode == RESULT_OK) {

                // Kept so that startBindPhone can pass the password entered on the sub-screen.
                password = data.getStringExtra("password");

                ResultLogin resultLogin = null;

                switch (requestCode) {
                    case 104:
                        resultLogin = (ResultLogin) data.getSerializableExtra("result");
                        if (!needEmailVerify(resultLogin)) {
                            if (resultLogin.needBindPhone()) {
                                // Unlike handleLoginResult, binding here needs both the phone
                                // channel and phone-code settings.
                                if (config.getPhoneChannel(getBaseContext()) && config.getPhoneCode(getBaseContext())) {
                                    startBindPhone(resultLogin.code, resultLogin.username, resultLogin.accessToken);
                                }
                            }
                        }
                        // A missing or unreadable mode parses to null and falls back to NORMAL.
                        LoginMode mode = LoginMode.parse(data.getStringExtra("mode"));
                        pendingMode = mode == null ? LoginMode.NORMAL : mode;
                        onLoginSuccess(resultLogin);
                        break;
                    // The phone result leaves pendingMode unchanged, so it is stored as whatever
                    // mode was already pending.
                    case 101:
                        resultLogin = (ResultLogin) data.getSerializableExtra("result");
                        if (!needEmailVerify(resultLogin)) {
                            if (resultLogin.needBindPhone()) {
                                if (config.getPhoneChannel(getBaseContext()) && config.getPhoneCode(getBaseContext())) {
                                    startBindPhone(resultLogin.code, resultLogin.username, resultLogin.accessToken);
                                }
                            }
                        }
                        onLoginSuccess(resultLogin);
                        break;
                    default:
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored when isBusy or isClosing returns true, so a second tap cannot start
        // another task.
        if (isBusy() || isClosing()) {
            return;
        }
        int resId = v.getId();
        if (resId == View.NO_ID) {
            return;
        }

        if (resId == R.id.jar_dialog_login_first_btn_fast) {
            if (!agreed.get()) {
                Toast.makeText(this, getString(R.string.zzsdk2_agree_ment_custom_protocol), Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            startQuickLogin();
        } else if (resId == R.id.jar_dialog_login_first_btn_login) {
            if (!agreed.get()) {
                Toast.makeText(this, getString(R.string.zzsdk2_agree_ment_custom_protocol), Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            startLoginCommon();
        }  else if (resId == R.id.jar_dialog_login_other_phone) {
            if (!agreed.get()) {
                Toast.makeText(this, getString(R.string.zzsdk2_agree_ment_custom_protocol), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            startLoginPhone();
        } else if (resId == R.id.jar_dialog_login_first_agreement) {
            Intent intent = new Intent(getBaseContext(), ProtocolActivity.class);
            intent.putExtra("argTag", "agreement");
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (resId == R.id.jar_dialog_login_game_rule) {
            Intent intent = new Intent(getBaseContext(), ProtocolActivity.class);
            intent.putExtra("argTag", "gameRule");
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            config = SDKManager.getInstance(getBaseContext()).getConfig();

            needPermit = getIntent().getBooleanExtra("needPermit", false);
            activityHelper = new AccountLoginHelper();

            activityHelper.init(this, savedInstanceState);

            restoreListener(getIntent(), savedInstanceState);

            initFacebook(savedInstanceState);
            prepareState(savedInstanceState);

            initGooglePlay(savedInstanceState);

            showLoginDialog();

            setupDialogButtons(this);

            if (needPermit) {
                PermitPrompt.show(this);
            }

            // Only the first saved session counts, and only if both its login name and password
            // are non-empty; otherwise accountTime stays -1.
            long accountTime = -1;
            List sessions = AccountManager.getSessions(this);
            if (sessions != null && sessions.size() > 0) {
                UserSession userSession = (UserSession) sessions.get(0);
                boolean isLegal = !TextUtils.isEmpty(userSession.loginName) && !TextUtils.isEmpty(userSession.password);
                if (isLegal) {
                    accountTime = userSession.lastLoginTime;
                }
            }
            // 比较账号登录与手机登录的最近时间，决定打开哪个登录界面
            long commonTime = Long.parseLong(PrefsUtil.getString(this, "login_common_time", "-1"));
            LoginMode loginMode = LoginMode.parse(PrefsUtil.getString(this, loginModeKey, LoginMode.NORMAL.code()));
            // The account time is used when the last mode was NORMAL or it is at least as recent;
            // otherwise the third-party time is used. For example, Facebook mode with accountTime
            // 1000 and commonTime 2000 gives 2000.
            long localTime = (loginMode == LoginMode.NORMAL || accountTime >= commonTime) ? accountTime : commonTime;
            // With no account saved by AccountSaver and a positive local time, account login
            // opens. Otherwise a newer server time opens phone login, an older one opens account
            // login, and equal positive times open phone login. When both times are -1, no
            // sub-screen opens and the dialog stays.
            if (TextUtils.isEmpty(AccountSaver.getAccount())
                    && localTime > 0) {
                startLoginCommon();
            } else {
                long serverTime = AccountSaver.getLoginTime();
                if (serverTime > localTime) {
                    startLoginPhone();
                } else {
                    if (serverTime < localTime) {
                        startLoginCommon();
                    } else {
                        if (serverTime == localTime) {
                            if (serverTime > 0) {
                                startLoginPhone();
                            }
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any setup failure closes the screen, and finish reports it to the caller as a
            // cancel.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The helpers are shut down before releaseResources clears their references.
        try {
            super.onDestroy();
            activityHelper.reset();
            googlePlayHelper.release();
            facebookHelper.detachActivity();
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A repeated launch delivers a new Intent here, so the listener handle it carries is
        // resolved again.
        restoreListener(intent, null);
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            facebookHelper.onPause();
            // The dialog is hidden while paused; onResume shows it again.
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * code() stores the ordinal as a string and parse reads it back, so reordering these constants
     * changes the meaning of stored values. parse("1") gives LOGIN_FACEBOOK, while "9", "x" or
     * null give null.
     */
    static enum LoginMode {
        NORMAL, LOGIN_FACEBOOK, LOGIN_VK, LOGIN_GOOGLEPLAY;

        public static LoginMode parse(final String mode) {
            try {
                if (mode != null) {
                    int index = Integer.parseInt(mode);
                    if (index >= 0 && index < values().length) {
                        return values()[index];
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        public String code() {
            return String.valueOf(ordinal());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
            facebookHelper.onCreate(savedInstanceState);

            restoreListener(null, savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A handle from the saved state takes precedence over the Intent's. A handle of zero or less,
     * or a failed lookup, leaves the current listener in place.
     */
    private void restoreListener(Intent intent, Bundle savedInstanceState) {
        long handle = -1;
        if (savedInstanceState != null) {
            handle = savedInstanceState.getLong("listener", -1);
        }
        if (handle == -1 && intent != null) {
            handle = intent.getLongExtra("listener", -1);
        }
        if (handle > 0) {
            SDKManager.IBaseListener found = (SDKManager.IBaseListener) ListenerRegistry.lookup(handle,
                    SDKManager.IBaseListener.class);
            if (found != null) {
                this.listener = found;
            }
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            dialog.show();
            initFacebook(new Bundle());
            facebookHelper.bindLoginButton(dialog, R.id.jar_dialog_login_other_fb_loginbutton, agreed);
            facebookHelper.onResume();


            if (facebookHelper.isLoggedIn()) {
            }

            loginMode = LoginMode.NORMAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);

            facebookHelper.onSaveInstanceState(outState);
            if (listener != null) {
                // The listener is registered again, and the resulting handle is saved so
                // restoreListener can find it after the activity is recreated.
                outState.putLong("listener", ListenerRegistry.register(listener));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            // The Google Play helper follows onStart and onStop, and is released only in
            // onDestroy.
            googlePlayHelper.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            googlePlayHelper.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The task goes to both setTask and loginTask, so releaseResources can cancel it. The loading
     * dialog's cancel callback is wired to QuickLoginCancelListener.
     */
    private void startQuickLogin() {
        AsyncTask task = new QuickLoginTask(this);
        task.execute(AccountManager.getInstance(getBaseContext()));
        setTask(task);
        loginTask = task;

        LoadingDialog loading = new LoadingDialog(LoginActivity.this);
        loading.setCancelCallback(new QuickLoginCancelListener(this));
        loading.show();
        setLoadingDialog(loading);

    }

    /**
     * ThirdLoginTask receives the account manager, the third-party code and its mode, in that
     * order.
     */
    private void startLoginTask(String thirdCode, LoginMode mode) {

        AsyncTask task = new ThirdLoginTask(this);

        task.execute(AccountManager.getInstance(getBaseContext()), thirdCode, mode);

        setTask(task);
        loginTask = task;

        String loadingMsg = getResources().getString(
                R.string.jar_in_login);
        LoadingDialog dialog = new LoadingDialog(
                LoginActivity.this, loadingMsg);
        dialog.setOnCancelListener(new LoginCancelListener(this));
        dialog.show();
        setLoadingDialog(dialog);
    }

    /**
     * Holds the running quick or third-party task; releaseResources cancels it and sets it to
     * null.
     */
    AsyncTask loginTask;
    FacebookLogin facebookHelper;
    GooglePlayHelper googlePlayHelper;

    /**
     * Runs once, from onCreate, with the saved state.
     */
    private void initGooglePlay(Bundle prevState) {
        googlePlayHelper = GooglePlayHelper.getInstance(getBaseContext());
        googlePlayHelper.start(this, prevState,
                new GooglePlayLoginListener(this));
    }

    private void prepareState(Bundle savedInstanceState) {
    }

}
