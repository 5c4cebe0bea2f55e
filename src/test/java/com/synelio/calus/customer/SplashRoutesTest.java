/*
 * Launches SplashScreenActivity under different stored states and server answers, then checks
 * where it sends the user. CalusServiceStub sets the server's side: setVersion changes the version
 * answer, and stop makes the server unreachable. A test that stops it restarts it in finally, on
 * the calus.port port (18080 if unset), so later tests still find it. A route is read from the
 * next started intent; null means a dialog is holding the splash.
 */
package com.synelio.calus.customer;

import android.content.Intent;
import android.os.Looper;

import com.synelio.calus.customer.login.OtpActivity;
import com.synelio.calus.customer.login.SplashLoginRegisterActivity;
import com.synelio.calus.customer.login.SplashScreenActivity;
import com.synelio.calus.stub.CalusServiceStub;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1's rules: SplashScreenActivity's routes for a signed-in user, the force update and an unreachable server. */
public class SplashRoutesTest extends AppTest {
    private static SplashScreenActivity launch() {
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    @Test
    public void signedInUserGoesToDashboardOrBackToPendingOtp() {
        signIn();
        // A signed-in user with no pending step goes straight to the Dashboard.
        Intent next = nextStarted(launch());
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());

        // A stored screen_otp of "Yes" sends the user to OtpActivity, with the stored mobile
        // number and login as the origin.
        setPref("screen_otp", "Yes");
        next = nextStarted(launch());
        assertEquals(OtpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("comingFrom"));
        assertEquals(MOBILE, next.getStringExtra("mobileNum"));
        assertEquals("User Registration", next.getStringExtra("otpReason"));
    }

    @Test
    public void newerVersionBlocksOnlyWhenForced() {
        CalusServiceStub.setVersion("2.0", "false");
        // A newer version that is not forced changes nothing: the splash goes on to the
        // login/register screen.
        assertEquals(SplashLoginRegisterActivity.class.getName(), nextStarted(launch()).getComponent().getClassName());

        CalusServiceStub.setVersion("2.0", "true");
        SplashScreenActivity splash = launch();
        waitFor(() -> dialogMessage().startsWith("A new version of Calus is available"));
        // Advances the main looper by three seconds, so a delayed start would have happened by
        // now; with the forced update, none must.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
        pressDialogOk();
        // Pressing OK opens the store page with ACTION_VIEW.
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.synelio.calus.customer&hl=en", store.getDataString());
    }

    @Test
    public void unreachableServerShowsErrorAndCloses() {
        CalusServiceStub.stop();
        try {
            SplashScreenActivity splash = launch();
            waitFor(() -> dialogMessage().startsWith("Unable to reach the server"));
            assertNull(shadowOf(splash).getNextStartedActivity());
            pressDialogOk();
            // Pressing OK on the unreachable-server dialog finishes the splash without starting
            // anything.
            assertTrue(splash.isFinishing());
        } finally {
            CalusServiceStub.start(Integer.getInteger("calus.port", 18080));
        }
    }
}
