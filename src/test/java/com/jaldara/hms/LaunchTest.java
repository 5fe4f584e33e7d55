/*
 * Tests the two launch paths with nobody signed in: the splash screen's timed hand-off to the
 * dashboard, and the dashboard sending a signed-out user to mobile verification.
 */
package com.jaldara.hms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jaldara.hms.Activity.DashboardActivity;
import com.jaldara.hms.Activity.VerifyMobileActivity;
import com.jaldara.hms.Class.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTest {

    @Test
    public void splashOpensDashboardAfter700msAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Virtual time: 600 ms is before the delay and 600 + 150 = 750 ms is after it, so the
        // hand-off must fire between the two, as at the 700 ms of the test name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // The splash must also store the school code that Store.getSD returns.
        assertEquals("jaldara", Store.getSD());
    }

    @Test
    public void dashboardWithoutLoginOpensVerifyMobileAndFinishes() {
        // No initApp or signIn runs here, so the dashboard starts with no login stored.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertTrue(dashboard.isFinishing());
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(VerifyMobileActivity.class.getName(), next.getComponent().getClassName());
    }
}
