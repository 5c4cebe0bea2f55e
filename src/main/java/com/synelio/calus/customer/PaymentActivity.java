/*
 * Runs the payment screen for one booking: it loads the booking's service cost, then settles it by
 * cash, through the Paytm SDK, or through a separate user-details screen. On the cash path, a
 * payment-mode request is posted and then a receipt request, and on success the bill details
 * screen opens. On the Paytm path, a checksum is fetched from the server, the SDK transaction
 * runs, the transaction status is checked on the server, and then the same payment-mode and
 * receipt chain follows. Every network reply comes back through the networkGUI callback, which
 * picks its branch by request number. The child screens report back through onActivityResult,
 * which closes this screen with a matching result.
 */
package com.synelio.calus.customer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.synelio.calus.customer.callbacks.INetworkCommunicator;
import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.networkcontroller.NetworkCommunicator;
import com.synelio.calus.customer.pojo.PaytmStatusAPI;
import com.synelio.calus.customer.pojo.ResponsePojo;
import com.synelio.calus.customer.pojo.ServiceCostMaster;
import com.synelio.calus.customer.util.Constants;
import com.synelio.calus.customer.util.Loger;
import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;
import com.synelio.calus.customer.util.URL;

/**
 * Holds the booking id, the loaded cost and the Paytm order fields as instance state. The
 * callbacks read these after asynchronous replies, so they must be set before the steps that use
 * them.
 */
public class PaymentActivity extends AppCompatActivity
{
    Toolbar toolBar;
    Bundle bundle;
    Gson gson;
    /**
     * serviceCostTxt shows the currency and total. modepaytm is only looked up here and gets no
     * listener in this class.
     */
    TextView serviceCostTxt,modepaytm;
    /**
     * Filled only by the REQUEST_PAYMENT reply. The cash chain, the other payment button and the
     * Paytm steps all read its currency and total, so they depend on that reply having arrived
     * first.
     */
    ServiceCostMaster serviceCostMaster;
    /**
     * Hidden until the cost loads, so the payment buttons inside it cannot be used before
     * serviceCostMaster exists.
     */
    ScrollView serviceCostScroll;

    /**
     * Request numbers route replies in networkCallback and pick the tag in callNetwork.
     * REQUEST_BILL_CALL_BACK is used as an activity request code instead.
     */
    final int REQUEST_PAYMENT = 1;
    final int REQUEST_PAYMENT_MODE = 2;
    final int REQUEST_BILL_CALL_BACK = 10;
    final int REQUEST_STATUS_API=11;
    final int REQUEST_PAYMENTRECIEPT = 3;

