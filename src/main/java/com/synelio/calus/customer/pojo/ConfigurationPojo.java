/*
 * Maps a configuration reply: status, message and a list of ConfigurationList key and value pairs.
 * Finding a setting means scanning the list for its key, since there is no lookup by key here.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class ConfigurationPojo {

    @Expose
    @SerializedName("status")
    private String status = "";
    @Expose
    @SerializedName("message")
    private String message = "";
    @Expose
    @SerializedName("configurationList")
    private List<ConfigurationList> configurationList = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<ConfigurationList> getConfigurationList() {
        return configurationList;
    }
}
