/*
 * Gson fills latitude and longitude from JSON as strings, not numbers; a coordinate the reply
 * lacks stays the empty string, which a caller parsing it must handle.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SELocationPojo {

    @Expose
    @SerializedName("latitude")
    private String latitude = "";
    @Expose
    @SerializedName("longitude")
    private String longitude = "";

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
