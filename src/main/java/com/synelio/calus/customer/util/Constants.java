/*
 * Gathers app-wide fixed values: contact numbers and a sender id, the session-expiry message with
 * its result code, a request time, the user type, the reasons sent with OTP requests, booking
 * types and booking states, service category names, a cancellation tag and two log tags.
 * Everything is public, static and final, so the compiler copies each value into the classes that
 * use it.
 */
package com.synelio.calus.customer.util;

public class Constants {
	public static final String PHONE_NUMBER			= "05550000001";
	public static final String CALL_ID				= "05550000002";
	public static final String CALL_TYPE 			= "trans";
	public static final String SENDER_ID 			= "YOUR_GCM_SENDER_ID";
	public static final String TOKEN_EXPIRE_ERROR	= "Your Session has expired. Please re-Login!";
	public static final int TOKEN_EXPIRE_RESULT_CODE=5000;
	public  static final int REQUEST_TIME = 60000;
	
	
	public static final String USER_TYPE = "customer";
	public static final String OTP_REASON_REGISTER = "User Registration";
	public static final String OTP_REASON_FORGOT_PASSWORD = "Forgot Password update";
	/**
	 * Package name of Google Play services.
	 */
	public static final String packageNamePlayService = "com.google.android.gms";
	
	public static final String BOOKING_TYPE_NOW = "Now";
	public static final String BOOKING_TYPE_LATER = "Later";
	
	/**
	 * These state strings mix lower-case and capitalised spellings, for example confirmed next to
	 * Payment Pending. Keep each one exactly as written, because a case-sensitive comparison will
	 * miss a value whose case has changed.
	 */
	public static final String BOOKING_CONFIRMED = "confirmed";
	public static final String BOOKING_ONGOING = "ongoing";
	public static final String BOOKING_COMPLETED = "completed";
	public static final String BOOKING_UPCOMING = "upcoming";
	public static final String BOOKING_CANCELLED = "cancelled";
	public static final String BOOKING_PAYMENT_PENDING = "Payment Pending";
	public static final String BOOKING_PAUSED = "Paused";
	//service Category
	
	public static final String CATEGORY_ELECTRICAL = "Electrical";
	/**
	 * The category names also mix case and underscores, for example Ac_Repair next to civil, so
	 * the exact spelling matters.
	 */
	public static final String CATEGORY_HOME_APPL = "Appliances";
	public static final String CATEGORY_PLUMBING = "Plumbing";
	public static final String CATEGORY_AC = "Ac_Repair";
	public static final String CATEGORY_CLEANING = "Cleaning";
	public static final String CATEGORY_PAINTING = "Painting";
	public static final String CATEGORY_MASON = "Mason";
	public static final String CATEGORY_CIVIL = "civil";
	public static final String CATEGORY_BIKE_TAXI = "Bike_Taxi";
	public static final String CATEGORY_DRIVER = "Driver";
	public static final String CATEGORY_CARPENTING = "Carpentering";
	public static final String CATEGORY_HELPER = "helper";


	//Cancellation
	public static final String CANCELATION_REASON_TAG = "Customer Service Cancelled Reason";
	
	//Global Logger
	public static final String DATABASE_LOG_TAG = "calus_db";
	/**
	 * Log tags that separate database messages from network messages.
	 */
	public static final String NETWORK_LOG_TAG = "calus_nw";
}
