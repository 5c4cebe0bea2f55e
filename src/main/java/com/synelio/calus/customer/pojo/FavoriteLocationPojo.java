/*
 * One saved place with a name, an address, and latitude and longitude kept as strings, filled by
 * Gson or rebuilt from a Parcel. The Parcel constructor and writeToParcel must read and write the
 * four strings in the same order, name, address, latitude, longitude, because a Parcel carries no
 * field names.
 */
package com.synelio.calus.customer.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FavoriteLocationPojo implements Parcelable {

    @Expose
    @SerializedName("name")
    private String name = "";
    @Expose
    @SerializedName("address")
    private String address = "";
    @Expose
    @SerializedName("latitude")
    private String latitude = "";
    @Expose
    @SerializedName("longitude")
    private String longitude = "";

    /**
     * Gson uses this no-argument constructor, so fields the JSON leaves out keep their ""
     * defaults.
     */
    public FavoriteLocationPojo() {
    }

    protected FavoriteLocationPojo(Parcel in) {
        name = in.readString();
        address = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }

    public static final Creator<FavoriteLocationPojo> CREATOR = new Creator<FavoriteLocationPojo>() {
        @Override
        public FavoriteLocationPojo createFromParcel(Parcel in) {
            return new FavoriteLocationPojo(in);
        }

        @Override
        public FavoriteLocationPojo[] newArray(int size) {
            return new FavoriteLocationPojo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
