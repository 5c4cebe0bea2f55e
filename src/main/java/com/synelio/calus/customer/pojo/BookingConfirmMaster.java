/*
 * Maps a booking confirmation reply: status, message and one BookingItemList under seDetails.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookingConfirmMaster {

    @Expose
    @SerializedName("status")
    private String status = "";
    @Expose
    @SerializedName("message")
    private String message = "";
    /**
     * No default here, unlike the strings, so getSeDetails returns null when the reply has no
     * seDetails.
     */
    @Expose
    @SerializedName("seDetails")
    private BookingItemList seDetails;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public BookingItemList getSeDetails() {
        return seDetails;
    }
}