    /**
     * Read from the launching intent or the saved bundle in onCreate. It is sent with every
     * request and compared against the ORDERID in the Paytm status reply.
     */
    String bookingId = "";
    ActionBar actionBar;
    /**
     * Both payment chains end here on success. The bill screen's result is then handled by the
     * REQUEST_BILL_CALL_BACK branch of onActivityResult.
     */
    private void callBillDetailActivity()
    {
        Intent intent = new Intent(PaymentActivity.this, BillDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("bookingId",bookingId);
        intent.putExtras(bundle);
        startActivityForResult(intent,REQUEST_BILL_CALL_BACK);
    }
    /**
     * Called only after a successful payment-mode reply. It posts the final receipt record, and a
     * "success" reply opens the bill details.
     */
    private void callRecievePaymentService(String currencyType,String amount)
    {
        try
        {
            // Besides the booking, currency and amount passed in, every other field is fixed in
            // this method, including paymentMode, statusCode "0" and statusMessage.
            JSONObject postData = new JSONObject();
            postData.put("bookingId",bookingId);
            postData.put("orderId","");
            postData.put("trackingId","");
            postData.put("bankRefferenceNo","1234");
            postData.put("failureReason","");
            postData.put("paymentMode","paytm");
            postData.put("statusCode","0");
            postData.put("statusMessage","Successfully paid");
            postData.put("currencyType",currencyType);
            postData.put("amount",amount);
            String url = URL.PAYMENT_RECIEPT;

            // The progress dialog is shown, and the reply arrives in networkCallback under
            // REQUEST_PAYMENTRECIEPT.
            networkGUI.callNetwork(url,Request.Method.POST,postData,true,REQUEST_PAYMENTRECIEPT);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Sets up the toolbar, restores the booking, starts the cost request and wires the buttons.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        toolBar =(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        gson = new Gson();
        // A fresh launch reads the intent extras, and a recreation reads the bundle that
        // onSaveInstanceState stored under "data". Either way, the same bundle is saved again
        // later.
        if (savedInstanceState == null)
        {
            bundle = getIntent().getExtras();
        }
        else
        {
            bundle = savedInstanceState.getBundle("data");
        }
        serviceCostTxt = (TextView)findViewById(R.id.serviceCostTxt);
        modepaytm = (TextView)findViewById(R.id.modepaytm);
        bookingId = bundle.getString("bookingId");
        serviceCostScroll = (ScrollView)findViewById(R.id.serviceCostScroll);
        // Stays hidden until a successful cost reply makes it visible.
        serviceCostScroll.setVisibility(View.GONE);

        // The cash path skips the gateway. It posts paymentMode "cash" with the stored token, and
        // a success reply continues into the receipt call.
        findViewById(R.id.modeCash).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    JSONObject postData = new JSONObject();
                    postData.put("paymentMode", "cash");
                    postData.put("bookingId", bookingId);
                    postData.put("tokenNumber", SPrefClass.getInstance().getStringData(context,"tokenNo",""));

                    networkGUI.callNetwork(URL.PAY_MODE, Request.Method.POST, postData, true, REQUEST_PAYMENT_MODE);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
        // The cost request runs on every creation, including recreation, so the amount is always
        // reloaded from the server.
        try
        {
            JSONObject postData = new JSONObject();
            postData.put("tokenNumber", SPrefClass.getInstance().getStringData(this,"tokenNo",""));
            postData.put("bookingId", bookingId);
            networkGUI.callNetwork(URL.SERVICE_COST, Request.Method.POST, postData, true, REQUEST_PAYMENT);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Passes the loaded total and currency to PaymentUserDetailsActivity. Its result uses the
        // same request code as the bill screen, so onActivityResult treats both alike.
        findViewById(R.id.modepayUmoney).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(PaymentActivity.this, PaymentUserDetailsActivity.class);
                intent.putExtra("totalAmt",serviceCostMaster.getTotalAmount());
                intent.putExtra("currencyType",serviceCostMaster.getCurrencyType());

                startActivityForResult(intent,REQUEST_BILL_CALL_BACK);
            }
        });
    }

    /**
     * Captures the activity instance at construction. The listeners and callPaymode use it for
     * preferences and dialogs.
     */
    Context context = PaymentActivity.this;
    /**
     * Keeps the launch bundle so that a recreated activity still finds bookingId.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBundle("data",bundle);
    }

    /**
     * Only REQUEST_BILL_CALL_BACK results are handled. A token-expiry code is passed up unchanged,
     * and any other result except cancel closes this screen with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_BILL_CALL_BACK)
        {
            if(resultCode == Constants.TOKEN_EXPIRE_RESULT_CODE)
            {
                setResult(Constants.TOKEN_EXPIRE_RESULT_CODE);
                finish();
            }
            else if(resultCode != RESULT_CANCELED)
            {
                // A cancelled child leaves this screen open so another payment mode can be chosen.
                setResult(RESULT_OK);
                finish();
            }

        }
    }

    /**
     * The toolbar up arrow closes the screen without setting a result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * One listener serves as both sender and receiver. callNetwork shows the progress dialog and
     * starts the request, and the reply comes back through networkCallback or networkErrorCallback
     * with the same request number. It is created in a field initializer, so it already exists
     * when onCreate uses it.
     */
    INetworkGUI networkGUI = new INetworkGUI()
    {
        // For every request number, an error only shows a toast and hides the dialog. The screen
        // stays open with no retry.
        @Override
        public void networkErrorCallback(String error, int requestNumber)
        {
            Util.showToast(PaymentActivity.this,getResources().getString(R.string.ntwrkUnRechable));
            Util.hideProgressDialog();
        }

        // The branches are separate ifs keyed on requestNumber, and at most one matches. A reply
        // whose number matches no branch is ignored after the dialog is hidden.
        @Override
        public void networkCallback(String result, int requestNumber)
        {
            Util.hideProgressDialog();
            ResponsePojo responsePojo;
            // On a non-success receipt reply, nothing further happens.
            if(requestNumber == REQUEST_PAYMENTRECIEPT)
            {
                responsePojo = gson.fromJson(result,ResponsePojo.class);
                if(responsePojo.getStatus().equalsIgnoreCase("success"))
                {
                    callBillDetailActivity();
                }
            }

            // The cost reply is stored even when its status is not success. Only the success case
            // shows the amount and unhides the buttons.
            if(requestNumber == REQUEST_PAYMENT)
            {
                serviceCostMaster = gson.fromJson(result,ServiceCostMaster.class);
                if(serviceCostMaster.getStatus().trim().equalsIgnoreCase("success"))
                {
                    serviceCostTxt.setText(serviceCostMaster.getCurrencyType() + "\t" + serviceCostMaster.getTotalAmount());
                    serviceCostScroll.setVisibility(View.VISIBLE);
                }
                else
                {
                    // Because the dialog cannot be cancelled, the only way out is to close the
                    // screen with RESULT_CANCELED.
                    AlertDialog.Builder adb=new AlertDialog.Builder(PaymentActivity.this);
                    adb.setMessage("Sorry, unable to get service cost,please try again");
                    adb.setCancelable(false);
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            PaymentActivity.this.setResult(RESULT_CANCELED);
                            PaymentActivity.this.finish();
                        }
                    });
                    adb.show();

                }
            }
            // Both the cash button and callPaymode arrive here, so both payment modes share this
            // receipt step.
            if(requestNumber == REQUEST_PAYMENT_MODE)
            {
                responsePojo = gson.fromJson(result,ResponsePojo.class);
                if(responsePojo.getStatus().trim().equalsIgnoreCase("success"))
                {
                    callRecievePaymentService(serviceCostMaster.getCurrencyType(), serviceCostMaster.getTotalAmount());
                }
                else
                {
                    AlertDialog.Builder adb=new AlertDialog.Builder(PaymentActivity.this);
                    adb.setMessage("Sorry, unable to proceed payment mode.");
                    adb.setCancelable(false);
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Util.showToast(PaymentActivity.this,"Thank You, for using Calus services");
                            PaymentActivity.this.setResult(RESULT_CANCELED);
                            PaymentActivity.this.finish();
                        }
                    });
                    adb.show();
                }
            }
            // This branch handles the reply from callPaytmStatusAPI, made after the SDK reported
            // TXN_SUCCESS.
            if(requestNumber == REQUEST_STATUS_API)
            {
                PaytmStatusAPI paytmStatusAPI;
                paytmStatusAPI = gson.fromJson(result,PaytmStatusAPI.class);
                Log.d("calus","paytmStatusAPI.sTATUS"+paytmStatusAPI.sTATUS);
                Log.d("calus","paytmStatusAPI.oRDERID"+paytmStatusAPI.oRDERID);
                Log.d("calus","paytmStatusAPI.tXNAMOUNT"+paytmStatusAPI.tXNAMOUNT);

                Log.d("calus","paytmStatusAPI.oRDERID.trim().equalsIgnoreCase(bookingId)"
                        + (paytmStatusAPI.oRDERID.trim().equalsIgnoreCase(bookingId)));
                Log.d("calus","paytmStatusAPI.tXNAMOUNT.trim().equalsIgnoreCase(serviceCostMaster.getTotalAmount()"
                        + (paytmStatusAPI.tXNAMOUNT.trim().equalsIgnoreCase(serviceCostMaster.getTotalAmount())));
                Log.d("calus","paytmStatusAPI.oRDERID.trim().equalsIgnoreCase(bookingId)"
                        + (paytmStatusAPI.oRDERID.trim().equalsIgnoreCase(bookingId)));
                Log.d("calus","paytmStatusAPI.oRDERID.trim()"+paytmStatusAPI.oRDERID.trim()
                        +"bookingId"+bookingId);
                Log.d("calus","paytmStatusAPI.tXNAMOUNT.trim()"+paytmStatusAPI.tXNAMOUNT.trim()
                        +"serviceCostMaster.getTotalAmount()"+serviceCostMaster.getTotalAmount());
                // The payment counts only when the status is TXN_SUCCESS, the order id equals
                // bookingId, and the amount matches. A success that fails either match shows no
                // dialog and does nothing more.
                if (paytmStatusAPI.sTATUS != null && paytmStatusAPI.sTATUS.trim().equalsIgnoreCase("TXN_SUCCESS"))
                {
                    // The amount is rounded to a whole number before the string comparison. For
                    // example, a TXNAMOUNT of " 149.60 " trims and parses to 149.6, rounds to 150,
                    // and matches only a total of exactly "150".
                    if ((paytmStatusAPI.oRDERID.trim().equalsIgnoreCase(bookingId)) && (String.valueOf(Math.round(Float.parseFloat(paytmStatusAPI.tXNAMOUNT.trim())))).equalsIgnoreCase(serviceCostMaster.getTotalAmount()))
                    {
                        Log.d("calus","Inside if");
                        callPaymode();
                    }
                }
                else
                {
                    // Any status other than TXN_SUCCESS, including a missing one, ends the screen
                    // with RESULT_CANCELED once the dialog is confirmed.
                    AlertDialog.Builder adb=new AlertDialog.Builder(PaymentActivity.this);
                    adb.setMessage("Sorry, unable to proceed payment mode.");
                    adb.setCancelable(false);
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Util.showToast(PaymentActivity.this,"Thank You, for using Calus services");
                            PaymentActivity.this.setResult(RESULT_CANCELED);
                            PaymentActivity.this.finish();
                        }
                    });
                    adb.show();
                }
            }
        }

        // The tag is chosen by request number, and requests that are not listed send an empty tag.
        // The message is always empty.
        @Override
        public void callNetwork(String url, int requestType, JSONObject postValues, boolean showDialog, int requestNumber)
        {
            String tag = "";
            String message = "";
            if(requestNumber == REQUEST_PAYMENT)
            {
                tag = "payment";
                message = "";
            }
            else if(requestNumber == REQUEST_PAYMENT_MODE)
            {
                tag = "paymentMode";
                message = "";
            }
            else if(requestNumber==REQUEST_STATUS_API)
            {
                tag="statusAPi";
                message="";
            }
            // callPaytmStatusAPI passes false here, so no dialog is shown for the status check.
            if(showDialog)
            {
                Util.showProgressDialog(PaymentActivity.this, message);
            }
            // A new communicator is made for each request. It carries the request number that
            // comes back to networkCallback.
            INetworkCommunicator communicator = new NetworkCommunicator(networkGUI,requestNumber);
            communicator.request(url, requestType, tag, postValues);
        }
    };



    /**
     * Builds an id from a time-seeded Random. For example, nextInt(2)=1 and nextInt(10000)=42
     * concatenate as "ORDER" + 20000 + 42, giving "ORDER2000042".
     */
    private String initOrderId()
    {
        Random r = new Random( System.currentTimeMillis() );
        String orderId = "ORDER" + ( 1 + r.nextInt(2) ) * 10000
                + r.nextInt(10000);
        return orderId;
    }
    /**
     * Filled from the checksum reply in onStartTransaction. mid, order_id and checksum are read
     * again later by callPaytmStatusAPI, which is why they are fields.
     */
    String mid = "",order_id="",cust_id="",callback="",industry_type="",txn_amount="",
            checksum="",mobile_no="",email="",website="",channel_id="";

    /**
     * Takes a View parameter, so it can be bound as a click handler. It fetches the checksum
     * parameters, builds the order map, and starts the SDK transaction. The result arrives
     * asynchronously in the callback below.
     */
    public void onStartTransaction(View view) throws InterruptedException, ExecutionException
    {


        // Uses the SDK's production environment service.
        PaytmPGService Service = PaytmPGService.getProductionService();
        Map<String, String> paramMap = new HashMap<String, String>();
        JSONObject mJsonObject=null;

        String customer_id=null;



        // customer_id stays null unless a mobile number is stored.
        if(!SPrefClass.getInstance().getStringData(this, "cust_mobile","").isEmpty())
        {
            customer_id = SPrefClass.getInstance().getStringData(this, "cust_mobile","");
        }

        // The order id sent to the server is bookingId. This is why the status check later
        // compares ORDERID against bookingId.
        String url =URL.PAYTM + "generateChecksum.php?ORDER_ID="+bookingId+"&TXN_AMOUNT="+serviceCostMaster.getTotalAmount()+"&CUST_ID="+customer_id;

        Loger.d("calus","Paytm url"+url);

        // get() blocks the calling thread until doInBackground returns. The result is the raw
        // response body, or null on a non-200 reply or an error.
        MyAsyncTask myAsyncTask=new MyAsyncTask();
        String json=myAsyncTask.execute(url).get();

        try
        {
            mJsonObject = new JSONObject(json);
        }catch(JSONException e){
            e.printStackTrace();
        }
        // The fields are read in order, so a missing key stops the remaining fields from being
        // assigned. Those fields keep their previous values or empty strings.
        try{
            mid=mJsonObject.getString("MID");
            order_id=mJsonObject.getString("ORDER_ID");
            cust_id=mJsonObject.getString("CUST_ID");
            callback=mJsonObject.getString("CALLBACK_URL");
            industry_type=mJsonObject.getString("INDUSTRY_TYPE_ID");
            txn_amount=mJsonObject.getString("TXN_AMOUNT");
            email=mJsonObject.getString("EMAIL");
            mobile_no=mJsonObject.getString("MOBILE_NO");
            website=mJsonObject.getString("WEBSITE");
            channel_id=mJsonObject.getString("CHANNEL_ID");
            checksum=mJsonObject.getString("CHECKSUMHASH");

        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        paramMap.put("MID", mid);
        paramMap.put("ORDER_ID", order_id);
        paramMap.put("CUST_ID", cust_id);
        paramMap.put("INDUSTRY_TYPE_ID", industry_type);
        // CHANNEL_ID is sent as "WAP" rather than the channel_id value read from the response.
        paramMap.put("CHANNEL_ID", "WAP");
        paramMap.put("TXN_AMOUNT", txn_amount);
        paramMap.put("WEBSITE",website);
        paramMap.put("CALLBACK_URL" ,callback);
        paramMap.put("EMAIL" , email);
        paramMap.put("MOBILE_NO" , mobile_no);
        paramMap.put("CHECKSUMHASH" ,checksum);
        // The order is built from the server-supplied values, including CHECKSUMHASH. The amount
        // and ids must therefore match what the checksum was computed over.
        PaytmOrder Order = new PaytmOrder(paramMap);
        Service.initialize(Order, null);
        // The SDK reports the outcome through one of these callbacks. Only a TXN_SUCCESS response
        // moves the payment forward, and the other callbacks only log or show a dialog.
        Service.startPaymentTransaction(this, true, true, new PaytmPaymentTransactionCallback()
        {
            @Override
            public void someUIErrorOccurred(String inErrorMessage) {
                // Some UI error occurred in the payment gateway activity.
                Log.d("calus", "Payment Transaction inErrorMessage : "  + inErrorMessage);
            }

            // The SDK status alone does not finish the payment. The server status check must still
            // confirm it before payment mode is posted.
            @Override
            public void onTransactionResponse(Bundle inResponse) {
                Log.d("calus", "Payment Transaction : "  + inResponse);
                String response = inResponse.getString("RESPMSG");
                String status = inResponse.getString("STATUS");
                Loger.d("calus","Status of paytm"+status);
                Loger.d("calus","onTransactionResponseonTransactionResponse");
                if ((status.equalsIgnoreCase("TXN_SUCCESS")))
                {
                    Log.d("calus","checksum from paytm response"+checksum);
                    callPaytmStatusAPI();
                }
                // The RESPMSG text is compared exactly and only affects logging.
                if (response.equals("Txn Successful."))
                    Loger.d("calus","Status of paytmtransaction suceess");


            }

            @Override
            public void networkNotAvailable()
            {
                Log.d("calus", "Payment Transaction inErrorMessage : "  + "Netwoekkkk");
            }

            @Override
            public void clientAuthenticationFailed(String inErrorMessage) {
                Log.d("calus", "Payment Transaction inErrorMessage client : "  + inErrorMessage);
            }

            // These dialogs only display the message. Confirming them leaves the screen open, so
            // the user can try again.
            @Override
            public void onErrorLoadingWebPage(int iniErrorCode,
                                              String inErrorMessage, String inFailingUrl) {


                AlertDialog.Builder adb=new AlertDialog.Builder(PaymentActivity.this);
                adb.setMessage(inErrorMessage);
                adb.setCancelable(false);
                adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }});
                adb.show();

            }

            @Override
            public void onBackPressedCancelTransaction() {


                AlertDialog.Builder adb=new AlertDialog.Builder(PaymentActivity.this);
                adb.setMessage("You have cancelled your transaction with Paytm!! Please try again");
                adb.setCancelable(false);
                adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }});
                adb.show();

            }

            @Override
            public void onTransactionCancel(String inErrorMessage,
                                            Bundle inResponse) {

                AlertDialog.Builder adb=new AlertDialog.Builder(PaymentActivity.this);
                adb.setMessage(inErrorMessage);
                adb.setCancelable(false);
                adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }});
                adb.show();
            }
        });
    }

    /**
     * Posts paymentMode "paytm" under REQUEST_PAYMENT_MODE, so a success continues into the same
     * receipt and bill chain as cash.
     */
    private void callPaymode()
    {
        // A progress dialog with a message is shown here. callNetwork then shows its own dialog as
        // well, because showDialog is true.
        Util.showProgressDialog(context,"Please wait, Getting your bill details");
        try
        {
            JSONObject postData = new JSONObject();
            postData.put("paymentMode", "paytm");
            postData.put("bookingId", bookingId);
            postData.put("tokenNumber", SPrefClass.getInstance().getStringData(context,"tokenNo",""));
            networkGUI.callNetwork(URL.PAY_MODE, Request.Method.POST, postData, true, REQUEST_PAYMENT_MODE);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Relies on mid, order_id and checksum set in onStartTransaction. It is a GET with no body,
     * and the reply arrives under REQUEST_STATUS_API.
     */
    private void callPaytmStatusAPI(){
        Loger.d("calus","callPaytmStatusAPIcallPaytmStatusAPI");
        String url =URL.PAYTM + "TxnStatus.php?MID="+mid+"&ORDERID="+order_id+"&CHECKSUMHASH="+checksum;
        networkGUI.callNetwork(url,Request.Method.GET,null, false,REQUEST_STATUS_API);
    }
    /**
     * Performs one blocking HTTP GET off the main thread and returns the response body as a
     * string.
     */
    protected class MyAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            java.net.URL url = null;
            try {
                url = new java.net.URL(params[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                HttpURLConnection httpConn = null;
                httpConn = (HttpURLConnection) url.openConnection();

                // Only an HTTP 200 reply is read. Any other code, or any exception, falls through
                // to the null return.
                if (httpConn.getResponseCode() == httpConn.HTTP_OK) {
                    InputStream is = httpConn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    try {
                        // Lines are appended without separators, which is enough for a single JSON
                        // object. A read error keeps the text gathered so far.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return sb.toString();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground and only logs the result. The caller of
         * get() receives the same value directly.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("Response", result);
        }
    }
}
