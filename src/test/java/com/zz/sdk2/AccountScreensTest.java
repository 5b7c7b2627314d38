/*
 * Walks the account screens against the local StubServer, with fresh SDK singletons for each test.
 * The flows covered are password recovery by email or phone, password change, phone bind and
 * unbind, feedback after registration, and empty-field refusals. Robolectric only records activity
 * starts, so next() builds each started screen from its intent and keeps that intent in requests.
 * answer() needs that intent to hand a child's result back to its parent. AsyncTask work waits in
 * a paused executor until settle() runs it together with the main looper. Accounts are created
 * directly through SdkApiClient. Each flow ends by checking the server's state or the login form
 * it refilled.
 */
package com.zz.sdk2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zz.sdk2.login.AccountSaver;
import com.zz.sdk2.login.LoginStore;
import com.zz.sdk2.login.SdkApiClient;
import com.zz.sdk2.login.ServerConfig;
import com.zz.sdk2.result.ResultLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.renvorix.gplay.kowsea.GameRun;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private Application app;
    private StubServer server;
    /**
     * Holds the AsyncTask work the screens queue until settle() runs it, so each test decides when
     * requests happen.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    /**
     * Maps each started screen to the intent that started it. receiveResult needs that intent to
     * match the parent's request.
     */
    private final Map<Activity, Intent> requests = new HashMap<Activity, Intent>();
    private Activity chooser;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears singletons left by earlier tests before AccountSaver.init and the server list are
        // set up.
        GameRun.newProcess();
        AccountSaver.init(app);
        server = StubServer.start();
        // The server list is set before any SdkApiClient request is made.
        ServerConfig.setServers(new String[]{server.baseUrl()});
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void tearDown() {
        // The register-feedback flag is static, so it is reset here to stay on only for the test
        // that turns it on.
        SDKManager.setRegisterFeedback(false);
        executor.shutdownNow();
        server.stop();
    }

    private SdkApiClient api() {
        return SdkApiClient.getInstance(app);
    }

    private void settle() {
        // Four rounds, because a task whose result lands on the main looper may queue another
        // task. A chain longer than four stays unfinished.
        for (int i = 0; i < 4; i++) {
            executor.runAll();
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Registers and logs in as the login screens do; returns the access token. */
    private String login(String account, String password) {
        // Registration must succeed. Its result is otherwise dropped, and a separate login
        // produces the token, which LoginStore.save records as the current login.
        assertTrue(api().registerByAccount(account, password, null).isSuccess());
        ResultLogin r = api().loginByAccount(account, password);
        LoginStore.save(r);
        return r.accessToken;
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen the activity started last (for a result or not). */
    private Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Builds the class named in the recorded intent. If nothing was started, intent is null
        // and this throws.
        Activity a = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        requests.put(a, intent);
        return a;
    }

    /** The account form, as the game opens it through SDKManager and the login chooser. */
    private LoginCommonActivity form() throws Exception {
        // startLogin queues LoginActivity on the application. The chooser dialog's account-login
        // button then opens the form.
        SDKManager.getInstance(app).startLogin(null, false, true);
        chooser = start(LoginActivity.class, shadowOf(app).getNextStartedActivity());
        settle();
        click(ShadowDialog.getLatestDialog(), R.id.jar_dialog_login_first_btn_login);
        return (LoginCommonActivity) next(chooser);
    }

    /** The form's button and the screens of the recovery flow up to the chosen way. */
    private Activity recovery(LoginCommonActivity form, String account, int way) throws Exception {
        // Recovery starts from the account typed into the form's user field.
        type(form.dialog, R.id.jar_dialog_login_et_user, account);
        click(form.dialog, R.id.jar_dialog_login_btn_forget_password);
        Activity a = next(form);
        click(a, R.id.com_zzsdk2_acc_bt_next);
        a = next(a);
        // way is the id of the button on the method screen that picks email or phone.
        click(a, way);
        return next(a);
    }

    /** Hands the child's result back to the screen that started it. */
    private void answer(Activity parent, Activity child) {
        // Passes the child's recorded result code and intent to its parent, as if the child had
        // returned.
        shadowOf(parent).receiveResult(requests.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    private static void type(Object root, int id, String text) {
        ((TextView) (root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((Activity) root).findViewById(id)))
                .setText(text);
    }

    private static void click(Object root, int id) {
        // Advances the system clock one second before every click, so no two clicks share a
        // timestamp.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        (root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((Activity) root).findViewById(id)).performClick();
    }

    private String text(int resId) {
        return app.getString(resId);
    }

    /** The form holds the credentials and logs in with them. */
    private void assertFormLogsIn(LoginCommonActivity form, String account, String password) {
        assertEquals(account, form.accountInput.getText().toString());
        assertEquals(password, form.passwordInput.getText().toString());
        click(form.dialog, R.id.jar_dialog_login_btn_login);
        settle();
        // RESULT_OK together with the server's logged loginName shows that the refilled form
        // really logged in.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals(account, server.lastParams("sdk/login_req").get("loginName"));
    }

    @Test
    public void resetByEmailRefillsTheLoginForm() throws Exception {
        String token = login("mailer", "old111");
        // Binding an email first gives the email recovery an address that matches.
        assertTrue(api().sendBindEmail(token, "mailer@mail.example").isSuccess());
        LoginCommonActivity form = form();
        Activity a = recovery(form, "mailer", R.id.com_zzsdk2_acc_bt_by_email);
        type(a, R.id.com_zzsdk2_acc_et_email, "mailer@mail.example");
        click(a, R.id.com_zzsdk2_acc_bt_commit);
        // The commit starts a new screen whose dialog takes the new password.
        next(a);
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.com_zzsdk2_acc_et_password, "new222");
        type(d, R.id.com_zzsdk2_acc_et_password_confirm, "new222");
        click(d, R.id.com_zzsdk2_acc_bt_commit);
        settle();
        assertFormLogsIn(form, "mailer", "new222");
    }

    @Test
    public void resetByPhoneCodeRefusesWrongCodeThenRefillsTheLoginForm() throws Exception {
        String token = login("phoner", "old111");
        String tel = "13800000001";
        // Asking for a bind code makes the server record one for tel, which lastCode returns and
        // bindTelephone then uses.
        api().getBindVerifyCode("86", tel);
        assertTrue(api().bindTelephone("86", tel, server.lastCode(tel), token).isSuccess());
        LoginCommonActivity form = form();
        recovery(form, "phoner", R.id.com_zzsdk2_acc_bt_by_phone);
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.com_zzsdk2_acc_et_region, "86");
        type(d, R.id.com_zzsdk2_acc_et_phone, tel);
        click(d, R.id.com_zzsdk2_acc_bt_get_code);
        settle();
        String code = server.lastCode(tel);
        // Appending a digit always gives a wrong code. The error toast and the failed login with
        // new333 show that no reset happened.
        type(d, R.id.com_zzsdk2_acc_et_code, code + "9");
        type(d, R.id.com_zzsdk2_acc_et_password, "new333");
        click(d, R.id.com_zzsdk2_acc_bt_commit);
        settle();
        assertEquals(text(R.string.com_zzsdk2_acc_err_code), ShadowToast.getTextOfLatestToast());
        assertFalse(api().loginByAccount("phoner", "new333").isSuccess());
        // Retries in the same dialog with the right code; the password field still holds new333.
        type(d, R.id.com_zzsdk2_acc_et_code, code);
        click(d, R.id.com_zzsdk2_acc_bt_commit);
        settle();
        assertFormLogsIn(form, "phoner", "new333");
    }

    @Test
    public void passwordChangeReachesServerAndRefillsTheLoginForm() throws Exception {
        login("changer", "old111");
        LoginCommonActivity form = form();
        type(form.dialog, R.id.jar_dialog_login_et_user, "changer");
        type(form.dialog, R.id.jar_dialog_login_et_password, "old111");
        click(form.dialog, R.id.jar_dialog_login_btn_modify_password);
        Activity a = next(form);
        type(a, R.id.com_zzsdk2_et_password, "new444");
        type(a, R.id.com_zzsdk2_et_password_confirm, "new444");
        click(a, R.id.com_zzsdk2_bt_commit);
        settle();
        // Hands the change screen's result to the form, which refills itself from that result.
        answer(form, a);
        // The old password is refused after the change.
        assertFalse(api().loginByAccount("changer", "old111").isSuccess());
        assertFormLogsIn(form, "changer", "new444");
    }

    @Test
    public void bindThenUnbindChangesServerPhone() throws Exception {
        String token = login("binder", "pw1111");
        String tel = "13900000002";
        // Turns on the server's phone panel. Creating the SDK and settling lets its startup
        // requests finish before binding begins.
        server.setPhonePanel(true);
        SDKManager sdk = SDKManager.getInstance(app);
        settle();
        List<Intent> states = new ArrayList<Intent>();
        // Every bind state change arrives as an intent. state_tel is 1 after binding and 0 after
        // unbinding.
        sdk.setOnBindStateListener(states::add);
        sdk.startBind(token);
        // startBind goes through LoadUserInfoActivity, which loads the user info and then starts
        // the bind screen.
        Activity loader = start(LoadUserInfoActivity.class, shadowOf(app).getNextStartedActivity());
        settle();
        next(loader);
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.com_zzsdk2_acc_et_region, "86");
        type(d, R.id.com_zzsdk2_acc_et_phone, tel);
        click(d, R.id.com_zzsdk2_acc_bt_get_code);
        settle();
        type(d, R.id.com_zzsdk2_acc_et_code, server.lastCode(tel));
        click(d, R.id.com_zzsdk2_acc_bt_commit);
        settle();
        assertEquals(tel, api().fetchUserInfo(token).telephone);
        assertEquals(1, states.get(0).getIntExtra("state_tel", -1));

        sdk.startUnbind(token);
        loader = start(LoadUserInfoActivity.class, shadowOf(app).getNextStartedActivity());
        settle();
        next(loader);
        d = ShadowDialog.getLatestDialog();
        click(d, R.id.jar_dialog_unbind_get_code);
        // The new code may be recorded outside settle(), so the test polls the server up to 100
        // times 50 ms, about 5 s.
        for (int i = 0; i < 100 && server.lastCode(tel) == null; i++) { // binding spent its code
            Thread.sleep(50);
        }
        type(d, R.id.jar_dialog_bind_edit_code, server.lastCode(tel));
        click(d, R.id.jar_dialog_unbind_commit);
        settle();
        // After unbinding, the server reports an empty telephone for the account.
        assertEquals("", api().fetchUserInfo(token).telephone);
        assertEquals(0, states.get(1).getIntExtra("state_tel", -1));
    }

    @Test
    public void feedbackAfterRegistrationReachesServer() throws Exception {
        login("olduser", "pw0000");
        // An existing login comes first. With the flag on, registering a new account leads to the
        // feedback screen.
        SDKManager.setRegisterFeedback(true);
        LoginCommonActivity form = form();
        click(form.dialog, R.id.jar_dialog_login_btn_register);
        Activity register = next(form);
        type(register, R.id.com_zzsdk2_lg_et_account, "newbie");
        type(register, R.id.com_zzsdk2_lg_et_password, "pw1111");
        click(register, R.id.com_zzsdk2_lg_bt_commit);
        settle();
        answer(form, register);
        // Takes the feedback screen the form started after it got the registration result.
        next(form); // as on a device, the chooser gets the form's result after the feedback closes
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.com_zzsdk2_acc_et_phone, "0912345678");
        type(d, R.id.com_zzsdk2_acc_et_email, "newbie@mail.example");
        click(d, R.id.com_zzsdk2_dl_feedback_bt_commit);
        settle();
        // The server received the new account's loginName together with the typed phone and email.
        Map<String, String> sent = server.lastParams("sdk/feedback");
        assertEquals("newbie", sent.get("loginName"));
        assertEquals("0912345678", sent.get("tel"));
        assertEquals("newbie@mail.example", sent.get("email"));
    }

    @Test
    public void emptyFieldsAreRefusedWithTheirMessage() {
        // Each screen is started directly with a bare intent, without any flow before it.
        Activity a = start(ResetToInputAccountActivity.class, new Intent(app, ResetToInputAccountActivity.class));
        a.findViewById(R.id.com_zzsdk2_acc_bt_next).performClick();
        assertEquals(text(R.string.com_zzsdk2_err_account_empty), ShadowToast.getTextOfLatestToast());
        // An empty account shows its message and starts no screen.
        assertNull(shadowOf(a).getNextStartedActivity());

        start(FeedbackActivity.class, new Intent(app, FeedbackActivity.class));
        click(ShadowDialog.getLatestDialog(), R.id.com_zzsdk2_dl_feedback_bt_commit);
        assertEquals(text(R.string.com_zzsdk2_acc_err_contact_empty), ShadowToast.getTextOfLatestToast());

        // Region and phone are filled but the code is left empty, so the commit is refused with
        // the code prompt.
        start(BindPhoneTipActivity.class, new Intent(app, BindPhoneTipActivity.class).putExtra("result_code", "t"));
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.com_zzsdk2_acc_et_region, "86");
        type(d, R.id.com_zzsdk2_acc_et_phone, "13900000003");
        click(d, R.id.com_zzsdk2_acc_bt_commit);
        assertEquals(text(R.string.jar_hint_please_input_verification_code), ShadowToast.getTextOfLatestToast());
        // None of the three refusals sent any request to the server.
        assertTrue(server.paths().isEmpty());
    }
}
