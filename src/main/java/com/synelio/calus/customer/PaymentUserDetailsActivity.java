/*
 * Collects the payer's details, prefilled from saved preferences, and starts a PayUmoney payment
 * for the amount passed in the intent. The Pay button runs startPayment, which checks the fields
 * in a fixed order and toasts the first rule that fails. Only when every check passes does it
 * build the gateway's parameter map and call PayUmoneyGateway.startPayment. The gateway callback
 * acts only on an unpaid result, closing the screen with RESULT_CANCELED once the user confirms; a
 * paid result leaves the screen open.
 */
package com.synelio.calus.customer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.payumoney.sdk.PayUmoneyGateway;
import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * PaymentActivity's PayUmoney choice: the amount ("totalAmt", "currencyType") and the payer's
 * details, handed to the PayUmoney gateway. An unpaid answer ends it with RESULT_CANCELED.
 */
public class PaymentUserDetailsActivity extends AppCompatActivity {

    EditText et_payer_name, et_payer_email, et_payer_mobile;
    /**
     * Replaced in onCreate by the "totalAmt" extra, which is null when the extra is absent, and
     * sent to the gateway as given, without parsing.
     */
    String totalAmt = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_user_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        totalAmt = getIntent().getStringExtra("totalAmt");
        ((TextView) findViewById(R.id.tv_amount)).setText(getIntent().getStringExtra("currencyType") + " " + totalAmt);
        et_payer_name = (EditText) findViewById(R.id.et_payer_name);
        et_payer_email = (EditText) findViewById(R.id.et_payer_email);
        et_payer_mobile = (EditText) findViewById(R.id.et_payer_mobile);
        // Prefilled from preferences, with an empty field when nothing is saved; the user can edit
        // before paying.
        et_payer_name.setText(SPrefClass.getInstance().getStringData(this, "userName", ""));
        et_payer_email.setText(SPrefClass.getInstance().getStringData(this, "cust_email", ""));
        et_payer_mobile.setText(SPrefClass.getInstance().getStringData(this, "cust_mobile", ""));
        findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPayment();
            }
        });
    }

    private void startPayment() {
        String name = et_payer_name.getText().toString().trim();
        String email = et_payer_email.getText().toString().trim();
        String mobile = et_payer_mobile.getText().toString().trim();
        // Checks stop at the first failure, so one tap shows at most one toast; email has no
        // separate empty check and goes straight to Util.validateEmail.
        if (name.isEmpty()) {
            Util.showToast(this, getResources().getString(R.string.fullNameEmptyValidation));
        } else if (!Util.validateName(name)) {
            Util.showToast(this, getResources().getString(R.string.fullNameValidation));
        } else if (!Util.validateEmail(email)) {
            Util.showToast(this, getResources().getString(R.string.EmailPattern));
        } else if (mobile.isEmpty()) {
            Util.showToast(this, getResources().getString(R.string.mobileEmptyValidation));
        } else if (!Util.validateMobile(mobile)) {
            Util.showToast(this, getResources().getString(R.string.mobilePattern));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("amount", totalAmt);
            // The id is "TXN" followed by the current time in milliseconds, for example
            // TXN123456789.
            params.put("txnid", "TXN" + System.currentTimeMillis());
            params.put("firstname", name);
            params.put("email", email);
            params.put("phone", mobile);
            params.put("productinfo", "Calus service");
            PayUmoneyGateway.startPayment(this, params, new PayUmoneyGateway.PaymentCallback() {
                @Override
                public void onPaymentResult(boolean paid, String message) {
                    // Only an unpaid result is handled here: the dialog can't be cancelled, and
                    // its button ends the screen with RESULT_CANCELED.
                    if (!paid) {
                        AlertDialog.Builder adb = new AlertDialog.Builder(PaymentUserDetailsActivity.this);
                        adb.setMessage("The payment was not completed.");
                        adb.setCancelable(false);
                        adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        });
                        adb.show();
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes without calling setResult, so the caller also receives
        // RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
