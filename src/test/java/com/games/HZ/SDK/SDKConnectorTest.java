/*
 * Drives the static SDKConnector bridge that the Unity game calls. Each test gets a new GameRun
 * whose game activity is already started and pointed at the local StubServer. Results are read two
 * ways: from the (object, method, payload) triples that UnityPlayer.sentMessages() records, and
 * from the requests the server logged. Login tests build LoginActivity from the intent that
 * Login() queues and press a button on its chooser dialog. run.runUntil pumps background tasks and
 * the main looper until the expected effect shows. Facebook's signed-in user and the third-party
 * plugin config are static, so tests restore them in finally blocks to keep them out of later
 * tests.
 */
package com.games.HZ.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.renvorix.gplay.kowsea.GameRun;
import com.facebook.login.LoginManager;
import com.unity3d.player.UnityPlayer;
import com.zenlemex.tank.deviceInfo.getDeviceInfo;
import com.zz.sdk2.LoginActivity;
import com.zz.sdk2.DefaultPluginConfig;
import com.zz.sdk2.R;
import com.zz.sdk2.RechargeActivity;
import com.zz.sdk2.SDKManager;
import com.zz.sdk2.ThirdPlugin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDKConnectorTest {
    private GameRun run;

    @Before
    public void setUp() throws Exception {
        run = new GameRun();
        // startGame also points the SDK at the server, so every SDK call below reaches it.
        run.startGame(null);
    }

    @After
    public void tearDown() {
        // Stops the server and the paused executor so their work cannot run on into the next test.
        run.stop();
    }

    private static List<String> unityMessages() {
        List<String> sent = new ArrayList<>();
        for (String[] m : UnityPlayer.sentMessages()) {
            // Flattens each message to "object.method:payload". For example, ["_GameManager_",
            // "SDKCallbackReceiver", "6|null"] becomes "_GameManager_.SDKCallbackReceiver:6|null",
            // which is the form the quit test compares as a single string.
            sent.add(m[0] + "." + m[1] + ":" + m[2]);
        }
        return sent;
    }

    /** The login chooser that the game's Login() opens. */
    private Dialog openChooser() {
        SDKConnector.Login();
        // Login() reaches the activity start asynchronously, so the test waits for an intent to be
        // queued. peek leaves that intent in place for the next line to take.
        assertTrue(run.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric only records the start, so the test builds LoginActivity from the intent
        // itself. setup() shows the chooser, which then becomes the latest dialog.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        return ShadowDialog.getLatestDialog();
    }

    /** The game's Login() answered by a guest login on the chooser. */
    private void guestLogin() {
        openChooser().findViewById(R.id.jar_dialog_login_first_btn_fast).performClick();
        // The guest login ends with a message to Unity, so after this wait the first recorded
        // message is the login result.
        assertTrue(run.runUntil(() -> !UnityPlayer.sentMessages().isEmpty()));
    }

    @Test
    public void guestLoginSendsTheCodeToUnityAndTheCodeGetsAToken() throws Exception {
        guestLogin();

        String[] sent = UnityPlayer.sentMessages().get(0);
        assertEquals("_GameManager_", sent[0]);
        assertEquals("SDKCallbackReceiver", sent[1]);
        // The payload has the form "<code>|<json>". Here the code is 1, so substring(2) skips "1|"
        // before the JSON is parsed.
        assertTrue(sent[2], sent[2].startsWith("1|"));
        JSONObject json = new JSONObject(sent[2].substring(2));
        assertEquals("1", json.getString("Login"));
        // The "code" sent to Unity is the value GetTokenID returns. The next steps show it can be
        // exchanged for an access token and then for user info with the same sdkuserid.
        assertEquals(json.getString("code"), SDKConnector.GetTokenID());

        JSONObject token = SDKConnector.mSdkManager.getAccessToken(null, SDKConnector.GetTokenID(), "secret");
        // A result of 0 marks success for both the token call and the user-info call.
        assertEquals(0, token.getInt("result"));
        JSONObject user = SDKConnector.mSdkManager.getUserInfo(null, token.getString("access_token"));
        assertEquals(0, user.getInt("result"));
        assertEquals(token.getLong("sdkuserid"), user.getLong("sdkuserid"));
    }

    @Test
    public void facebookLoginWithTheGamesSettingsSendsTheFacebookIdToUnity() throws Exception {
        Dialog chooser = openChooser();
        try {
            chooser.findViewById(R.id.jar_dialog_login_other_fb_loginbutton).performClick();
            // With no signed-in user, the first tap must not log in: the chooser stays open,
            // nothing goes to Unity, and no Facebook login request reaches the server.
            run.runUntil(() -> !run.background.hasQueuedTasks());
            assertTrue(chooser.isShowing());
            assertTrue(UnityPlayer.sentMessages().isEmpty());
            assertFalse(run.server.paths().contains("sdk/quick_login_fb_req"));

            // Signs a user in at the LoginManager level, so the next tap has an account to report.
            LoginManager.setSignedInUser("fb42", "Fay");
            chooser.findViewById(R.id.jar_dialog_login_other_fb_loginbutton).performClick();
            // Advances the main looper clock by 200 ms before waiting, so delayed main-thread work
            // from the tap can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertTrue(run.runUntil(() -> !UnityPlayer.sentMessages().isEmpty()));
        } finally {
            LoginManager.setSignedInUser(null, null);
        }
        // The Facebook id reaches both the server request, as fbAccount, and the Unity payload, as
        // fackBookId.
        assertEquals("fb42", run.server.lastParams("sdk/quick_login_fb_req").get("fbAccount"));
        JSONObject json = new JSONObject(UnityPlayer.sentMessages().get(0)[2].substring(2));
        assertEquals("1", json.getString("Login"));
        assertEquals("fb42", json.getString("fackBookId"));
    }

    @Test
    public void facebookWaitsForTheTickedAgreementThenSendsTheFacebookId() throws Exception {
        Dialog chooser = openChooser();
        LoginManager.setSignedInUser("fb2002", "Gus");
        try {
            // Tapping the agreement unticks it. The Facebook tap that follows is then refused with
            // the agreement toast, and nothing is sent.
            chooser.findViewById(R.id.txt_select_agreement).performClick();
            chooser.findViewById(R.id.jar_dialog_login_other_fb_loginbutton).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            run.runUntil(() -> !run.background.hasQueuedTasks());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.zzsdk2_agree_ment_custom_protocol),
                    ShadowToast.getTextOfLatestToast());
            assertFalse(run.server.paths().contains("sdk/quick_login_fb_req"));
            assertTrue(UnityPlayer.sentMessages().isEmpty());

            chooser.findViewById(R.id.txt_select_agreement).performClick();
            // Ticks the agreement again, then taps Facebook twice with 200 ms of looper time
            // before each tap. A message is only required after the loop, not after a particular
            // tap.
            for (int tap = 0; tap < 2; tap++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                chooser.findViewById(R.id.jar_dialog_login_other_fb_loginbutton).performClick();
            }
            assertTrue(run.runUntil(() -> !UnityPlayer.sentMessages().isEmpty()));
        } finally {
            LoginManager.setSignedInUser(null, null);
        }
        assertEquals("fb2002", new JSONObject(UnityPlayer.sentMessages().get(0)[2].substring(2)).getString("fackBookId"));
    }

    @Test
    public void payOpensTheRechargeForTheGamesOrder() {
        // A null final argument is the case without a promoted prop. Pay then starts
        // RechargeActivity, carrying account and msg as the "account" and "selfDefine" extras.
        SDKConnector.Pay("acc", "role", "srv", "msg", null);
        assertTrue(run.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("acc", pay.getStringExtra("account"));
        assertEquals("msg", pay.getStringExtra("selfDefine"));
    }

    @Test
    public void loginIsAnSdkEventAndThePromotedPropIsClaimedThroughThePromotion() {
        List<String> events = new ArrayList<>();
        // Replaces the plugin config with one that records events as "EVENT:username", so cutting
        // off the "LOGIN:" prefix yields the player name.
        SDKManager.initThirdPlugin(SDKConnector.currentActivity, new ThirdPlugin.CONFIG() {
            @Override
            public void onSDKEvent(ThirdPlugin.SDKEvent event, Intent intent) {
                events.add(event + ":" + intent.getStringExtra(ThirdPlugin.SDKEvent.K_USERNAME));
            }
        });
        try {
            guestLogin();
            // One guest login produces exactly one SDK event.
            assertEquals(1, events.size());
            String player = events.get(0).substring("LOGIN:".length());
            SDKConnector.mSdkManager.onGameStart(player, "1", "0");
            // The prop id arrives through a callback, so a one-element array serves as a holder
            // the lambda can write to. The game-start report comes before the request.
            String[] promoted = new String[1];
            SDKConnector.mSdkManager.getGooglePlayPromPropId(propId -> promoted[0] = propId);
            assertTrue(run.runUntil(() -> promoted[0] != null));

            // Clears queued starts, so the final null check reflects only this Pay call.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            // When given a prop id, Pay claims it through the promotion notify request carrying
            // that propId, and starts no recharge screen.
            SDKConnector.Pay(player, "role", "srv", "msg", promoted[0]);
            assertTrue(run.runUntil(() -> run.server.paths().contains("sdk/feedback_gl_prom_notify")));
            assertEquals(promoted[0], run.server.lastParams("sdk/feedback_gl_prom_notify").get("propId"));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        } finally {
            // initThirdPlugin sets static state, so the default config is put back for the tests
            // that follow.
            SDKManager.initThirdPlugin(SDKConnector.currentActivity, DefaultPluginConfig.config);
        }
    }

    @Test
    public void quitTellsUnityWhetherToQuit() {
        SDKConnector.Quit(true);
        assertTrue(run.runUntil(() -> unityMessages().size() == 1));
        SDKConnector.Quit(false);
        assertTrue(run.runUntil(() -> unityMessages().size() == 2));
        // Quit(true) sends code 6 and Quit(false) sends code 7, both with a "null" payload, in the
        // order they were called.
        assertEquals("[_GameManager_.SDKCallbackReceiver:6|null, _GameManager_.SDKCallbackReceiver:7|null]",
                unityMessages().toString());
    }

    @Test
    public void deviceFactsComeFromTheDevice() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), SDKInfo.GetPackageName());
        assertEquals(Build.MODEL, SDKInfo.GetDeviceModel());
        assertEquals(Build.VERSION.RELEASE, SDKInfo.GetDeviceOSVersion());
        assertEquals("1.0", SDKInfo.GetGameVersion());
        assertEquals("1", SDKInfo.GetVersionCode());
        // Robolectric's default locale is en-US, which GetCurSystemLanguage reports as language
        // and country joined by a hyphen.
        assertEquals("en-US", SDKInfo.GetCurSystemLanguage());
        // GetCPUInfos returns JSON whose "cpu2" field holds Build.HARDWARE.
        assertEquals(Build.HARDWARE, new JSONObject(getDeviceInfo.GetCPUInfos()).getString("cpu2"));
        assertEquals(Build.MODEL, getDeviceInfo.GetDeviceModel());
    }
}
