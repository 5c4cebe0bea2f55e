/*
 * Names the keys under which user, session, profile, country and booking values are stored in
 * shared preferences.
 */
package com.synelio.calus.customer.util;

public class SPrefTag
{
	//User
	public static final String SCREEN_OTP			= "screen_otp";
	/**
	 * Changing a key's string orphans any value already saved under the old key, and later reads
	 * return the caller's default.
	 */
	public static final String GCM_DEVICE_ID		= "GCMDeviceID";
	public static final String TOKEN_NO				= "tokenNo";
	public static final String EMERGENCY_CONTACT	= "emergencyContact";
	public static final String PROFILE_PIC_URL		= "profilePicUrl";
	public static final String CROPPED_PROFILEPIC_PATH= "crop_profile";
	public static final String USER_NAME			= "userName";
	public static final String CUSTOMER_EMAIL		= "cust_email";
	public static final String CUSTOMER_MOBILE		= "cust_mobile";
	public static final String UPDATEDTIME = "updated_time";
	public static final String OTP = "otpnumber";
	
	
	//Country
	public static final String COUNTRY_CODE = "countryCode";
	
	//Booking 
	public static final String BOOKING_ID			="booking_id";
	
}
