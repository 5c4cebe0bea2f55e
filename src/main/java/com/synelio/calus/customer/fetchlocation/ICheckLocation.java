/*
 * Contract for checking location, toggling periodic updates and registering or unregistering
 * internet and location receivers.
 */
package com.synelio.calus.customer.fetchlocation;

public interface ICheckLocation {
public void checkLocation();
public void startPeriodicUpdates();
public void stopPeriodicUpdates();
public void registerInternetReceiver() ;
public void registerLocationReceiver();
public void unRegisterInternetReceiver();
public void unRegisterLocationReceiver();
}
