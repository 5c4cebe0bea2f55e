/*
 * Holds one booking record as it arrives in JSON, and lets that record travel between Android
 * components as a Parcel. Gson fills the public fields through their @SerializedName keys.
 * writeToParcel and the protected Parcel constructor then copy all 43 fields in one fixed order,
 * and CREATOR lets the platform call that constructor when it unpacks the object. The getters and
 * setters read and write the same public fields, so a direct field write and a setter call see
 * each other's changes. Almost every value, including amounts, rates and timestamps, is kept as
 * text; only countDownTime and totalAmount are numbers.
 */
package com.synelio.calus.customer.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookingItemList implements Parcelable {

@Expose
@SerializedName("bookingStatus")
public String bookingStatus;
@Expose
@SerializedName("bookingId")
public String bookingId;
@Expose
@SerializedName("bookingCode")
public String bookingCode;
@Expose
@SerializedName("address")
public String address;
/**
 * The coordinates are stored as text, so any map or distance code has to parse them first. A reply
 * without these keys leaves them null.
 */
@Expose
@SerializedName("latitude")
public String latitude;
@Expose
@SerializedName("longitude")
public String longitude;
@Expose
@SerializedName("otp")
public String otp;
@Expose
@SerializedName("currencyType")
public String currencyType;
@Expose
@SerializedName("categoryName")
public String categoryName;
@Expose
@SerializedName("serviceName")
public String serviceName;
@Expose
@SerializedName("corporateBooking")
public String corporateBooking;
@Expose
@SerializedName("se")
public String se;
@Expose
@SerializedName("profilePicURL")
public String profilePicURL;
/**
 * bookingDTTM and the other DTTM fields, along with ratingDateTime, are kept exactly as the server
 * sends them. No date parsing or time-zone handling happens in this class.
 */
@Expose
@SerializedName("bookingDTTM")
public String bookingDTTM;
@Expose
@SerializedName("serviceDTTM")
public String serviceDTTM;
@Expose
@SerializedName("startDTTM")
public String startDTTM;
@Expose
@SerializedName("completedDTTM")
public String completedDTTM;
@Expose
@SerializedName("cancelledDTTM")
public String cancelledDTTM;
@Expose
@SerializedName("mobileNumber")
public String mobileNumber;
/**
 * Gson matches keys by exact case, so this field reads the capitalized key BookingSubStatus. The
 * same holds for CountDownTime, RatingDateTime, PeakRate, OfferAmount, CouponAmount and
 * HourlyCharge.
 */
@Expose
@SerializedName("BookingSubStatus")
public String bookingSubStatus;
/**
 * This is one of only two numeric fields. An absent key leaves it at 0.0, and it crosses the
 * Parcel with writeDouble/readDouble rather than as a string.
 */
@Expose
@SerializedName("CountDownTime")
public double countDownTime;
@Expose
@SerializedName("customerRating")
public String customerRating;
@Expose
@SerializedName("seRating")
public String seRating;
@Expose
@SerializedName("RatingDateTime")
public String ratingDateTime;
@Expose
@SerializedName("baseCost")
public String baseCost;
@Expose
@SerializedName("baseTime")
public String baseTime;
@Expose
@SerializedName("serviceCharge")
public String serviceCharge;
@Expose
@SerializedName("netAmount")
public String netAmount;
@Expose
@SerializedName("taxAmount")
public String taxAmount;
@Expose
@SerializedName("taxPercentage")
public String taxPercentage;
@Expose
@SerializedName("amount")
public String amount;
/**
 * This is a float, unlike the text amounts around it. An absent key leaves it at 0.0f, and it
 * crosses the Parcel with writeFloat/readFloat.
 */
@Expose
@SerializedName("totalAmount")
public float totalAmount;
@Expose
@SerializedName("grossAmount")
public String grossAmount;
@Expose
@SerializedName("paymentMode")
public String paymentMode;
@Expose
@SerializedName("paymentStatus")
public String paymentStatus;
@Expose
@SerializedName("PeakRate")
public String peakRate;
@Expose
@SerializedName("waitingFactor")
public String waitingFactor;
@Expose
@SerializedName("OfferAmount")
public String offerAmount;
@Expose
@SerializedName("CouponAmount")
public String couponAmount;
@Expose
@SerializedName("HourlyCharge")
public String hourlyCharge;
@Expose
@SerializedName("pausedTimeSlot")
public String pausedTimeSlot;
@Expose
@SerializedName("discount")
public String discount;
@Expose
@SerializedName("rating")
public String rating;

/**
 * This no-arg constructor is used when the object is built from JSON or by hand. Every field
 * starts as null or zero until something fills it.
 */
public BookingItemList() {
}

/**
 * Rebuilds an instance from a Parcel written by writeToParcel. Parcel data carries no field names,
 * so reads must follow the write order and types exactly. Inserting, dropping or reordering one
 * line here without the same change there shifts every later value into the wrong field. Swapping
 * a readString for readDouble or readFloat misreads the bytes. Null strings survive the round trip
 * because readString returns null for a written null.
 */
protected BookingItemList(Parcel in) {
    bookingStatus = in.readString();
    bookingId = in.readString();
    bookingCode = in.readString();
    address = in.readString();
    latitude = in.readString();
    longitude = in.readString();
    otp = in.readString();
    currencyType = in.readString();
    categoryName = in.readString();
    serviceName = in.readString();
    corporateBooking = in.readString();
    se = in.readString();
    profilePicURL = in.readString();
    bookingDTTM = in.readString();
    serviceDTTM = in.readString();
    startDTTM = in.readString();
    completedDTTM = in.readString();
    cancelledDTTM = in.readString();
    mobileNumber = in.readString();
    bookingSubStatus = in.readString();
    // Position 21 of 43 is the first non-string value; it must line up with writeDouble in
    // writeToParcel.
    countDownTime = in.readDouble();
    customerRating = in.readString();
    seRating = in.readString();
    ratingDateTime = in.readString();
    baseCost = in.readString();
    baseTime = in.readString();
    serviceCharge = in.readString();
    netAmount = in.readString();
    taxAmount = in.readString();
    taxPercentage = in.readString();
    amount = in.readString();
    // Position 32 is a float and must line up with writeFloat.
    totalAmount = in.readFloat();
    grossAmount = in.readString();
    paymentMode = in.readString();
    paymentStatus = in.readString();
    peakRate = in.readString();
    waitingFactor = in.readString();
    offerAmount = in.readString();
    couponAmount = in.readString();
    hourlyCharge = in.readString();
    pausedTimeSlot = in.readString();
    discount = in.readString();
    rating = in.readString();
}

/**
 * The Android framework uses this when it unparcels a BookingItemList, for example from an Intent
 * extra or a Bundle. newArray gives it typed arrays for parceled collections.
 */
public static final Creator<BookingItemList> CREATOR = new Creator<BookingItemList>() {
    @Override
    public BookingItemList createFromParcel(Parcel in) {
        return new BookingItemList(in);
    }

    @Override
    public BookingItemList[] newArray(int size) {
        return new BookingItemList[size];
    }
};

/**
 * Returns 0 because no field holds a file descriptor.
 */
@Override
public int describeContents() {
    return 0;
}

/**
 * Writes all 43 fields in the order the Parcel constructor reads them. A field added to the class
 * must be written and read at the same position in both methods, or it is silently lost when the
 * object passes through a Parcel. The flags argument is not consulted.
 */
@Override
public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(bookingStatus);
    dest.writeString(bookingId);
    dest.writeString(bookingCode);
    dest.writeString(address);
    dest.writeString(latitude);
    dest.writeString(longitude);
    dest.writeString(otp);
    dest.writeString(currencyType);
    dest.writeString(categoryName);
    dest.writeString(serviceName);
    dest.writeString(corporateBooking);
    dest.writeString(se);
    dest.writeString(profilePicURL);
    dest.writeString(bookingDTTM);
    dest.writeString(serviceDTTM);
    dest.writeString(startDTTM);
    dest.writeString(completedDTTM);
    dest.writeString(cancelledDTTM);
    dest.writeString(mobileNumber);
    dest.writeString(bookingSubStatus);
    // Written as a double, in step with readDouble at the same position.
    dest.writeDouble(countDownTime);
    dest.writeString(customerRating);
    dest.writeString(seRating);
    dest.writeString(ratingDateTime);
    dest.writeString(baseCost);
    dest.writeString(baseTime);
    dest.writeString(serviceCharge);
    dest.writeString(netAmount);
    dest.writeString(taxAmount);
    dest.writeString(taxPercentage);
    dest.writeString(amount);
    // Written as a float, in step with readFloat at the same position.
    dest.writeFloat(totalAmount);
    dest.writeString(grossAmount);
    dest.writeString(paymentMode);
    dest.writeString(paymentStatus);
    dest.writeString(peakRate);
    dest.writeString(waitingFactor);
    dest.writeString(offerAmount);
    dest.writeString(couponAmount);
    dest.writeString(hourlyCharge);
    dest.writeString(pausedTimeSlot);
    dest.writeString(discount);
    dest.writeString(rating);
}

