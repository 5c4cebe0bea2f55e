/*
 * Wraps a reply holding a status string plus a list of cities and a list of documents, read from
 * the JSON keys status, cityList and docsList. toString prints all three.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization also writes each list element, so the list element types must be serializable
 * as well.
 */
public class CityCategoryPojo implements Serializable {

@SerializedName("status")
private String status = "";

/**
 * Both lists start empty, so a reply missing either key yields an empty list rather than null.
 */
@SerializedName("cityList")
private ArrayList<CityList> cityList = new ArrayList<>();
@SerializedName("docsList")
private ArrayList<DocumentDetails> docsList = new ArrayList<>();

public String getStatus() {
    return status;
}

public ArrayList<DocumentDetails> getDocsList() {
    return docsList;
}

public void setDocsList(ArrayList<DocumentDetails> docsList) {
    this.docsList = docsList;
}

public void setStatus(String status) {
    this.status = status;
}

public ArrayList<CityList> getCityList() {
    return cityList;
}

public void setCityList(ArrayList<CityList> cityList) {
    this.cityList = cityList;
}

@Override
public String toString() {
    return "CityCategoryPojo{" +
            "status='" + status + '\'' +
            ", cityList=" + cityList +
            ", docsList=" + docsList +
            '}';
}
}
