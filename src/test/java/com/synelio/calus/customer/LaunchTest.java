/*
 * Robolectric test that a first launch of the splash screen goes on to start the login/register
 * screen.
 */
package com.synelio.calus.customer;

import android.content.Intent;

import com.synelio.calus.customer.login.SplashLoginRegisterActivity;
import com.synelio.calus.customer.login.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** Job 1, and the README's start command: a new user's launch reaches the login/register screen. */
public class LaunchTest extends AppTest {
    @Test
    public void newUserReachesLoginRegisterAfterVersionCheck() {
        // setup runs the splash screen through create, start and resume before its started intent
        // is read.
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent next = nextStarted(splash.get());
        System.out.println("The app reached " + next.getComponent().getShortClassName());
        // Compares the started intent's full class name, while the printed line above gives only
        // its short name.
        assertEquals(SplashLoginRegisterActivity.class.getName(), next.getComponent().getClassName());
    }
}
