/*
 * Maps one city with its name and the categories offered there, each Category pairing a
 * serviceApplicableAreaId with a category name. Both classes implement Serializable so a CityList
 * can be written out whole.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CityList implements Serializable {

    @Expose
    @SerializedName("cityName")
    private String cityName = "";
    @Expose
    @SerializedName("categoryList")
    private ArrayList<Category> categoryList = new ArrayList<>();

    public String getCityName() {
        return cityName;
    }

    public ArrayList<Category> getCategoryList() {
        return categoryList;
    }

    /**
     * Must itself be Serializable: serializing a CityList whose categoryList holds a Category
     * would otherwise throw NotSerializableException.
     */
    public static class Category implements Serializable {
        @Expose
        @SerializedName("serviceApplicableAreaId")
        private String serviceApplicableAreaId = "";
        @Expose
        @SerializedName("categoryName")
        private String categoryName = "";

        public String getServiceApplicableAreaId() {
            return serviceApplicableAreaId;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }
}
