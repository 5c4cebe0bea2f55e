/*
 * Contract for reporting whether the device is online.
 */
package com.synelio.calus.customer.fetchlocation;

public interface ICheckNetwork {
public boolean isOnline();
}
