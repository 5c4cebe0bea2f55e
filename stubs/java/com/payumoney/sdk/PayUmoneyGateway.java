/*
 * Stand-in for the PayUmoney payment gateway, a billing service that cannot run here.
 * It takes no payment: every payment handed to it answers unpaid (the payment was not completed).
 */
package com.payumoney.sdk;

import android.app.Activity;

import java.util.Map;

public class PayUmoneyGateway {

    public interface PaymentCallback {
        void onPaymentResult(boolean paid, String message);
    }

    /** params: amount, txnid, firstname, email, phone, productinfo. */
    public static void startPayment(Activity activity, Map<String, String> params, PaymentCallback callback) {
        callback.onPaymentResult(false, "Payment not completed");
    }
}
