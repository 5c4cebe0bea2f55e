/*
 * Checks Util's input validators case by case, then the failure path of NetworkCommunicator. Each
 * validator gets a list of accepted strings and a list of rejected ones, so a change to any rule
 * shows up as the first string whose result flips. The network test sends one request to an
 * unknown route and one while the server is stopped. Each must reach networkErrorCallback with the
 * id the communicator was built with.
 */
package com.synelio.calus.customer;

import com.android.volley.Request;
import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.networkcontroller.NetworkCommunicator;
import com.synelio.calus.customer.util.URL;
import com.synelio.calus.customer.util.Util;
import com.synelio.calus.stub.CalusServiceStub;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the sign-up and profile forms rest on (Util's validators) and NetworkCommunicator's error path. */
public class RulesTest extends AppTest {
    @Test
    public void validatorsKeepTheFormRules() {
        assertTrue(Util.validateEmail("asha@example.com"));
        assertTrue(Util.validateEmail("asha.rao@mail.example.co.in"));
        assertTrue(Util.validateEmail("asha_r+calus@example.com"));
        // The rejected list covers empty input, a missing @, a missing domain, a one-letter
        // ending, a space and a missing local part; each is passed as the assertion message so a
        // failure names it.
        for (String bad : new String[]{"", "asha", "asha@", "asha@example", "asha@example.c", "asha rao@example.com", "@example.com"})
            assertFalse(bad, Util.validateEmail(bad));

        assertTrue(Util.validateName("Asha Rao"));
        // Digits, an apostrophe and a hyphen are each rejected, while a space between words is
        // accepted.
        for (String bad : new String[]{"", "Asha2", "O'Neil", "Asha-Rao"})
            assertFalse(bad, Util.validateName(bad));

        assertTrue(Util.validateMobile("9876543210"));
        // "12" passes, so validateMobile checks only that the characters are digits, not that
        // there are ten of them.
        assertTrue(Util.validateMobile("12"));
        for (String bad : new String[]{"", "+919876543210", "98765 43210", "98765x"})
            assertFalse(bad, Util.validateMobile(bad));

        // validateIndianMobile is true for a number that is NOT a usable 10-digit number (callers reject then)
        assertFalse(Util.validateIndianMobile("9845012345"));
        // Nine and eleven digits, all zeros, all nines and the empty string all give true, that
        // is, unusable.
        for (String bad : new String[]{"984501234", "98450123456", "0000000000", "9999999999", ""})
            assertTrue(bad, Util.validateIndianMobile(bad));
    }

    @Test
    public void refusedOrNon2xxAnswerReachesErrorCallbackWithItsNumber() {
        List<String> calls = new ArrayList<>();
        // Only the two callbacks record anything, as "ok id" or "error id", so the list shows both
        // which path ran and for which request.
        INetworkGUI gui = new INetworkGUI() {
            public void callNetwork(String url, int method, JSONObject body, boolean dialog, int id) {
            }

            public void networkCallback(String response, int id) {
                calls.add("ok " + id);
            }

            public void networkErrorCallback(String error, int id) {
                calls.add("error " + id);
            }
        };
        // An unknown route must come back through the error path with id 7, not through
        // networkCallback.
        new NetworkCommunicator(gui, 7).request(URL.HOST + "/rest/no/such/route", Request.Method.POST, "t", new JSONObject());
        waitFor(() -> !calls.isEmpty());
        assertEquals("[error 7]", calls.toString());

        // With the server stopped the request cannot connect; finally restarts it on the
        // calus.port port (18080 if unset) so later tests still reach it.
        CalusServiceStub.stop();
        try {
            new NetworkCommunicator(gui, 9).request(URL.GET_VERSION, Request.Method.POST, "t", new JSONObject());
            // The second error is appended after the first, so the list must read error 7 then
            // error 9.
            waitFor(() -> calls.size() == 2);
            assertEquals("[error 7, error 9]", calls.toString());
        } finally {
            CalusServiceStub.start(Integer.getInteger("calus.port", 18080));
        }
    }
}
