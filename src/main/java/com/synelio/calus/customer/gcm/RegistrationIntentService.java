/*
 * Fetches a GCM registration token for Constants.SENDER_ID, logs it, and hands it to SPrefClass
 * under SPrefTag.GCM_DEVICE_ID. IntentService runs onHandleIntent on a worker thread, which the
 * blocking getToken call needs.
 */
package com.synelio.calus.customer.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.synelio.calus.customer.util.Constants;
import com.synelio.calus.customer.util.Loger;
import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.SPrefTag;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // On IOException nothing is written, so whatever value was stored before stays.
            String token = InstanceID.getInstance(this).getToken(Constants.SENDER_ID,
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Loger.i("calus", "GCM token: " + token);
            SPrefClass.getInstance().putStringData(this, SPrefTag.GCM_DEVICE_ID, token);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
