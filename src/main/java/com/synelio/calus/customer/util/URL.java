/*
 * Builds the addresses of server endpoints. SERVER, PAYTM and GEOCODE come from JVM system
 * properties, with fallbacks. HOST appends the service context to SERVER, and most endpoints
 * append a REST path to HOST. All of these are static finals, computed when the class is first
 * loaded, so a property set after that has no effect.
 */
package com.synelio.calus.customer.util;

public class URL 
{
	
	/*SERVER*/
	public static final String SERVER           = System.getProperty("calus.server", "https://203.0.113.10:8080/");
	/*Paytm checksum pages and the geocoding service*/
	public static final String PAYTM            = System.getProperty("calus.paytm", "https://203.0.113.10/Paytm_php/");
	/**
	 * GEOCODE and PAYTM stand apart from HOST, so overriding calus.server does not move them.
	 */
	public static final String GEOCODE          = System.getProperty("calus.geocode", "https://maps.googleapis.com/maps/api/geocode/json");
	/*1. Link Routes*/
	public static final String HOST 			= SERVER + "CalusService";
		




	/**
	 * HOST joins SERVER and CalusService with no separator. SERVER must therefore end with a
	 * slash: without it, the port runs straight into CalusService and every path below breaks.
	 */
	public static final String LOGIN					= HOST + "/rest/user/login";
	public static final String LOGOUT					= HOST + "/rest/user/logout";
	/**
	 * Version segments such as V1 and V2 belong to the server's paths, so bumping one changes
	 * which server route is called.
	 */
	public static final String REGISTRATION_CUSTOMER	= HOST + "/rest/register/V1/customer";
	public static final String OTP_REQUEST				= HOST + "/rest/password/generateOTP";
	public static final String OTP_VALIDATE				= HOST + "/rest/password/validateOTP";
	public static final String FORGOT_PASSWORD_UPDATE	= HOST + "/rest/password/update";
	public static final String GET_LOC_FAVOURITE		= HOST + "/rest/booking/getFavourite";
	public static final String ADD_LOC_FAVOURITE		= HOST + "/rest/booking/addFavourite";
	public static final String UPDATE_PASSWORD 			= HOST + "/rest/profile/updatePassword";
	public static final String GCMID_UPDATE				= HOST + "/rest/gcm/update";
    public static final String SERVICE_COST				= HOST + "/rest/billing/serviceCost";
	public static final String SERVICE_CATEGORY_TIME	= HOST + "/rest/booking/getServiceCategory";
	public static final String TIME_ESTIMATE	 		= HOST + "/rest/billing/timeEstimate";
	public static final String SE_TRACK					= HOST + "/rest/booking/trackSE";
	public static final String RATING_FEEDBACK			= HOST + "/rest/feedback/V1/customer";
	/**
	 * The terms and support pages are fixed http addresses, not built from SERVER, so no system
	 * property changes them.
	 */
	public static final String TERM_CONDITION			= "http://support-site.example/termsCondition.html";
	public static final String SUPPORT_LINK				= "http://support-site.example/links/support.html";
	public static final String SUPPORT_LINK_REG			= "http://www.support-site.example/supportReg.html";
	public static final String SUPPORT_LINK_PAYMENT		= "http://www.support-site.example/supportPayment.html";
	public static final String BOOKING_CANCELLATION		= HOST + "/rest/bookService/V1/cancel";
	public static final String BOOKING_HISTORY_DETAILS	= HOST + "/rest/booking/V2/bookingHistory";
	public static final String EMAIL_INVOICE			= HOST + "/rest/billing/invoice";
	public static final String PAYMENT_RECIEPT			= HOST + "/rest/billing/paymentReceipt";
	/**
	 * The calling endpoint is also fixed, and it does not depend on HOST or on any property.
	 */
	public static final String CALLING_API				= "https://twilix.exotel.in/v1/Accounts/YOUR_ACCOUNT_SID/Calls/connect";
	public static final String GET_VERSION 				= HOST + "/rest/feedback/getCurrentVersion";
	public static final String RATE_CARD 				= HOST + "/rest/booking/getRateCard";
	public static final String COUNTRY_LIST				= HOST + "/rest/user/countryList";
	public static final String VALIDATEREFFERAL			= HOST + "/rest/coupons/validReferral";
	public static final String COUPON_LIST				= HOST + "/rest/coupons/couponList";
	public static final String BOOK_NOW					= HOST + "/rest/bookService/now";
	public static final String BOOK_LATER				= HOST + "/rest/bookService/later";
	public static final String BOOKING_RESHEDULE		= HOST + "/rest/bookService/reschedule";
	public static final String NOTIFY_ME				= HOST + "/rest/bookService/notifyMe";
	public static final String PROFILE_VIEW				= HOST + "/rest/profile/details";
	public static final String PROFILE_UPDATE			= HOST + "/rest/profile/update";
	public static final String APPLY_COUPON				= HOST + "/rest/booking/applyCoupon";
	public static final String UPDATE_PROFILE_PIC		= HOST + "/rest/profile/updatePicture";
	public static final String PAY_MODE					= HOST + "/rest/bookService/V1/payMode";
	public static final String SE_PAUSE_RESUME			= HOST + "/rest/services/V1/CustomerpauseResumeTimer";
	public static final String CITY_LIST				= HOST + "/rest/user/cityList";
	public static final String REFERRALAPPLICABLE		= HOST + "/rest/coupons/referralApplicable";
	public static final String BILL_DETAIL				= HOST + "/rest/billing/customerBilling";
	public static final String CONFIGURATION_LIST		= HOST + "/rest/user/configurationList";
	public static final String PRIME_RATE				= HOST + "/rest/bookService/primeTime";


}
