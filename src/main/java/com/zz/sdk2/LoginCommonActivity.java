/*
 * Runs the account login screen as a non-cancelable dialog and returns its outcome through
 * setResult and a message with what 20131129 on the handler. onCreate must build the config, the
 * listener, the Facebook and Google helpers and the dialog before bindDialogViews looks up the
 * widgets, and onResume then fills the account field from saved sessions. Account logins go
 * through validateInput and startLogin, third-party logins through doLogin, and phone login,
 * registration, reset and password change are other activities keyed by request codes 301 to 304.
 * The shared loginMode decides how a result is handled and stored, and resultCode makes sure only
 * one result, success or cancel, is sent.
 */
package com.zz.sdk2;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;

import com.zz.sdk2.login.AccountLoginHelper;
import com.zz.sdk2.login.AccountManager;
import com.zz.sdk2.login.AccountSaver;
import com.zz.sdk2.login.FacebookLogin;
import com.zz.sdk2.login.GooglePlayHelper;
import com.zz.sdk2.login.ListenerRegistry;
import com.zz.sdk2.login.Logger;
import com.zz.sdk2.login.LoginStore;
import com.zz.sdk2.login.PrefsUtil;
import com.zz.sdk2.login.TimeFormat;
import com.zz.sdk2.order.UserDatabase;
import com.zz.sdk2.order.UserSession;
import com.zz.sdk2.result.ResultLogin;
import com.zz.sdk2.result.ResultPassword;
import com.zz.sdk2.result.ResultRegister;
import com.zz.sdk2.widget.PasswordEditText;
import com.zz.sdk2.widget.PermitPrompt;

import java.util.List;

/**
 * The activity is the click listener for every dialog button, so all taps arrive in onClick.
 */
