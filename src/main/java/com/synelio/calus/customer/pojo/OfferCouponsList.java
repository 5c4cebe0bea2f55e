/*
 * One coupon from an offers reply: code, name, end time, category, an amount, a percent and a
 * currency type. Every field, including the amount and percent, is a string, so callers parse any
 * number they need and get "" when the reply leaves a key out.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfferCouponsList {

    @Expose
    @SerializedName("couponCode")
    private String couponCode = "";
    @Expose
    @SerializedName("couponName")
    private String couponName = "";
    @Expose
    @SerializedName("effectiveEndDTTM")
    private String effectiveEndDTTM = "";
    @Expose
    @SerializedName("categoryName")
    private String categoryName = "";
    /**
     * Both applicableAmount and applicablePercent exist on every entry; nothing in this type says
     * which one applies.
     */
    @Expose
    @SerializedName("applicableAmount")
    private String applicableAmount = "";
    @Expose
    @SerializedName("applicablePercent")
    private String applicablePercent = "";
    @Expose
    @SerializedName("currencyType")
    private String currencyType = "";

    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getEffectiveEndDTTM() {
        return effectiveEndDTTM;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getApplicableAmount() {
        return applicableAmount;
    }

    public String getApplicablePercent() {
        return applicablePercent;
    }

    public String getCurrencyType() {
        return currencyType;
    }
}
