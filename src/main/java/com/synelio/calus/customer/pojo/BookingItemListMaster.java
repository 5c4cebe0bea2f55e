/*
 * Maps a reply holding status, message and a bookingList array of BookingItemList entries. The
 * list starts empty, so a reply without bookingList gives an empty list rather than null.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class BookingItemListMaster {

    @Expose
    @SerializedName("status")
    private String status = "";
    @Expose
    @SerializedName("message")
    private String message = "";
    @Expose
    @SerializedName("bookingList")
    private ArrayList<BookingItemList> bookingList = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<BookingItemList> getBookingList() {
        return bookingList;
    }
}