public class LoginCommonActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Set by validateInput from the trimmed input; startLogin passes it to the login task and
	 * shows it as the loading text when replaying the last login.
	 */
	String account;
	FacebookLogin facebookHelper;
	GooglePlayHelper googlePlayHelper;

	MultiAutoCompleteTextView accountInput;
	AccountAdapter adapter;
	Dialog dialog;

	AccountLoginHelper loginHelper;
	PasswordEditText passwordInput;
	/**
	 * Trimmed copy of the password field, returned as the "password" extra by handleAccountResult.
	 */
	String password;
	private ImageView logoView;

	/**
	 * Looked up by id in ListenerRegistry, and registered there again in onSaveInstanceState so it
	 * survives recreation.
	 */
	SDKManager.IBaseListener loginListener;

	/**
	 * Both finishWithResult and finish send their result Intent here with what 20131129, on
	 * success and on cancel.
	 */
	Handler handler = new LoginHandler(this);
	/**
	 * Kept as one instance so setupAccountInput can remove it before adding it again.
	 */
	private final AccountTextWatcher accountWatcher = new AccountTextWatcher(this);
	private Receiver receiver;

	/**
	 * Taken from the launch intent; when set, PermitPrompt is shown instead of auto login, and the
	 * flag is passed on to phone login and registration.
	 */
	private boolean needPermit = false;

	/**
	 * Only the task started by doLogin is kept here; releaseViews cancels it.
	 */
	AsyncTask pendingTask;
	private SDKConfig config;
	
	/**
	 * On the find broadcast, fills the form with the account and password from the extras,
	 * switches to account mode and saves the session; it does not start a login.
	 */
	class Receiver extends BroadcastReceiver{
		Context getContext() {
			return LoginCommonActivity.this;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			loginMode = LoginMode.NORMAL;
			String account = intent.getStringExtra("account");
			String password = intent.getStringExtra("password");
			accountInput.setText(account);
			passwordInput.setText(password);
			LoginCommonActivity.this.password = passwordInput
					.getText().toString().trim();
			
			UserSession s = new UserSession();
			s.loginName = accountInput.getText().toString().trim();
			s.password = passwordInput.getText().toString().trim();
			// The session is saved on a new thread, off the main thread.
			new Thread(new SaveAccountRunnable(this, s)).start();
		}
		
	};

	/**
	 * A saved state id wins over the intent extra, and -1 means absent. Example: state holds 7, so
	 * 7 is looked up; no state and intent holds 3, so 3. Ids of 0 or less are ignored, and a
	 * failed lookup keeps the current listener.
	 */
	private void loadListener(Intent intent, Bundle savedInstanceState) {
		long id = -1;
		if (savedInstanceState != null) {
			id = savedInstanceState.getLong("listener", -1);
		}
		if (id == -1 && intent != null) {
			id = intent.getLongExtra("listener", -1);
		}
		if (id > 0) {
			SDKManager.IBaseListener l = (SDKManager.IBaseListener) ListenerRegistry.get(id,
					SDKManager.IBaseListener.class);
			if (l != null) {
				loginListener = l;
			}
		}
	}

	/**
	 * Must run before bindDialogViews, which binds the Facebook login button through this helper.
	 */
	private void initFacebookHelper(Bundle savedInstanceState) {
		facebookHelper = FacebookLogin.getInstance(this.getBaseContext());
		facebookHelper.start(this, savedInstanceState,
				new FacebookLoginCallback(this));
	}

	/**
	 * Needs createDialog to have set the content view and config to be loaded, because every
	 * widget is looked up in the dialog here.
	 */
	private void bindDialogViews(OnClickListener clickListener) {
		setClickListener(dialog, R.id.jar_dialog_login_cb_observe_password,
				clickListener);
		setClickListener(dialog, R.id.jar_dialog_login_btn_login, clickListener);
		setClickListener(dialog, R.id.jar_dialog_login_fl_select, clickListener);
		setClickListener(dialog, R.id.jar_dialog_login_iv_user_delete, clickListener);
		setClickListener(dialog, R.id.jar_dialog_login_btn_forget_password,
				clickListener);
		setClickListener(dialog, R.id.jar_dialog_login_btn_register, clickListener);
		setClickListener(dialog, R.id.jar_dialog_login_btn_modify_password,
				clickListener);
		
		// The phone login entry is shown only when the config enables the phone channel.
		if(!config.getPhoneChannel(getBaseContext())){
			dialog.findViewById(R.id.jar_dialog_login_other_phone).setVisibility(View.GONE);
		}else{
			dialog.findViewById(R.id.jar_dialog_login_other_phone).setVisibility(View.VISIBLE);
		}
		
		facebookHelper.bindLoginButton(dialog,
				R.id.jar_dialog_login_other_fb_loginbutton);
		setClickListener(dialog, R.id.jar_dialog_login_other_phone, clickListener);
		dialog.findViewById(R.id.jar_dialog_login_fl_return).setOnClickListener(this);
		observePasswordBox = (CheckBox) dialog
				.findViewById(R.id.jar_dialog_login_cb_observe_password);
		logoView = (ImageView) dialog.findViewById(R.id.jar_dialog_login_iv_logo);
		logoView.setOnClickListener(this);
		// The show-password box is hidden, though onClick still handles its toggle.
		observePasswordBox.setVisibility(View.GONE);
		deleteButton = dialog
				.findViewById(R.id.jar_dialog_login_iv_user_delete);
		accountInput = (MultiAutoCompleteTextView) dialog
				.findViewById(R.id.jar_dialog_login_et_user);
		passwordInput = (PasswordEditText) dialog
				.findViewById(R.id.jar_dialog_login_et_password);

		// The password starts masked; the show-password branch in onClick switches between masked
		// and plain text.
		passwordInput
				.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		passwordInput.setFilters(new InputFilter[] { new PasswordFilter(this) });
	}

	/**
	 * On success, stores the result and mode code, stamps "login_common_time" with the current
	 * millis as text, drops the session of the filtered account and finishes. Because resultCode
	 * is 1, finish sends no cancel. On failure, the message is chosen in order: IP ban with its
	 * code, server error text, generic login error, then connection error.
	 */
	private void handleLoginResult(final ResultPassword result) {
		dismissLoading();
		if (result.isSuccess()) {
			resultCode = 1;
			Intent data = new Intent();
			data.putExtra("result", result);
			data.putExtra("mode", loginMode.getCode());
			setResult(RESULT_OK, data);
			PrefsUtil.putString(this, "login_common_time", System.currentTimeMillis() + "");
			if (!TextUtils.isEmpty(result.filterAccount)) {//登录成功把之前filter的账号清脏数据
				UserDatabase.getInstance(LoginCommonActivity.this)
						.deleteSession(result.filterAccount);
			}
			finish();
		} else {
			// Brings back the form that startLogin(true) hid behind the loading dialog.
			dialog.findViewById(R.id.layoutRoot).setVisibility(View.VISIBLE);
			if (result.isIpForbidden()) {
				showError(getString(R.string.com_zzsdk2_ip_forbid,
						result.getErrorCode()));
			} else if (result.hasResponse()) {
				if (result.getError() != null) {
					showError(getString(R.string.com_zzsdk2_login_err_desc, result.getErrorDesc()));
				} else {
					showError(R.string.com_zzsdk2_login_err);
				}
			} else {
				showError(R.string.com_zzsdk2_err_connect);
			}
		}
	}

	// 供同包的回调类调用私有方法
	static void startThirdLogin(LoginCommonActivity activity, String account, LoginMode mode) {
		activity.doLogin(account, mode);
	}

	/**
	 * Lets the login callback classes hand a third-party result to the private handler.
	 */
	static void onThirdLoginResult(LoginCommonActivity activity, ResultPassword result, LoginMode mode) {
		activity.handleLoginWithMode(result, mode);
	}

	static void onAccountLoginResult(LoginCommonActivity activity, ResultLogin result) {
		activity.handleAccountResult(result);
	}

	/**
	 * The mode is set first because handleLoginResult stores loginMode.getCode(). A NORMAL result
	 * is ignored here, and the mode is always reset to NORMAL afterward. Example: LOGIN_FACEBOOK
	 * is handled with code "1", then the mode returns to NORMAL.
	 */
	private void handleLoginWithMode(ResultPassword result, LoginMode mode) {
		loginMode = mode;
		if (loginMode != LoginMode.NORMAL) {
			// 第三方绑定登录
			handleLoginResult(result);
		}
		loginMode = LoginMode.NORMAL;
	}

	/**
	 * On success, returns the result, the typed password and the access token. On failure,
	 * re-shows the form and picks the message from the same checks as handleLoginResult.
	 */
	private void handleAccountResult(ResultLogin result) {
		dismissLoading();
		if (result.isSuccess()) {
			resultCode = 1;
			Intent data = new Intent();
			data.putExtra("result", result);
			data.putExtra("password", password);
			data.putExtra("access_token", result.accessToken);
			setResult(RESULT_OK, data);
			finish();

		} else {
			dialog.findViewById(R.id.layoutRoot).setVisibility(View.VISIBLE);
			if (result.isIpForbidden()) {
				showError(getString(R.string.com_zzsdk2_ip_forbid,
						result.getErrorCode()));
			} else if (result.hasResponse()) {
				// Only server codes 1, 2 and 3 have their own messages; for example 5 falls back
				// to the unknown-error text.
				int errCode =result.getErrorCode();
				int errorStringRes = R.string.com_zzsdk2_err_unknown;

				if (errCode == 2) {// 密码不正确
					errorStringRes = R.string.jar_password_error;
				} else if (errCode == 1) {// 用户不存在
					errorStringRes = R.string.jar_user_no_exist;
				} else if (errCode == 3) {
					errorStringRes = R.string.jar_user_in_black;
				}
				Logger.error("LoginCommonActivity, error code: " + errCode);
				showError(errorStringRes);
			} else {
				showError(R.string.com_zzsdk2_err_connect);
			}
		}
	}

	/**
	 * The task gets the login client, the account and the mode. The loading dialog's cancel
	 * listener lets the user leave while the task runs.
	 */
	private void doLogin(String account, LoginMode mode) {
		AsyncTask task = new LoginTask(this);
		task.execute(AccountManager.getLoginClient(this.getBaseContext()), account, mode);
		attach(task);
		pendingTask = task;

		String info = getResources().getString(R.string.jar_in_login);
		LoadingDialog loading = new LoadingDialog(LoginCommonActivity.this,
				info);
		loading.setOnCancelListener(new LoginCancelListener(this));
		loading.show();
		attach(loading);
	}

	/**
	 * Both are looked up in bindDialogViews.
	 */
	CheckBox observePasswordBox;
	View deleteButton;

	/**
	 * Field validation is skipped for third-party modes, because they have no account or password
	 * to check. With loginLast the dialog shows the saved account and offers cancel, and the form
	 * is hidden behind it; only an account login starts its task here.
	 */
	private void startLogin(boolean loginLast) {
		if ((loginMode == null || loginMode == LoginMode.NORMAL)
				&& !validateInput()) {
			return;
		}
		// A new task is created on every call, even when the check below does not run it.
		loginTask = new ReLoginTask(this);

		// When replaying the last login, the loading dialog shows the saved account name instead
		// of the in-progress text, and it gets a cancel button.
		String info = loginLast ? account : getResources().getString(
				R.string.jar_in_login);
	
		String exit = null;
		if (loginLast)
			exit = getResources().getString(R.string.jar_cancel);

		LoadingDialog loading;
		// The Facebook and Google Play loading variants are used only when their SDK is available;
		// otherwise the text variant is used.
		if (loginMode == LoginMode.LOGIN_FACEBOOK && FacebookLogin.isSdkAvailable()) {
			loading = new LoadingDialog(this, exit, 1);
		} else if (loginMode == LoginMode.LOGIN_GOOGLEPLAY
				&& GooglePlayHelper.isAvailable(this)) {
			loading = new LoadingDialog(this, exit, 2);
		} else {
			loading = new LoadingDialog(this, info, exit);
		}
		loading.setOnCancelListener(new LoadingCancelListener(this));
		loading.addListener(new LoadingDismissListener(this));

		if (loginLast) {
			loading.addListener(new LoadingCancelAction(this));
		}
		// Example: loginLast with LOGIN_FACEBOOK starts no task; loginLast with NORMAL and valid
		// fields starts one. validateInput reads the fields again, so account and password are
		// current.
		if ((!loginLast || loginMode == LoginMode.NORMAL) && validateInput()) {
			loginTask.execute(AccountManager.getLoginClient(getBaseContext()), account,
					password);
			attach(loginTask);
		}
		if (loginLast) {
			dialog.findViewById(R.id.layoutRoot).setVisibility(View.INVISIBLE);
		}
		loading.show();
		attach(loading);

	}

	/**
	 * Reads the stored mode code, defaulting to NORMAL's "0". Example: "1" replays LOGIN_FACEBOOK,
	 * while an unknown code parses to null and nothing happens. Any exception is logged and
	 * ignored.
	 */
	final void restoreLastLogin() {
		try {
			String lastLoginType = PrefsUtil.getString(this, loginTypeKey,
					LoginMode.NORMAL.getCode());
			LoginMode.parse(lastLoginType);
			Logger.debug("llt=" + lastLoginType);
			loginMode = LoginMode.parse(lastLoginType);
			if (loginMode != null && !isFinishing() && loginHelper != null) {
				startLogin(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on every onResume, so the adapter and filters are rebuilt each time; the one text watcher
	 * is put back once. The first saved session is treated as the most recent and prefills an empty
	 * form with those of its fields that are non-empty, so typed or returned credentials stay.
	 */
	private void setupAccountInput() {
		accountInput.setOnKeyListener(new AccountKeyListener(this));

		accountInput.setSingleLine(true);

		accountInput.setAutoLinkMask(Linkify.WEB_URLS);

		accountInput.requestFocus();
		accountInput.clearListSelection();

		// The comma tokenizer makes the field complete each comma-separated part against the saved
		// accounts.
		accountInput.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

		accountInput.setOnEditorActionListener(new AccountEditorActionListener(
				this));
		accountInput.setOnFocusChangeListener(new AccountFocusListener(this));
		accountInput.setFilters(new InputFilter[] { new AccountFilter(this) });
		accountInput.removeTextChangedListener(accountWatcher);
		accountInput.addTextChangedListener(accountWatcher);

		// With no saved accounts, no adapter is set and nothing is prefilled.
		List<UserSession> list = AccountManager.getAccounts(this);
		if (list != null && list.size() > 0) {
			adapter = new AccountAdapter(this, list);

			accountInput.setAdapter(adapter);
			accountInput.setOnItemClickListener(new AccountItemClickListener(
					this));
			//choice the last account
			UserSession u=list.get(0);
			// Measured once before the account is filled in, so the password can still be
			// prefilled after the account text is set.
			boolean formEmpty = accountInput.getText().length() == 0;
			if(formEmpty && !TextUtils.isEmpty(u.loginName)){
				accountInput.setText(u.loginName);
			}
			if(formEmpty && !TextUtils.isEmpty(u.password)){
				passwordInput.setText(u.password);
			}
		}

	}

	private void restoreState(Bundle state) {

	}

	/**
	 * Builds the success Intent: state 0, where a cancel sends -1, plus code, token, login type,
	 * whether registerFlag is 1, and formatted times. The Facebook id is added only in Facebook
	 * mode and only when the helper has one. Setting resultCode to 1 keeps finish from also
	 * sending a cancel.
	 */
	private void finishWithResult(ResultLogin result) {
		resultCode = 1;
		Intent data = new Intent();
		data.putExtra("result", result);
		data.putExtra("state", 0);
		data.putExtra("code", result.code);
		data.putExtra("token", result.accessToken);
		data.putExtra("login_type", result.loginType);
		data.putExtra("is_register", result.registerFlag == 1);
		data.putExtra("register_time",
				TimeFormat.format(result.registerTime));
		data
				.putExtra("last_login_time",
						TimeFormat.format(result.lastLoginTime));

		if (loginMode == LoginMode.LOGIN_FACEBOOK) {
			String fbId = null;
			if (facebookHelper != null) {
				fbId = facebookHelper.getUserId();
			}

			if (fbId != null) {
				data.putExtra("fbId", fbId);
			}
		}
		Message msg = handler.obtainMessage(20131129, data);
		handler.sendMessage(msg);
		setResult(RESULT_OK, data);
		new SyncCacheThread(this, "sync-cache").start();
		// Saves the mode code under loginTypeKey for restoreLastLogin; loginMode must not be null
		// here.
		PrefsUtil.putString(this, loginTypeKey, loginMode.getCode());
		finish();
	}

	private void initGoogleHelper(Bundle state) {
		googlePlayHelper = GooglePlayHelper.getInstance(this.getBaseContext());
		googlePlayHelper.init(this, state,
				new GooglePlayLoginCallback(this));

	}

	/**
	 * The dialog is shown before its layout is set. It cannot be cancelled, so only
	 * DialogKeyListener and the buttons close it.
	 */
	private void createDialog() {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.com_zz_sdk_dl_bg);
		dialog.show();
		try {
			dialog.setContentView(R.layout.com_zzsdk2_dialog_login);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Clearing this flag lets the soft keyboard work with the dialog's text fields.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogKeyListener(this));
	}

	/**
	 * Also stores the trimmed fields into account and password. An empty account only focuses the
	 * field and returns false with no message. Otherwise the first error code that is not zero is
	 * shown and its field focused. Example: account "bob" and an empty password shows the
	 * password-empty error and returns false.
	 */
	final boolean validateInput() {
		boolean userOK = false;
		boolean passwordOK = false;
		int err = 0;
		View errorView = null;

		account = accountInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();

		if (account.length() == 0) {
			accountInput.requestFocus();
			return userOK;
		} else if (password.length() == 0) {
			err = R.string.com_zzsdk2_err_password_empty;
			errorView = passwordInput;
		} else {
			userOK = true;
			passwordOK = true;

			int accountErr = checkAccount(account);
			if (accountErr != 0) {
				passwordOK = false;
				err = accountErr;
				errorView = accountInput;
			} else {

				int passwordErr = checkPassword(password, 45);
				if (passwordErr != 0) {
					err = passwordErr;
					passwordOK = false;
					errorView = passwordInput;
				}

			}
		}

		if (!userOK || !passwordOK) {
			showError(err);
			
			if (errorView != null)
				errorView.requestFocus();
		}
		return userOK && passwordOK;
	}

	/**
	 * Cancels doLogin's task with interruption and drops the references that onDestroy no longer
	 * needs.
	 */
	private void releaseViews() {
		if(pendingTask != null){
			pendingTask.cancel(true);
			pendingTask = null;
		}
		accountInput = null;
		passwordInput = null;
		password = null;
		account = null;
		loginListener = null;
		loginHelper = null;
		facebookHelper = null;
		googlePlayHelper = null;
	}
	
	/**
	 * The flag is passed on API 33 and above, so the receiver only accepts broadcasts from inside
	 * this app. Older versions ask every sender for the app's signature permission instead.
	 */
	private void registerFindReceiver(){
		receiver = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zz.sdk2.FindActivity");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	/**
	 * Preference key for the last login mode code, written by finishWithResult and read by
	 * restoreLastLogin.
	 */
	static String loginTypeKey = "l.l.t";

	/**
	 * Sends the cancel result only when no result has been sent, so repeated calls or a finish
	 * after success send nothing more. super.finish runs even if sending fails.
	 */
	@Override
	public void finish() {
		try {
			if (resultCode != 1
					&& resultCode != -1) {
				resultCode = -1;
				Intent data = new Intent();
				data.putExtra("state", -1);
				Message msg = handler.obtainMessage(20131129,
						data);

				msg.sendToTarget();
				setResult(RESULT_CANCELED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
	}

	/**
	 * Codes are ordinal strings and parse reverses them, so stored codes depend on the order of
	 * these constants. Example: "3" gives LOGIN_GOOGLEPLAY, while "4" or "x" gives null.
	 */
	enum LoginMode {
		NORMAL, LOGIN_FACEBOOK, LOGIN_VK, LOGIN_GOOGLEPLAY;

		public static LoginMode parse(String code) {
			if (code != null) {
				try {
					int index = Integer.parseInt(code);
					if (index >= 0 && index < LoginMode.values().length)
						return LoginMode.values()[index];
				} catch (Exception e) {
				}
			}
			return null;
		}

		public String getCode() {
			return ordinal() + "";
		}
	};

	/**
	 * Set by startLogin on each call.
	 */
	AsyncTask loginTask;

	/* 1 once a login result was delivered, -1 once the login was cancelled **/
	private int resultCode = 0;

	private LoginMode lastMode = LoginMode.NORMAL;

	/**
	 * Decides whether validation runs, which loading dialog appears and which mode code is stored;
	 * most paths set it back to NORMAL.
	 */
	LoginMode loginMode = LoginMode.NORMAL;

	/* 连续快速点logo计数器 **/
	private int closeLogoCount = 0;
	/* 上次点击logo时间点 **/
	private long lastCloseTime = 0;

	/**
	 * Every result first goes to the Facebook helper, and only RESULT_OK is handled: 303 fills and
	 * saves the changed credentials without logging in, while 301 and 304 finish with the returned
	 * result. Request 302 has no case here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			facebookHelper.onActivityResult(requestCode, resultCode, data);

			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case 303: {
					loginMode = LoginMode.NORMAL;
					String account = data.getStringExtra("account");
					String password = data.getStringExtra("password");
					accountInput.setText(account);
					passwordInput.setText(password);
					AccountSaver.save(this, account, password);
					break;
				}
				case 301: {
					ResultRegister r = (ResultRegister) data
							.getSerializableExtra("result");
					loginMode = LoginMode.NORMAL;
					// The feedback screen opens only when the register-feedback preference is set.
					if (PrefsUtil.isRegisterFeedback(this)) {
						LoginStore.save(r); // the feedback goes out under the account just registered
						startActivity(new Intent(this, FeedbackActivity.class));
					}
					finishWithResult(r);
					break;
				}
				case 304: {
					ResultLogin r = (ResultLogin) data
							.getSerializableExtra("result");
					loginMode = LoginMode.NORMAL;
					finishWithResult(r);
					break;
				}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back leaves through finish, which sends the cancel result.
	 */
	@Override
	public void onBackPressed() {
		finish();
	};

	boolean enabled = true;

	/**
	 * Taps are dropped while busy or when too fast. Five logo taps, each within 500 ms of the one
	 * before, show the version text and reset the counter. Example: taps at 0, 300, 700, 900 and
	 * 1200 ms count 1 to 5; a 600 ms gap starts again at 1.
	 */
	@Override
	public void onClick(View v) {
		if(isBusy()){
			return;
		}
		if(isClickTooFast()){
			return;
		}
		int id = v.getId();
		if(id == View.NO_ID){
			return;
		}else if(id == R.id.jar_dialog_login_iv_logo){
			long now = System.currentTimeMillis();
			if(lastCloseTime ==0){
				closeLogoCount = 1;
			}else if(now - lastCloseTime < 500){
				closeLogoCount ++;
			}else{
				closeLogoCount = 1;
			}
			lastCloseTime = now;
			if(closeLogoCount == 5){
				PrefsUtil.showMessage(this,SDKManager.getVersionDesc());
				closeLogoCount = 0;
				lastCloseTime = 0;
			}
		}else if(id == R.id.jar_dialog_login_fl_return){
			finish();
		}
		else if (id == R.id.jar_dialog_login_cb_observe_password) {
			this.passwordInput
					.setInputType(observePasswordBox.isChecked() ? InputType.TYPE_CLASS_TEXT
							: (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
		} else if (id == R.id.jar_dialog_login_btn_login) {
			// 普通登录
			loginMode = LoginMode.NORMAL;
			// Only checks for empty fields here; startLogin runs the full validateInput checks.
			if(accountInput.getText().toString().trim() == null || "".equals(accountInput.getText().toString().trim())){
				showError(getResources().getString(R.string.com_zzsdk2_err_account_empty));
			}else{
				if(passwordInput.getText().toString().trim() == null || "".equals(passwordInput.getText().toString().trim())){
					showError(getResources().getString(R.string.com_zzsdk2_err_password_empty));
				}else{
					startLogin(false);
				}
			}
			
		} else if (id == R.id.jar_dialog_login_fl_select) {
			accountInput.showDropDown();

		}
		else if (id == R.id.jar_dialog_login_iv_user_delete) {
			accountInput.setText("");
			passwordInput.setText("");
		} else if (id == R.id.jar_dialog_login_other_phone) {

			// The result comes back as request 304 and is passed to finishWithResult.
			Intent intent = new Intent(getBaseContext(), LoginPhoneActivity.class);
			if (needPermit) {
				intent.putExtra("needPermit", needPermit);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, 304);
			
		} else if(id == R.id.jar_dialog_login_btn_forget_password){
			// Opens the reset flow with choose_type 2 and the typed account as request 302.
			Intent reset = new Intent(getBaseContext(), ResetToInputAccountActivity.class);
			reset.putExtra("choose_type", 2);
			reset.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			reset.putExtra("account", accountInput.getText().toString().trim());
			startActivityForResult(reset, 302);
		}
		else if(id == R.id.jar_dialog_login_btn_register){
			Intent intent = null;
			// Phone registration is used only when the config enables both the phone channel and
			// phone codes; either way the result returns as 301.
			if(config.getPhoneChannel(getBaseContext()) && config.getPhoneCode(getBaseContext())){
				intent = new Intent(getBaseContext(), RegisterPhoneActivity.class);
			}else{
				intent = new Intent(getBaseContext(), RegisterActivity.class);
			}
			if (needPermit) {
				intent.putExtra("needPermit", needPermit);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, 301);
		}
		else if(id == R.id.jar_dialog_login_btn_modify_password){
			// Passes the typed credentials; the new ones come back as request 303 and fill the
			// form.
			Intent modify = new Intent(getBaseContext(), ModifyActivity.class);
			modify.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			modify.putExtra("account", accountInput.getText().toString().trim());
			modify.putExtra("password", passwordInput.getText().toString().trim());
			startActivityForResult(modify, 303);
		}
	}
	
	

	/**
	 * Any exception during setup finishes the activity, which sends the cancel result.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {
			registerFindReceiver();
			config = SDKManager.getInstance(getBaseContext()).getConfig();
			Intent intent = getIntent();
			needPermit = intent.getBooleanExtra("needPermit", false);
			loadListener(getIntent(), savedInstanceState);
			initFacebookHelper(savedInstanceState);
			restoreState(savedInstanceState);
			initGoogleHelper(savedInstanceState);
			createDialog();
			loginHelper = new AccountLoginHelper(dialog);
			loginHelper.init(this, savedInstanceState);
			bindDialogViews(this);
			if(needPermit){
				PermitPrompt.show(this);
			}else{
				if(getIntent().getBooleanExtra("autoLogin", false)){
					Logger.debug("handle try al");
					// Posted so auto login runs after onCreate has returned and the dialog is
					// built.
					handler.post(new AutoLoginRunnable(this));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
			loginHelper.reset();
			facebookHelper.detachActivity();
			googlePlayHelper.release();
			releaseViews();
			if(receiver != null){
				unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		loadListener(intent, null);
	}

	/**
	 * The dialog is dismissed here and shown again in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			facebookHelper.onPause();
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			facebookHelper.onCreate(savedInstanceState);
			loadListener(null, savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the dialog again and rebuilds the account field each time the activity resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {

			dialog.show();
			setupAccountInput();
			facebookHelper.onResume();
			if (facebookHelper.isLoggedIn()) {
			}

			lastMode = LoginMode.NORMAL;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The listener is stored by registry id under "listener", the key loadListener reads.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			facebookHelper.onSaveInstanceState(outState);

			// Register listener by id
			if (loginListener != null) {
				long id = ListenerRegistry.register(loginListener);
				outState.putLong("listener", id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the start and stop events on to the Google Play helper.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try {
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

}
