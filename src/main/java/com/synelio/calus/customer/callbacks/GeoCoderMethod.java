/*
 * Declares a coordinate-based and an address-based lookup, each tagged with a caller-chosen call
 * ID.
 */
package com.synelio.calus.customer.callbacks;

public interface GeoCoderMethod {
	public void getfromLocation(Double latitude, Double longitude, int callId);

	public void getfromAddress(String address, int callID);

}
