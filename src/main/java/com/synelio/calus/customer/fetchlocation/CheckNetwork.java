/*
 * Tells whether the device has an active network; CheckLocation's connectivity receiver calls it
 * on each change.
 */
package com.synelio.calus.customer.fetchlocation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetwork implements ICheckNetwork {
	Context context;

	public CheckNetwork(Context context) {
		this.context = context;
	}

	@Override
	public boolean isOnline() {

		boolean isOnline = false;
		try {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connManager.getActiveNetworkInfo();
			// Online means only that an active network record exists; if the lookup throws, the
			// exception is printed and the result is offline.
			if (netInfo != null)
				isOnline = true;
			return isOnline;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOnline;
	}

}
