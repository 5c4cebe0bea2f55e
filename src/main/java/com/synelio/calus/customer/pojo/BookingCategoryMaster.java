/*
 * Maps a reply with status, message, runTime, bufferMessage and a list of BookingCategory entries.
 * The strings start as "" and the list as empty, so when a key is absent callers get an empty
 * value and can loop over getCategoryList without a null check. runTime stays an unparsed string.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class BookingCategoryMaster {

    @Expose
    @SerializedName("status")
    private String status = "";
    @Expose
    @SerializedName("message")
    private String message = "";
    @Expose
    @SerializedName("runTime")
    private String runTime = "";
    @Expose
    @SerializedName("bufferMessage")
    private String bufferMessage = "";
    @Expose
    @SerializedName("categoryList")
    private ArrayList<BookingCategory> categoryList = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getRunTime() {
        return runTime;
    }

    public String getBufferMessage() {
        return bufferMessage;
    }

    public ArrayList<BookingCategory> getCategoryList() {
        return categoryList;
    }
}
