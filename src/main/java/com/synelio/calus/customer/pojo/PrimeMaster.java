/*
 * Maps a reply with status, message, primeFactor and primeEndTime. Both prime values are strings
 * as sent, so any arithmetic or time comparison needs parsing first, and each is "" when its key
 * is absent.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrimeMaster {

    @Expose
    @SerializedName("status")
    private String status = "";
    @Expose
    @SerializedName("message")
    private String message = "";
    @Expose
    @SerializedName("primeFactor")
    private String primeFactor = "";
    @Expose
    @SerializedName("primeEndTime")
    private String primeEndTime = "";

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getPrimeFactor() {
        return primeFactor;
    }

    public String getPrimeEndTime() {
        return primeEndTime;
    }
}