public String getDiscount() {
    return discount;
}

public void setDiscount(String discount) {
    this.discount = discount;
}

public String getBookingStatus() {
    return bookingStatus;
}

public void setBookingStatus(String bookingStatus) {
    this.bookingStatus = bookingStatus;
}

public String getBookingId() {
    return bookingId;
}

public void setBookingId(String bookingId) {
    this.bookingId = bookingId;
}

public String getBookingCode() {
    return bookingCode;
}

public void setBookingCode(String bookingCode) {
    this.bookingCode = bookingCode;
}

public String getAddress() {
    return address;
}

public void setAddress(String address) {
    this.address = address;
}

public String getLatitude() {
    return latitude;
}

public void setLatitude(String latitude) {
    this.latitude = latitude;
}

public String getLongitude() {
    return longitude;
}

public void setLongitude(String longitude) {
    this.longitude = longitude;
}

public String getPausedTimeSlot() {
    return pausedTimeSlot;
}

public void setPausedTimeSlot(String pausedTimeSlot) {
    this.pausedTimeSlot = pausedTimeSlot;
}

public String getOtp() {
    return otp;
}

public void setOtp(String otp) {
    this.otp = otp;
}

public String getCurrencyType() {
    return currencyType;
}

public void setCurrencyType(String currencyType) {
    this.currencyType = currencyType;
}

