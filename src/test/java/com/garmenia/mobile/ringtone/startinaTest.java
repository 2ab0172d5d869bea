/*
 * Checks startina's start-up, reached through LaunchTest.launch. It covers the request for the
 * five PERMISSIONS with request code 1, and the write-settings screen opened when that app op is
 * refused. It also covers the CreateRingtone folder made once the request is answered, closing the
 * screen on refusal, and the ringc button. That button opens afghanringtones either at once or
 * after the interstitial ad closes. Ad readiness is a static switch in the ad class, so noAdReady
 * resets it after every test to keep tests independent.
 */
package com.garmenia.mobile.ringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class startinaTest {
    /**
     * Order matters: the requested array is compared element by element, and the refusal test puts
     * its DENIED at index 0, the write-storage slot.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.ACCESS_NOTIFICATION_POLICY
    };

    @After
    public void noAdReady() {
        InterstitialAd.setReadyForTest(false);
    }

    @Test
    public void startAsksForPermissionsAndSettingsAndMakesTheFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Refuses the write-settings app op for this uid and package, so startina is expected to
        // open ACTION_MANAGE_WRITE_SETTINGS for the package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);

        Activity launched = LaunchTest.launch();
        ShadowActivity activity = shadowOf(launched);

        assertEquals(1, activity.getLastRequestedPermission().requestCode);
        assertArrayEquals(PERMISSIONS, activity.getLastRequestedPermission().requestedPermissions);
        Intent settings = activity.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());
        assertTrue(ShadowToast.showedToast("This PERSMISSION is necessary to set Ringtone otherwise will not work "));
        File folder = new File(Environment.getExternalStorageDirectory(), "CreateRingtone");
        // The folder is made only after the permission answer arrives, not during launch.
        assertFalse(folder.exists());
        // new int[5] holds five zeros, and PERMISSION_GRANTED is 0, so every permission counts as
        // granted.
        launched.onRequestPermissionsResult(1, PERMISSIONS, new int[5]);
        assertFalse(launched.isFinishing());
        assertTrue(folder.isDirectory());
        assertTrue(ShadowToast.showedToast(folder + " can be created."));
    }

    private static Activity launchAllowed() throws Exception {
        // With all five granted beforehand and the app op left at its default, launch must neither
        // request permissions nor open settings.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return LaunchTest.launch();
    }

    @Test
    public void startWithEverythingAllowedAsksNothing() throws Exception {
        ShadowActivity activity = shadowOf(launchAllowed());

        assertNull(activity.getLastRequestedPermission());
        assertNull(activity.getNextStartedActivity());
    }

    @Test
    public void refusingStorageOrCancellingClosesTheScreen() throws Exception {
        // Two refusals: DENIED (-1) in the write-storage slot, and an empty result array, which
        // Android delivers when the request is cancelled. Each must finish the activity with the
        // same toast.
        int[][] refusals = {{PackageManager.PERMISSION_DENIED, 0, 0, 0, 0}, {}};
        for (int[] results : refusals) {
            Activity activity = LaunchTest.launch();
            activity.onRequestPermissionsResult(1, PERMISSIONS, results);
            assertTrue(activity.isFinishing());
            assertEquals("You cannot proceed ...Please Allow Permissions", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void ringcOpensTheListAtOnceWithNoAdReady() throws Exception {
        // With no ad ready, the default that noAdReady restores, the click starts afghanringtones
        // at once.
        Activity activity = launchAllowed();
        activity.findViewById(R.id.ringc).performClick();
        assertEquals(afghanringtones.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ringcOpensTheListWhenTheReadyAdClosesAndRequestsAnother() throws Exception {
        InterstitialAd.setReadyForTest(true);
        Activity activity = launchAllowed();

        // Each press shows the ready ad instead of starting anything, and idling the main looper
        // runs its posted close, whose listener starts the list. show clears the ready flag, so
        // the second press passes only if that close also loaded a new ad.
        for (int press = 0; press < 2; press++) {
            activity.findViewById(R.id.ringc).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(afghanringtones.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
