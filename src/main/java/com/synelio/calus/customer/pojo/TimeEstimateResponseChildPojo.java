/*
 * One entry of a time-estimate reply: a category type and its estimated time, both strings filled
 * by Gson and left empty when the JSON lacks them.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeEstimateResponseChildPojo {

    @Expose
    @SerializedName("categoryType")
    private String categoryType = "";
    @Expose
    @SerializedName("estimatedTime")
    private String estimatedTime = "";

    public String getCategoryType() {
        return categoryType;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }
}