public String getCategoryName() {
    return categoryName;
}

public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
}

public String getServiceName() {
    return serviceName;
}

public void setServiceName(String serviceName) {
    this.serviceName = serviceName;
}

public String getCorporateBooking() {
    return corporateBooking;
}

public void setCorporateBooking(String corporateBooking) {
    this.corporateBooking = corporateBooking;
}

public String getSe() {
    return se;
}

public String getRating() {
    return rating;
}

public void setRating(String rating) {
    this.rating = rating;
}

public void setSe(String se) {
    this.se = se;
}

public String getProfilePicURL() {
    return profilePicURL;
}

public void setProfilePicURL(String profilePicURL) {
    this.profilePicURL = profilePicURL;
}

public String getBookingDTTM() {
    return bookingDTTM;
}

public void setBookingDTTM(String bookingDTTM) {
    this.bookingDTTM = bookingDTTM;
}

public String getServiceDTTM() {
    return serviceDTTM;
}

public void setServiceDTTM(String serviceDTTM) {
    this.serviceDTTM = serviceDTTM;
}

public String getStartDTTM() {
    return startDTTM;
}

public void setStartDTTM(String startDTTM) {
    this.startDTTM = startDTTM;
}

public String getCompletedDTTM() {
    return completedDTTM;
}

