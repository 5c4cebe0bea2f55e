/*
 * Carries a cost reply: status and message plus the currency type and total amount, all
 * deserialized by Gson as strings under their serialized names. Any key absent from the JSON
 * leaves its field empty rather than null.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceCostMaster {

    @Expose
    @SerializedName("status")
    private String status = "";
    @Expose
    @SerializedName("message")
    private String message = "";
    @Expose
    @SerializedName("currencyType")
    private String currencyType = "";
    @Expose
    @SerializedName("totalAmount")
    private String totalAmount = "";

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getTotalAmount() {
        return totalAmount;
    }
}
