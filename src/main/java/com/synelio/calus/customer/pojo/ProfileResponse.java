/*
 * Maps the profile reply from login and registration: status, message and the customer's details,
 * all strings defaulting to "". LoginActivity stores name, email, emergency contact, country code
 * and picture URL from it but takes the mobile from its own input; RegisterActivity reads only
 * status, message and picture URL. The token is not a field here, which is why both screens parse
 * the raw reply again for tokenNumber.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileResponse {

    @Expose
    @SerializedName("status")
    private String status = "";
    @Expose
    @SerializedName("message")
    private String message = "";
    @Expose
    @SerializedName("name")
    private String name = "";
    @Expose
    @SerializedName("email")
    private String email = "";
    @Expose
    @SerializedName("mobile")
    private String mobile = "";
    @Expose
    @SerializedName("password")
    private String password = "";
    @Expose
    @SerializedName("countryCode")
    private String countryCode = "";
    @Expose
    @SerializedName("emergencyContact")
    private String emergencyContact = "";
    @Expose
    @SerializedName("profilePicURL")
    private String profilePicURL = "";

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getEmergencyContact() {
        return emergencyContact;
    }

    public String getProfilePicURL() {
        return profilePicURL;
    }
}
