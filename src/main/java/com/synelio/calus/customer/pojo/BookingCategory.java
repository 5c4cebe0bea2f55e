/*
 * Holds one booking category mapped by Gson from JSON, plus a selected flag. Fields with
 * @SerializedName read the named key; the rest use Gson's default of the field name.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

//Booking category pojo

public class BookingCategory
{
    /**
     * Unlike the other strings it has no default, so it stays null when the JSON lacks this key.
     */
    @SerializedName("serviceApplicableAreaId")
    private String serviceApplicableAreaId;

    @SerializedName("categoryName")
    private String categoryName = "";

    @SerializedName("serviceName")
    private String serviceName = "";

    @SerializedName("bookNow")
    private String bookNow = "";

    @SerializedName("bookLater")
    private String bookLater = "";

    /**
     * No annotation, so Gson matches the key "timeToReach"; it keeps "" when that key is absent.
     */
    private String timeToReach = "";

    /**
     * Defaults to false; it changes through setSelected or a "selected" JSON key.
     */
    private boolean selected = false;

    /**
     * The JSON key is seLocationList; the list starts empty, so without the key the getter returns
     * an empty list rather than null.
     */
    @SerializedName("seLocationList")
    private List<SELocationPojo> seLocationPojoList = new ArrayList<>();

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public String getTimeToReach()
    {
        return timeToReach;
    }

    public void setTimeToReach(String timeToReach) {
        this.timeToReach = timeToReach;
    }

    /**
     * Returns the held list itself, so callers that add or remove items change this object.
     */
    public List<SELocationPojo> getSeLocationPojoList() {
        return seLocationPojoList;
    }

    public void setSeLocationPojoList(List<SELocationPojo> seLocationPojoList) {
        this.seLocationPojoList = seLocationPojoList;
    }

    public String getServiceApplicableAreaId() {
        return serviceApplicableAreaId;
    }

    public void setServiceApplicableAreaId(String serviceApplicableAreaId) {
        this.serviceApplicableAreaId = serviceApplicableAreaId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public String getBookNow() {
        return bookNow;
    }

    public void setBookNow(String bookNow) {
        this.bookNow = bookNow;
    }

    public String getBookLater() {
        return bookLater;
    }

    public void setBookLater(String bookLater) {
        this.bookLater = bookLater;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
}
