package com.bralerix.speedclick;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.bralerix.speedclick.fragment.ClickFragment;
import com.bralerix.speedclick.fragment.HelpFragment;
import com.bralerix.speedclick.fragment.SetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    static MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bralerix.speedclick");
        MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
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
        assertTrue(shown(activity) instanceof ClickFragment);
        activity.findViewById(R.id.rb_set).performClick();
        assertTrue(shown(activity) instanceof SetFragment);
        activity.findViewById(R.id.rb_help).performClick();
        assertTrue(shown(activity) instanceof HelpFragment);
        activity.findViewById(R.id.rb_home).performClick();
        Fragment home = shown(activity);
        assertTrue(home instanceof ClickFragment);
        assertFalse(home.getView().findViewById(R.id.tv_start).getVisibility() != 0);
    }
}
