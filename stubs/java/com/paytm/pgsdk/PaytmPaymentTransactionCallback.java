/*
 * Stand-in for the Paytm payment SDK (com.paytm.pgsdk.PaytmPaymentTransactionCallback), a billing
 * service that cannot run here. The answers of a payment transaction; the stand-in only ever calls
 * onBackPressedCancelTransaction.
 */
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {

    void someUIErrorOccurred(String inErrorMessage);

    void onTransactionResponse(Bundle inResponse);

    void networkNotAvailable();

    void clientAuthenticationFailed(String inErrorMessage);

    void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl);

    void onBackPressedCancelTransaction();

    void onTransactionCancel(String inErrorMessage, Bundle inResponse);
}
