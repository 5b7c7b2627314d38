/*
 * Checks the storage-permission gate that AccessPermission puts in front of the game activity.
 * Each test launches it with the package's launch intent, answers the system permission request
 * with GameRun.answerPermission, and reads what it started from the shadow's queue of started
 * intents. Three paths are covered. When storage is already granted, the game starts at once. When
 * it is denied with a rationale allowed, a two-button dialog appears whose negative button asks
 * again. When it is denied without a rationale, only the app-details settings page is offered, and
 * the game starts once the activity resumes with the permission granted.
 */
package com.games.HZ.SDK;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.renvorix.gplay.kowsea.GameRun;
import com.renvorix.gplay.kowsea.UnityPlayerNativeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccessPermissionTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Compared with the component class names that started() collects, so the game has to be
     * started by an explicit component.
     */
    private static final String GAME = UnityPlayerNativeActivity.class.getName();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the manifest's launcher activity the way the home screen does. */
    private ActivityController<AccessPermission> launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume, so the activity's permission check has already
        // run when this returns.
        return Robolectric.buildActivity(AccessPermission.class, launch).setup();
    }

    /** What the activity started since last asked: a class name, or an action and its data. */
    private static List<String> started(AccessPermission a) {
        List<String> out = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so a later call only sees
        // activities started since this one. Intents without a component become "action data",
        // which is how the settings-page assertion further down matches its implicit intent.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            out.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData());
        }
        return out;
    }

    @Test
    public void grantedStorageStartsTheGameAndFinishes() {
        shadowOf(app).grantPermissions(STORAGE);
        AccessPermission a = launch().get();
        assertEquals(Arrays.asList(GAME), started(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void deniedStorageAsksInTheSystemLanguageRetriesAndStartsOnceGranted() {
        // Switches the resource qualifiers to the Indonesian locale, so the dialog's button labels
        // are read from that locale's strings.
        RuntimeEnvironment.setQualifiers("in-rID");
        // With a rationale allowed, the denial is treated as one that may be retried. The third
        // test leaves this unset, which is its denied-for-good case.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        AccessPermission a = launch().get();
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.PermissionsRequest asked = sa.getLastRequestedPermission();
        assertEquals(STORAGE, asked.requestedPermissions[0]);

        // Plays the system's answer to the pending request. No game start may follow a denial.
        GameRun.answerPermission(a, PERMISSION_DENIED);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("Setting", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Ulang", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(started(a).contains(GAME));

        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The repeated request is posted, so the main looper is idled before the test checks that
        // a new request object replaced the first one.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(asked, sa.getLastRequestedPermission());

        shadowOf(app).grantPermissions(STORAGE);
        GameRun.answerPermission(a, PERMISSION_GRANTED);
        assertTrue(started(a).contains(GAME));
    }

    @Test
    public void deniedForGoodOffersOnlyTheSettingsPageAndStartsOnceGrantedThere() {
        ActivityController<AccessPermission> c = launch();
        AccessPermission a = c.get();
        GameRun.answerPermission(a, PERMISSION_DENIED);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("OK", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The dialog shows no negative button, so no retry is offered on this path.
        assertFalse(d.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(started(a).contains("android.settings.APPLICATION_DETAILS_SETTINGS package:" + a.getPackageName()));
        // Opening the settings page leaves the activity alive, so it can check again when the user
        // comes back.
        assertFalse(a.isFinishing());

        shadowOf(app).grantPermissions(STORAGE);
        // Replays returning from another screen. The check made in these callbacks now sees the
        // grant. Because the list must be exactly [GAME], no earlier game start can be waiting in
        // the queue.
        c.pause().stop().restart().start().resume(); // back from the settings page
        assertEquals(Arrays.asList(GAME), started(a));
        assertTrue(a.isFinishing());
    }
}
