/*
 * Maps a reply with status, message and profilePicURL, each "" when its key is absent from the
 * JSON.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfilePicPojo {

    @Expose
    @SerializedName("status")
    private String status = "";
    @Expose
    @SerializedName("message")
    private String message = "";
    @Expose
    @SerializedName("profilePicURL")
    private String profilePicURL = "";

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getProfilePicURL() {
        return profilePicURL;
    }
}
