/*
 * Maps a reply with status, message and a favouriteList array of FavoriteLocationPojo entries; the
 * JSON key spells favourite while the class names use favorite. The list starts empty when the key
 * is absent.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class FavoriteLocationMaster {

    @Expose
    @SerializedName("status")
    private String status = "";
    @Expose
    @SerializedName("message")
    private String message = "";
    @Expose
    @SerializedName("favouriteList")
    private ArrayList<FavoriteLocationPojo> favouriteList = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<FavoriteLocationPojo> getFavouriteList() {
        return favouriteList;
    }
}
