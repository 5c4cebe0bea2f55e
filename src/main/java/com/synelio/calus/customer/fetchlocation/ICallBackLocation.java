/*
 * Callback contract for receiving a single Location.
 */
package com.synelio.calus.customer.fetchlocation;

import android.location.Location;

public interface ICallBackLocation  {
public void SendLocation(Location location);
}
