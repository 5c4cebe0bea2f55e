/*
 * Stand-in for the Paytm payment SDK (com.paytm.pgsdk.PaytmPGService), a billing service that cannot
 * run here. It takes no payment: startPaymentTransaction answers unpaid, as a transaction the user
 * cancelled (onBackPressedCancelTransaction, posted to the main thread). Never a success.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PaytmPGService {

    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /** certificate: the client certificate, null when none is used. */
    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onBackPressedCancelTransaction();
            }
        });
    }
}
