/*
 * Stand-in for the Paytm payment SDK (com.paytm.pgsdk.PaytmOrder), a billing service that cannot run
 * here. The order parameters (MID, ORDER_ID, TXN_AMOUNT, CHECKSUMHASH...) handed to PaytmPGService.
 */
package com.paytm.pgsdk;

import java.util.Map;

public class PaytmOrder {

    private final Map<String, String> params;

    public PaytmOrder(Map<String, String> params) {
        this.params = params;
    }
}
