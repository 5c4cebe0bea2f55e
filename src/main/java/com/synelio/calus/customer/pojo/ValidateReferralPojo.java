/*
 * Reply to a referral check: status and message plus referralUsed, all strings Gson fills from the
 * JSON keys named in the annotations, with absent keys left as empty strings.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidateReferralPojo {

    @Expose
    @SerializedName("status")
    private String status = "";
    @Expose
    @SerializedName("message")
    private String message = "";
    @Expose
    @SerializedName("referralUsed")
    private String referralUsed = "";

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getReferralUsed() {
        return referralUsed;
    }
}
