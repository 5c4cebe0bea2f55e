/*
 * Maps the offers reply: status, message and a couponList of OfferCouponsList entries, which
 * starts empty so a reply without couponList gives an empty list.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class OfferCouponsMaster {

    @Expose
    @SerializedName("status")
    private String status = "";
    @Expose
    @SerializedName("message")
    private String message = "";
    @Expose
    @SerializedName("couponList")
    private ArrayList<OfferCouponsList> couponList = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<OfferCouponsList> getCouponList() {
        return couponList;
    }
}
