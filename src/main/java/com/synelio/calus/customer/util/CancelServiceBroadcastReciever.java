/*
 * Opens the MyAlertDialog activity for every broadcast it receives, whatever the intent carries.
 */
package com.synelio.calus.customer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synelio.calus.customer.MyAlertDialog;

public class CancelServiceBroadcastReciever extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		cancelServiceAlert(context);
	}
	
	/**
	 * Launch cancel booking service alert page
	 */
	private void cancelServiceAlert(Context context){
		Intent intent = new Intent(context, MyAlertDialog.class);
		// Android requires this flag when an activity is started from a non-activity context, such
		// as the one a receiver gets.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
