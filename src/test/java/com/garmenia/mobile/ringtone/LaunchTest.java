/*
 * Resolves the app's launcher activity the way Android starts it, through an ACTION_MAIN,
 * CATEGORY_LAUNCHER intent limited to this package, and builds that activity under Robolectric
 * with the same intent. The other test classes reuse launch() for their start-up. The one test
 * checks that the launched screen is startina, with its ringc button and a visible adView.
 */
package com.garmenia.mobile.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does: the manifest's launcher activity, through its MAIN intent. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // resolveActivity gives null when no manifest activity answers the launcher intent, and
        // this dereference then fails the test with a NullPointerException.
        ActivityInfo launcher = app.getPackageManager().resolveActivity(main, 0).activityInfo;
        // Naming the resolved component makes the intent explicit, so the built activity receives
        // the launcher intent with its action and category kept.
        main.setClassName(launcher.packageName, launcher.name);
        return Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), main)
                .setup().get();
    }

    @Test
    public void launcherOpensStartinaWithItsButtonAndBanner() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof startina);
        assertTrue(activity.findViewById(R.id.ringc) instanceof Button);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }
}
