/*
 * Checks splash and home navigation on Robolectric's paused main looper, where delayed work runs
 * only when the test advances the clock. The splash must start MainActivity after 4000 ms and by
 * 4100 ms, then finish. Back on the splash must cancel that start. Back on home must open the exit
 * screen, and a tap there must finish it.
 */
package com.gv.photovideoeditorwithsong;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void splashOpensHomeAfterItsDelayOnly() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At exactly 4000 ms nothing has started yet; this shows the delay is longer than 4000 ms.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Another 100 ms makes the start happen, which bounds the delay to at most 4100 ms.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnSplashCancelsHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back is pressed before the delay runs out; five idle seconds then prove the delayed
        // start never fires.
        splash.onBackPressed();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void homeBackOpensExitWhichClosesTheApp() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), next.getComponent().getClassName());
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, next).setup().get();
        // Runs the work posted during setup, so the exit screen is ready before the tap.
        ShadowLooper.idleMainLooper();
        exit.findViewById(R.id.tapToExitImageView).performClick();
        assertTrue(exit.isFinishing());
    }
}
