/*
 * Runs the login screens end to end under Robolectric against a local server whose address is set
 * in ServerConfig. AsyncTasks go to a paused executor, so no background work runs until settle()
 * drains it together with the main looper. Helpers open the chooser through SDKManager.startLogin,
 * build each child screen from the intent its parent started for a result, and pass results back
 * with answer(), so every screen transition in a test is explicit. Every outcome is read from the
 * intents collected by the login listener and from the requests the server recorded.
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
import android.widget.ListView;
import android.widget.TextView;

import com.zz.sdk2.login.AccountManager;
import com.zz.sdk2.login.SdkApiClient;
import com.zz.sdk2.login.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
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
public class LoginScreensTest {
    private Application app;
    private StubServer server;
    /**
     * Holds each AsyncTask submitted after overrideExecutor until runAll, which gives tests
     * control over when requests happen.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    /**
     * Intents delivered to the login listener, in order of arrival.
     */
    private final List<Intent> results = new ArrayList<Intent>();
    /**
     * Maps each child screen to the intent that started it, because receiveResult needs that same
     * intent to route a result back to the parent.
     */
    private final Map<Activity, Intent> requests = new HashMap<Activity, Intent>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GameRun.newProcess();
        server = StubServer.start();
        // Points the SDK at this test's server before SDKManager is created.
        ServerConfig.setServers(new String[]{server.baseUrl()});
        SDKManager.setAppKey("key");
        SDKManager.setProductId("1001");
        SDKManager.setProjectId("101");
        SDKManager.setServerId("1");
        // Installed before getInstance so that tasks SDKManager starts on creation also wait for
        // settle().
        ShadowPausedAsyncTask.overrideExecutor(executor);
        SDKManager.getInstance(app);
        // Lets startup requests finish before any test step runs.
        settle();
    }

    @After
    public void tearDown() {
        executor.shutdownNow();
        server.stop();
    }

    private void settle() {
        // Four passes let work chain: a task's result posted to the main looper may start another
        // task, and the next pass runs it. A chain longer than four rounds stays pending.
        for (int i = 0; i < 4; i++) {
            executor.runAll();
            shadowOf(getMainLooper()).idle();
        }
    }

    /** The chooser, from the intent SDKManager.startLogin builds. */
    private LoginActivity chooser() {
        // results::add is the listener, so each reported intent lands in results. The started
        // intent is read and then cleared so later getNextStartedActivity calls see only newer
        // starts.
        SDKManager.getInstance(app).startLogin(results::add, false, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** The screen that from started for a result. */
    private <T extends Activity> T child(Activity from, Class<T> cls) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Fails at once if the parent started a different screen from the one the test expects.
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        T child = Robolectric.buildActivity(cls, started.intent).setup().get();
        requests.put(child, started.intent);
        return child;
    }

    /** Hands the child's result back to the screen that started it. */
    private void answer(Activity parent, Activity child) {
        // Passes back the code and intent the child set through setResult, under the parent's
        // original request.
        shadowOf(parent).receiveResult(requests.get(child), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    private static void click(Object root, int id) {
        // Advances the clock a second before each click so the activity's too-fast tap guard never
        // swallows a test click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        (root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((Activity) root).findViewById(id)).performClick();
    }

    private static void type(Object root, int id, String text) {
        ((TextView) (root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((Activity) root).findViewById(id)))
                .setText(text);
    }

    private void assertLoggedIn() {
        assertEquals(1, results.size());
        // A successful login is exactly one result with state 0 and a non-empty code and token.
        // The -9 default makes a missing state extra fail.
        assertEquals(0, results.get(0).getIntExtra("state", -9));
        assertFalse(results.get(0).getStringExtra("code").isEmpty());
        assertFalse(results.get(0).getStringExtra("token").isEmpty());
    }

    /** The account form, opened from the chooser's account button. */
    private LoginCommonActivity accountForm(LoginActivity chooser) {
        // The chooser's account button leads to LoginCommonActivity, started for a result.
        click(ShadowDialog.getLatestDialog(), R.id.jar_dialog_login_first_btn_login);
        return child(chooser, LoginCommonActivity.class);
    }

    @Test
    public void guestLoginReportsCodeAndToken() {
        LoginActivity chooser = chooser();
        // No child screen is built: the guest login completes from the chooser dialog once settle
        // runs its request.
        click(ShadowDialog.getLatestDialog(), R.id.jar_dialog_login_first_btn_fast);
        settle();
        assertLoggedIn();
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void agreementToggleBlocksTheThreeLoginButtons() {
        LoginActivity chooser = chooser();
        Dialog d = ShadowDialog.getLatestDialog();
        // The agreement starts accepted, so one tap withdraws it. Each of the three buttons then
        // only shows the agreement toast.
        click(d, R.id.txt_select_agreement);
        for (int id : new int[]{R.id.jar_dialog_login_first_btn_fast, R.id.jar_dialog_login_first_btn_login,
                R.id.jar_dialog_login_other_phone}) {
            ShadowToast.reset();
            click(d, id);
            settle();
            assertEquals(app.getString(R.string.zzsdk2_agree_ment_custom_protocol), ShadowToast.getTextOfLatestToast());
        }
        // While the agreement was off, no child screen was started and no quick-login request
        // reached the server.
        assertNull(shadowOf(chooser).getNextStartedActivityForResult());
        assertFalse(server.paths().contains("sdk/quick_login_req"));
        // Ticking the agreement again restores the account button, which now starts the account
        // form.
        click(d, R.id.txt_select_agreement);
        click(d, R.id.jar_dialog_login_first_btn_login);
        assertEquals(LoginCommonActivity.class.getName(),
                shadowOf(chooser).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void cancellingReportsMinusOneOnce() {
        LoginActivity chooser = chooser();
        // Back and then an explicit finish both end the chooser, yet the listener must receive
        // state -1 only once.
        chooser.onBackPressed();
        chooser.finish();
        settle();
        assertEquals(1, results.size());
        assertEquals(-1, results.get(0).getIntExtra("state", 0));
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        LoginCommonActivity form = accountForm(chooser());
        Dialog d = ShadowDialog.getLatestDialog();
        // With both fields empty, the account check fires first. Once an account is typed, the
        // password check fires. Neither case sends a login request.
        click(d, R.id.jar_dialog_login_btn_login);
        assertEquals(app.getString(R.string.com_zzsdk2_err_account_empty), ShadowToast.getTextOfLatestToast());
        type(d, R.id.jar_dialog_login_et_user, "alice");
        click(d, R.id.jar_dialog_login_btn_login);
        settle();
        assertEquals(app.getString(R.string.com_zzsdk2_err_password_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(server.paths().contains("sdk/login_req"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void fiveQuickLogoTapsShowTheVersionAndADoubleTapLogsInOnce() {
        accountForm(chooser());
        Dialog d = ShadowDialog.getLatestDialog();
        // Five logo taps 150 ms apart bring up an alert whose message is the SDK version
        // description.
        for (int i = 0; i < 5; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(150));
            d.findViewById(R.id.jar_dialog_login_iv_logo).performClick();
        }
        assertEquals(SDKManager.getVersionDesc(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        type(d, R.id.jar_dialog_login_et_user, "alice");
        type(d, R.id.jar_dialog_login_et_password, "secret1");
        click(d, R.id.jar_dialog_login_btn_login);
        // A second login tap 150 ms after the first must not send another request; exactly one
        // sdk/login_req reaches the server.
        ShadowSystemClock.advanceBy(Duration.ofMillis(150));
        d.findViewById(R.id.jar_dialog_login_btn_login).performClick();
        settle();
        assertEquals(1, server.paths().stream().filter("sdk/login_req"::equals).count());
    }

    @Test
    public void accountLoginShowsTheServerErrorThenSucceeds() {
        // Registers alice directly through the API client, so the form logs in against an account
        // that exists.
        assertTrue(SdkApiClient.getInstance(app).registerByAccount("alice", "secret1", null).isSuccess());
        LoginActivity chooser = chooser();
        LoginCommonActivity form = accountForm(chooser);
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.jar_dialog_login_et_user, "alice");
        type(d, R.id.jar_dialog_login_et_password, "wrong");
        click(d, R.id.jar_dialog_login_btn_login);
        settle();
        // The wrong password shows the server's password error as a toast and leaves the form open
        // for a retry.
        assertEquals(app.getString(R.string.jar_password_error), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        type(d, R.id.jar_dialog_login_et_password, "secret1");
        click(d, R.id.jar_dialog_login_btn_login);
        settle();
        // After the correct password the form finishes with a result. Handing it to the chooser
        // makes the chooser report to the listener.
        answer(chooser, form);
        settle();
        assertLoggedIn();
    }

    @Test
    public void registerEndsLoggedIn() {
        LoginActivity chooser = chooser();
        LoginCommonActivity form = accountForm(chooser);
        // The form's register button starts RegisterActivity for a result.
        click(ShadowDialog.getLatestDialog(), R.id.jar_dialog_login_btn_register);
        RegisterActivity register = child(form, RegisterActivity.class);
        type(register, R.id.com_zzsdk2_lg_et_account, "bob");
        type(register, R.id.com_zzsdk2_lg_et_password, "secret2");
        click(register, R.id.com_zzsdk2_lg_bt_commit);
        settle();
        // Results go back up the chain one screen at a time, from register to the form and then
        // from the form to the chooser.
        answer(form, register);
        settle();
        answer(chooser, form);
        settle();
        assertLoggedIn();
        // The registration request carried the typed name as loginName.
        assertEquals("bob", server.lastParams("sdk/reg_req").get("loginName"));
    }

    @Test
    public void phoneRegisterThenPhoneLoginWithPickedRegion() {
        // Phone registration runs on a screen built directly, not from the chooser. The code typed
        // in is the one the server recorded for that number.
        RegisterPhoneActivity register = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
        type(register, R.id.com_zzsdk2_lg_et_phone, "912345678");
        click(register, R.id.com_zzsdk2_lg_bt_get_code);
        settle();
        type(register, R.id.com_zzsdk2_lg_et_code, server.lastCode("912345678"));
        type(register, R.id.com_zzsdk2_lg_et_password, "secret3");
        click(register, R.id.com_zzsdk2_lg_bt_commit);
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // Set before the chooser is built, so the chooser sees it when its phone button is tapped.
        SDKManager.getInstance(app).getConfig().PHONE_ENABLE = 1;
        LoginActivity chooser = chooser();
        click(ShadowDialog.getLatestDialog(), R.id.jar_dialog_login_other_phone);
        LoginPhoneActivity phone = child(chooser, LoginPhoneActivity.class);
        click(phone, R.id.com_zzsdk2_lg_tv_region);
        RegionActivity region = child(phone, RegionActivity.class);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.jar_dialog_region_lv);
        // Picking this row sets the region that shows as +852 on the phone screen and is then sent
        // as areaCode.
        list.performItemClick(null, 2, 0); // the second common region
        answer(phone, region);
        assertEquals("+852", ((TextView) phone.findViewById(R.id.com_zzsdk2_lg_tv_region)).getText().toString());
        type(phone, R.id.com_zzsdk2_lg_et_phone, "912345678");
        type(phone, R.id.com_zzsdk2_lg_et_password, "secret3");
        click(phone, R.id.com_zzsdk2_lg_bt_commit);
        settle();
        answer(chooser, phone);
        settle();
        assertLoggedIn();
        assertEquals("+852", server.lastParams("sdk/login_req").get("areaCode"));
    }

    @Test
    public void theSavedAccountIsOfferedNextTime() {
        chooser();
        click(ShadowDialog.getLatestDialog(), R.id.jar_dialog_login_first_btn_fast);
        settle();
        // The guest login stores its account, and AccountManager lists it first.
        String guest = AccountManager.getAccounts(app).get(0).loginName;
        assertTrue(guest.startsWith("guest"));

        // With a saved account, the chooser starts the account form by itself, with no button tap.
        child(chooser(), LoginCommonActivity.class);
        Dialog d = ShadowDialog.getLatestDialog();
        // The form is prefilled with the saved account name and a non-empty password.
        assertEquals(guest, ((TextView) d.findViewById(R.id.jar_dialog_login_et_user)).getText().toString());
        assertFalse(((TextView) d.findViewById(R.id.jar_dialog_login_et_password)).getText().toString().isEmpty());
    }

    @Test
    public void autoLoginLogsInTheLastAccount() {
        chooser();
        click(ShadowDialog.getLatestDialog(), R.id.jar_dialog_login_first_btn_fast);
        settle();
        results.clear();

        // This call passes different flags from chooser(). The chooser it starts opens the account
        // form without any tap, and that form logs in the saved account during settle.
        SDKManager.getInstance(app).startLogin(results::add, true, false);
        LoginActivity chooser = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        LoginCommonActivity form = child(chooser, LoginCommonActivity.class);
        settle();
        answer(chooser, form);
        settle();
        assertLoggedIn();
    }

    @Test
    public void theFourthLoginWithoutAContactEmailAsksForOne() {
        // Four guest logins run in a row. Only after the fourth does the SDK start
        // EmailAddressInputActivity, and the address typed there is what sdk/submit_email
        // receives.
        for (int i = 0; i < 4; i++) {
            chooser();
            click(ShadowDialog.getLatestDialog(), R.id.jar_dialog_login_first_btn_fast);
            settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(i == 3, next != null && EmailAddressInputActivity.class.getName().equals(next.getComponent().getClassName()));
            if (i == 3) {
                EmailAddressInputActivity prompt = Robolectric.buildActivity(EmailAddressInputActivity.class, next).setup().get();
                type(prompt, R.id.com_zzsdk2_acc_et_email, "guest@mail.example");
                click(prompt, R.id.com_zzsdk2_acc_bt_commit);
                settle();
                assertEquals("guest@mail.example", server.lastParams("sdk/submit_email").get("email"));
            }
        }
    }
}
