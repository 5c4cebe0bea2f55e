/*
 * Gson maps a time-estimate reply onto status, message and a list of TimeEstimateResponseChildPojo
 * entries, one per element of the categoryList array.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class TimeEstimateResponsePojo {

    @Expose
    @SerializedName("status")
    private String status = "";
    @Expose
    @SerializedName("message")
    private String message = "";
    /**
     * Starts as an empty list, so a reply without categoryList gives nothing to iterate rather
     * than null.
     */
    @Expose
    @SerializedName("categoryList")
    private ArrayList<TimeEstimateResponseChildPojo> categoryList = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<TimeEstimateResponseChildPojo> getCategoryList() {
        return categoryList;
    }
}
