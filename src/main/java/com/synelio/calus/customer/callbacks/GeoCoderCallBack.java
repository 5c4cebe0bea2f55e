/*
 * Callback receiving either a latitude and longitude pair as strings, or an address string.
 */
package com.synelio.calus.customer.callbacks;

public interface GeoCoderCallBack {
	public void fromLocation(String address_latitude, String address_longitude);

	public void fromAddress(String address);

}
