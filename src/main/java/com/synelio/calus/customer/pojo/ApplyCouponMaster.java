/*
 * Holds a coupon reply as Gson reads it: status, message and couponUsageID, all strings. Each
 * starts as "", so a key absent from the JSON reads back as empty rather than null.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApplyCouponMaster {

    @Expose
    @SerializedName("status")
    private String status = "";
    @Expose
    @SerializedName("message")
    private String message = "";
    @Expose
    @SerializedName("couponUsageID")
    private String couponUsageID = "";

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getCouponUsageID() {
        return couponUsageID;
    }
}
