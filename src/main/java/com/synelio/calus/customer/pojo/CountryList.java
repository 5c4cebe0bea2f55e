/*
 * Maps one country entry from JSON and returns its dialing code with a plus sign added when the
 * stored value has none.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.SerializedName;

public class CountryList {
@SerializedName("countryCode")
private String countryCode = "";
@SerializedName("countryName")
private String countryName = "";
@SerializedName("countryId")
private String countryId = "";

public String getCountryId() {
    return countryId;
}

public void setCountryId(String countryId) {
    this.countryId = countryId;
}

/**
 * For example, a stored 91 is returned as +91, while +91 comes back unchanged. The check looks for
 * + anywhere in the value, not only at the start.
 */
public String getCountryCode() {
    if (countryCode.contains("+"))
        return countryCode;
    else
        return "+" + countryCode;
}

// The passed value is ignored.
public void setCountryCode(String countryCode) {
}

public String getCountryName() {
    return countryName;
}

public void setCountryName(String countryName) {
    this.countryName = countryName;
}
}
