package com.bralerix.speedclick;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;

import com.bralerix.speedclick.fragment.ClickFragment;
import com.bralerix.speedclick.fragment.HelpFragment;
import com.bralerix.speedclick.fragment.SetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as the launcher does, with the manifest's MAIN/LAUNCHER intent. */
    static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, RuntimeEnvironment
                .getApplication().getPackageManager().getLaunchIntentForPackage("com.bralerix.speedclick")).setup();
        idleFor(0);
        return controller;
    }

    static MainActivity launch() {
        return start().get();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The fragment of the tab behind button, once that tab is chosen. */
    static Fragment tab(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        idleFor(0);
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void opensOnHomeAndEachTabShowsItsFragment() {
        MainActivity activity = launch();
        assertTrue(tab(activity, R.id.rb_home) instanceof ClickFragment);
        assertTrue(tab(activity, R.id.rb_set) instanceof SetFragment);
        assertTrue(tab(activity, R.id.rb_help) instanceof HelpFragment);
        assertTrue(tab(activity, R.id.rb_home) instanceof ClickFragment);
    }

    /** Closed before the help video's surface and the purchase prompt's delay: neither is left behind. */
    @Test
    public void closingEarlyLeavesNoPlayerOrPrompt() {
        ActivityController<MainActivity> controller = start();
        tab(controller.get(), R.id.rb_help);
        controller.destroy();
        idleFor(10000);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
