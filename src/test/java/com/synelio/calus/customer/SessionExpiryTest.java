/*
 * Checks that a token the server does not know clears the stored token and leads from the
 * dashboard back to SplashLoginRegisterActivity. Each test stores "unknown-token" just before the
 * server call that should be refused, so earlier calls still succeed. Menu entries are chosen by
 * their position in lv_menu, so positions 4 and 5 depend on the menu order. assertBackToLogin is
 * the common end: it waits for the dashboard to finish, finds the first started intent that names
 * an activity, and checks that the token is now empty.
 */
package com.synelio.calus.customer;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.synelio.calus.customer.login.SplashLoginRegisterActivity;
import com.synelio.calus.customer.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: the server's session-expired answer clears the token and leads back to the login/register screen. */
public class SessionExpiryTest extends AppTest {
    private static Dashboard signedInDashboard() {
        signIn();
        Dashboard d = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Waiting for the configuration answer means the dashboard's own start-up call has already
        // succeeded with the valid token before a test replaces it.
        waitFor(() -> "success".equals(Dashboard.configurationPojo.getStatus()));
        return d;
    }

    private static void pick(Dashboard d, int position) {
        ListView menu = (ListView) d.findViewById(R.id.lv_menu);
        // Clicks the row through the adapter's view for that position, passing the position as the
        // row id as well.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
    }

    /** The dashboard closes and opens the login/register screen (past the map's permission request). */
    private static void assertBackToLogin(Dashboard d) {
        waitFor(d::isFinishing);
        Intent next;
        // Intents without a component are passed over until one names an activity.
        do
            next = shadowOf(d).getNextStartedActivity();
        while (next.getComponent() == null);
        assertEquals(SplashLoginRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", pref("tokenNo"));
    }

    @Test
    public void expiredTokenOnDashboardAndInEmergencyLeadsToLogin() {
        setPref("tokenNo", "unknown-token");
        // Without signIn, the dashboard's own start-up call already meets the unknown token.
        assertBackToLogin(Robolectric.buildActivity(Dashboard.class).setup().get());

        Dashboard d = signedInDashboard();
        setPref("tokenNo", "unknown-token");
        pick(d, 4);
        waitFor(() -> dialogMessage().equals(Constants.TOKEN_EXPIRE_ERROR));
        // The token is cleared as soon as the expiry answer arrives, before the user presses OK.
        assertEquals("", pref("tokenNo"));
        pressDialogOk();
        assertBackToLogin(d);
    }

    @Test
    public void expiryInChangePasswordGoesUpAs5000ToProfile() {
        Dashboard d = signedInDashboard();
        pick(d, 5);
        // The change-password entry appears only once the profile content has been shown, hence
        // the wait.
        waitFor(() -> d.findViewById(R.id.changePasswordLay) != null);
        d.findViewById(R.id.changePasswordLay).performClick();
        Intent start = nextStarted(d);
        // The token is replaced only now, so that the change-password request alone meets it.
        setPref("tokenNo", "unknown-token");
        ChangePasswordActivity cp = Robolectric.buildActivity(ChangePasswordActivity.class, start).setup().get();
        ((TextView) cp.findViewById(R.id.et_old_password)).setText(PASSWORD);
        ((TextView) cp.findViewById(R.id.et_new_password)).setText("New@1234");
        ((TextView) cp.findViewById(R.id.et_confirm_password)).setText("New@1234");
        cp.findViewById(R.id.btn_change_password).performClick();
        waitFor(cp::isFinishing);
        assertEquals(Constants.TOKEN_EXPIRE_RESULT_CODE, shadowOf(cp).getResultCode());
        // The child's expiry result is handed back by hand, and the dashboard must then finish and
        // open the login screen.
        shadowOf(d).receiveResult(start, shadowOf(cp).getResultCode(), shadowOf(cp).getResultIntent());
        assertBackToLogin(d);
    }
}
