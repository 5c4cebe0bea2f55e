/*
 * One key and value pair from a configuration reply, both strings that read as "" when absent.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigurationList {

    @Expose
    @SerializedName("key")
    private String key = "";
    @Expose
    @SerializedName("value")
    private String value = "";

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
