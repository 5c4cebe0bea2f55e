/*
 * Shows a single notice layout as an activity and closes it when the OK button is pressed.
 */
package com.synelio.calus.customer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Dialog-styled screen opened by CancelServiceBroadcastReciever: the service booking was cancelled.
 */
public class MyAlertDialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_alert_dialog);
        // Touches outside the dialog window are ignored, so the notice stays until OK or the back
        // key closes it.
        setFinishOnTouchOutside(false);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
