/*
 * Walks the app step by step and prints each screen. The storage permission is granted by default,
 * or denied with a rationale when -Ddeny=true. The run then resolves and opens the manifest's
 * launcher and, when denying, answers its permission prompt. Next it opens the game activity the
 * launcher started and, with -Dlogin=true, presses the guest login button on the chooser. After
 * each activity opens, open() pumps GameRun and showDialog() prints the newest dialog's visible
 * buttons and texts once, tracking it in the shown field. run.stop() is called both on the early
 * return and at the normal end.
 */
package com.renvorix.gplay.kowsea;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.games.HZ.SDK.SDKConnector;
import com.unity3d.player.UnityPlayer;
import com.zz.sdk2.R;
import com.zz.sdk2.login.ServerConfig;

import java.util.logging.LogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: runs the app in Robolectric from the manifest's launcher activity and prints
 * what a person would see. mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * [-Ddeny=true] [-Dlogin=true]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    private GameRun run;
    private Dialog shown;

    @Test
    public void start() throws Exception {
        // Resetting java.util.logging removes its handlers, so only the println lines reach the
        // console.
        LogManager.getLogManager().reset(); // the SDK's log lines are not what a person sees
        run = new GameRun();
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Boolean.getBoolean reads a system property, so leaving it unset means false and takes
        // the granted path.
        boolean deny = Boolean.getBoolean("deny");
        if (deny) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        } else {
            shadowOf(app).grantPermissions(storage);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Looks up the launcher class from the manifest instead of naming it, so the run follows
        // whatever activity the manifest declares.
        ActivityInfo info = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
        System.out.println("Server: " + run.server.baseUrl());
        Activity launcher = open(Class.forName(info.name).asSubclass(Activity.class), launch);
        if (deny) {
            System.out.println("System asks for " + storage + ": denied");
            GameRun.answerPermission(launcher, PackageManager.PERMISSION_DENIED);
            // After the denial the launcher's dialog is printed. The run then checks whether any
            // activity was started.
            showDialog();
        }
        Intent next = nextActivity();
        // With no component intent queued, the launcher started nothing, as happens while the
        // permission stays denied.
        if (next == null) {
            System.out.println("(the game waits for the storage permission)");
            run.stop();
            return;
        }
        System.out.println(launcher.getClass().getSimpleName() + (launcher.isFinishing() ? " finished" : ""));
        System.out.println("Activity: " + UnityPlayerNativeActivity.class.getName());
        // Passes the launcher's intent to the game, so the game is created with the same extras it
        // would get on a device.
        run.startGame(next);
        showDialog();
        System.out.println("SDK server " + ServerConfig.getServer() + ", requests " + run.server.paths());
        if (Boolean.getBoolean("login")) {
            // Counting the messages already recorded lets the wait below detect the login's new
            // message instead of an earlier one.
            int before = UnityPlayer.sentMessages().size();
            System.out.println("Game calls SDKConnector.Login()");
            SDKConnector.Login();
            run.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent login = nextActivity();
            Activity chooser = open(Class.forName(login.getComponent().getClassName()).asSubclass(Activity.class), login);
            // The guest button is looked up on the last printed dialog, which open() has just set
            // if the chooser showed one. If no dialog was ever shown, the result is null.
            View guest = shown == null ? null : shown.findViewById(R.id.jar_dialog_login_first_btn_fast);
            if (guest == null) {
                System.out.println("(no guest login button on " + chooser.getClass().getSimpleName() + ")");
            } else {
                System.out.println("Tap [" + ((TextView) guest).getText() + "]");
                guest.performClick();
                run.runUntil(() -> UnityPlayer.sentMessages().size() > before);
                System.out.println("Token kept by the game: " + SDKConnector.GetTokenID());
            }
        }
        run.stop();
    }

    /** The next activity started; the system's permission screen is answered above. */
    private Intent nextActivity() {
        // Removes and skips intents without a component, such as the system permission screen's
        // implicit intent, and returns the first explicit one.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) {
                return i;
            }
        }
        return null;
    }

    private Activity open(Class<? extends Activity> cls, Intent intent) {
        System.out.println("Activity: " + cls.getName());
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        // A condition of true makes runUntil do exactly one round of background tasks and main
        // looper before it returns.
        run.runUntil(() -> true);
        showDialog();
        return a;
    }

    private void showDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Prints a dialog only while it is showing, and only once, so repeated calls after the
        // same dialog print nothing.
        if (d != null && d != shown && d.isShowing()) {
            shown = d;
            System.out.println("Dialog:");
            print(d.getWindow().getDecorView());
        }
    }

    private static void print(View v) {
        // Views that are not visible are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof Button) {
            System.out.println("  [" + ((Button) v).getText() + "]");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
