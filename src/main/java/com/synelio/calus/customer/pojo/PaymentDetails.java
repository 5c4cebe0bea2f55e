/*
 * Carries the payment summary of one booking: the reply's status and message, the payment status,
 * amounts, start and completion times, category, currency and picture link. There are no
 * @SerializedName annotations, so Gson-style mapping matches JSON keys against these exact field
 * names.
 */
package com.synelio.calus.customer.pojo;

public class PaymentDetails {


/**
 * Every field starts as an empty string, so getters return "" rather than null when nothing has
 * assigned a value.
 */
private String status = "";
private String message = "";
private String paymentStatus = "";
/**
 * totalAmount and discountAmount are text, so any arithmetic on them needs parsing by the caller,
 * and the currency code is held separately in currencyType.
 */
private String totalAmount = "";
private String startDTTM = "";
private String completedDTTM = "";
private String categoryName = "";
private String currencyType = "";
private String discountAmount = "";
private String profilePicURL = "";

public String getStatus() {
    return status;
}

public void setStatus(String status) {
    this.status = status;
}

public String getMessage() {
    return message;
}

public void setMessage(String message) {
    this.message = message;
}

public String getPaymentStatus() {
    return paymentStatus;
}

public void setPaymentStatus(String paymentStatus) {
    this.paymentStatus = paymentStatus;
}

public String getTotalAmount() {
    return totalAmount;
}

public void setTotalAmount(String totalAmount) {
    this.totalAmount = totalAmount;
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

public String getCategoryName() {
    return categoryName;
}

public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
}

public String getCurrencyType() {
    return currencyType;
}

public void setCurrencyType(String currencyType) {
    this.currencyType = currencyType;
}

public String getDiscountAmount() {
    return discountAmount;
}

public void setDiscountAmount(String discountAmount) {
    this.discountAmount = discountAmount;
}

public String getProfilePicURL() {
    return profilePicURL;
}

public void setProfilePicURL(String profilePicURL) {
    this.profilePicURL = profilePicURL;
}
}
