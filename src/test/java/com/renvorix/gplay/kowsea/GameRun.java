package com.renvorix.gplay.kowsea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.unity3d.player.UnityPlayer;
import com.zz.sdk2.SDKManager;
import com.zz.sdk2.login.AccountManager;
import com.zz.sdk2.login.FacebookLogin;
import com.zz.sdk2.login.SdkApiClient;
import com.zz.sdk2.order.UserDatabase;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/**
 * One run of the game in the sandbox: the stand-in server, background tasks held until run (so the
 * server setting can be pointed at the stand-in after the game's own settings), a fresh SDK.
 */
public class GameRun {
    public final StubServer server;
    public final PausedExecutorService background = new PausedExecutorService();

    public GameRun() throws Exception {
        server = StubServer.start();
        // AsyncTasks go to the paused executor, so nothing runs until runUntil or runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Singletons are reset before any activity is created.
        newProcess();
        UnityPlayer.clearMessages();
    }

    /**
     * A new process has none of the SDK's singletons yet; the sandbox keeps statics from test to
     * test, with the previous test's application, database or activity in them.
     */
    public static void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[] {AccountManager.class, UserDatabase.class, SDKManager.class,
                SdkApiClient.class, FacebookLogin.class}) {
            // Each listed class must have a static field named "instance"; a missing one throws
            // NoSuchFieldException.
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Clears any Facebook user left signed in by an earlier run.
        LoginManager.getInstance().logOut();
    }

    /** Creates and shows the game activity, then points the SDK at the stand-in server. */
    public UnityPlayerNativeActivity startGame(Intent intent) {
        UnityPlayerNativeActivity game = Robolectric.buildActivity(UnityPlayerNativeActivity.class, intent).setup().get();
        // Must follow setup: the game's queued tasks have not run yet, so they pick up this
        // server.
        SDKManager.setServer(new String[] {server.baseUrl()});
        runUntil(() -> !background.hasQueuedTasks());
        return game;
    }

    /** Runs background tasks and the main looper until done holds (at most 10 s). */
    public boolean runUntil(BooleanSupplier done) {
        // 1000 rounds with a 10 ms sleep each give about 10 s of waiting, plus the work itself.
        for (int i = 0; i < 1000; i++) {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                // The sleep gives real threads, such as the server, time to answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as not done.
                return false;
            }
        }
        return false;
    }

    /** The system's answer to the activity's pending permission request. */
    public static void answerPermission(Activity activity, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Delivers the answer the way the platform returns a permission request: a result under
        // the request code, carrying the names and grant codes.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode,
                Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
    }

    public void stop() {
        server.stop();
        // shutdownNow drops tasks that are still queued.
        background.shutdownNow();
    }
}