public void setCompletedDTTM(String completedDTTM) {
    this.completedDTTM = completedDTTM;
}

public String getCancelledDTTM() {
    return cancelledDTTM;
}

public void setCancelledDTTM(String cancelledDTTM) {
    this.cancelledDTTM = cancelledDTTM;
}

public String getMobileNumber() {
    return mobileNumber;
}

public void setMobileNumber(String mobileNumber) {
    this.mobileNumber = mobileNumber;
}

public String getBookingSubStatus() {
    return bookingSubStatus;
}

public void setBookingSubStatus(String bookingSubStatus) {
    this.bookingSubStatus = bookingSubStatus;
}

/**
 * Returns the value received under CountDownTime or restored from the Parcel. Nothing in this
 * class decrements it over time.
 */
public double getCountDownTime() {
    return countDownTime;
}

public void setCountDownTime(double countDownTime) {
    this.countDownTime = countDownTime;
}

public String getCustomerRating() {
    return customerRating;
}

public void setCustomerRating(String customerRating) {
    this.customerRating = customerRating;
}

public String getSeRating() {
    return seRating;
}

public void setSeRating(String seRating) {
    this.seRating = seRating;
}

public String getRatingDateTime() {
    return ratingDateTime;
}

public void setRatingDateTime(String ratingDateTime) {
    this.ratingDateTime = ratingDateTime;
}

public String getBaseCost() {
    return baseCost;
}

public void setBaseCost(String baseCost) {
    this.baseCost = baseCost;
}

public String getBaseTime() {
    return baseTime;
}

public void setBaseTime(String baseTime) {
    this.baseTime = baseTime;
}

public String getServiceCharge() {
    return serviceCharge;
}

public void setServiceCharge(String serviceCharge) {
    this.serviceCharge = serviceCharge;
}

public String getNetAmount() {
    return netAmount;
}

public void setNetAmount(String netAmount) {
    this.netAmount = netAmount;
}

public String getTaxAmount() {
    return taxAmount;
}

public void setTaxAmount(String taxAmount) {
    this.taxAmount = taxAmount;
}

public String getTaxPercentage() {
    return taxPercentage;
}

public void setTaxPercentage(String taxPercentage) {
    this.taxPercentage = taxPercentage;
}

public String getAmount() {
    return amount;
}

public void setAmount(String amount) {
    this.amount = amount;
}

public float getTotalAmount() {
    return totalAmount;
}

/**
 * The int is widened to float, so 250 becomes 250.0f. A fractional total such as 249.5 can only
 * arrive through JSON, the Parcel or a direct write to the field.
 */
public void setTotalAmount(int totalAmount) {
    this.totalAmount = totalAmount;
}

public String getGrossAmount() {
    return grossAmount;
}

public void setGrossAmount(String grossAmount) {
    this.grossAmount = grossAmount;
}

public String getPaymentMode() {
    return paymentMode;
}

public void setPaymentMode(String paymentMode) {
    this.paymentMode = paymentMode;
}

public String getPaymentStatus() {
    return paymentStatus;
}

public void setPaymentStatus(String paymentStatus) {
    this.paymentStatus = paymentStatus;
}

public String getPeakRate() {
    return peakRate;
}

public void setPeakRate(String peakRate) {
    this.peakRate = peakRate;
}

public String getWaitingFactor() {
    return waitingFactor;
}

public void setWaitingFactor(String waitingFactor) {
    this.waitingFactor = waitingFactor;
}

public String getOfferAmount() {
    return offerAmount;
}

public void setOfferAmount(String offerAmount) {
    this.offerAmount = offerAmount;
}

public String getCouponAmount() {
    return couponAmount;
}

public void setCouponAmount(String couponAmount) {
    this.couponAmount = couponAmount;
}

public String getHourlyCharge() {
    return hourlyCharge;
}

public void setHourlyCharge(String hourlyCharge) {
    this.hourlyCharge = hourlyCharge;
}

}
