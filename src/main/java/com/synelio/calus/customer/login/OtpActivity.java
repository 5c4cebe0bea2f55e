/*
 * Runs a one-time-code screen where the user types one digit into each of four boxes, or an
 * incoming SMS supplies the code. The code is then posted with the mobile number taken from the
 * launching intent for validation. Focus moves between boxes through text watchers, one key
 * listener and one focus listener that share the textEmpty flag. Every network call goes through
 * networkGUI.callNetwork, which hands a NetworkCommunicator the request number that
 * networkCallback later switches on. The SMS receiver is registered in onResume once RECEIVE_SMS
 * is granted and unregistered in onPause; it stores the code in shared preferences under
 * "otpnumber" and calls verifyClick, which reads it back from there.
 */
package com.synelio.calus.customer.login;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.synelio.calus.customer.Dashboard;
import com.synelio.calus.customer.R;
import com.synelio.calus.customer.callbacks.INetworkCommunicator;
import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.networkcontroller.NetworkCommunicator;
import com.synelio.calus.customer.pojo.ResponsePojo;
import com.synelio.calus.customer.util.Loger;
import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.Util;

import org.json.JSONException;
import org.json.JSONObject;
import com.synelio.calus.customer.util.URL;

public class OtpActivity extends AppCompatActivity {
	/**
	 * REQUEST_OTP_VALIDATE and REQUEST_RESEND label network calls and come back unchanged to
	 * networkCallback to pick the branch; REQUEST_SMS_PERMISSION must match the check in
	 * onRequestPermissionsResult.
	 */
	final int REQUEST_RESEND = 2, REQUEST_OTP_VALIDATE = 1,
			REQUEST_SMS_PERMISSION = 3;
	
	Toolbar toolbar;
	ActionBar actionBar;
	RelativeLayout root_view;
	EditText et_otp1, et_otp2, et_otp3, et_otp4;
	Context context = this;
	Gson gson;
	Bundle bundle;
	int count = 0, max = 1;
	boolean react;
	// set once the user refuses RECEIVE_SMS, so onResume does not ask again
	boolean smsDenied;
	String lastValue = "";
	/**
	 * Whether the box being entered or edited was empty. It is written by the focus listener and
	 * by the watchers of boxes 2 to 4, and read by the key listener and those watchers to decide
	 * if a delete should step back to the previous box. Box 1's watcher declares its own field of
	 * this name, so edits in box 1 never change this one.
	 */
	boolean textEmpty = true;
	String comingFrom = "", mobileNo = "", otpReason = "";

	/**
	 * Records whether the newly focused box is empty; for example, focusing an empty et_otp3 sets
	 * textEmpty to true, so a following delete key moves focus to et_otp2.
	 */
	View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				if (v == et_otp1) {
					if (et_otp1.getText().toString().isEmpty()) {
						textEmpty = true;
					} else {
						textEmpty = false;
					}
				} else if (v == et_otp2) {
					if (et_otp2.getText().toString().isEmpty()) {
						textEmpty = true;
					} else {
						textEmpty = false;
					}
				} else if (v == et_otp3) {
					if (et_otp3.getText().toString().isEmpty()) {
						textEmpty = true;
					} else {
						textEmpty = false;
					}
				} else if (v == et_otp4) {
					if (et_otp4.getText().toString().isEmpty()) {
						textEmpty = true;
					} else {
						textEmpty = false;
					}
				}
				Log.e("edittext", " on focus : " + v.toString()
						+ "textEmpty : " + textEmpty);
			}
		}
	};

	/**
	 * On a delete key, moves focus back one box when textEmpty is true and otherwise keeps it in
	 * the current box; et_otp1 has no box before it, so it always keeps focus.
	 */
	View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			Log.e("edittext", "On Key : " + v.toString() + " : keyCode : "
					+ keyCode + " : textEmpty : " + textEmpty);
			if (v.equals(et_otp1)) {
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					et_otp1.requestFocus();
				}
			} else if (v.equals(et_otp2)) {
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					if (textEmpty) {
						et_otp1.requestFocus();
					} else {
						et_otp2.requestFocus();
					}
				}
			} else if (v.equals(et_otp3)) {
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					if (textEmpty) {
						et_otp2.requestFocus();
					} else {
						et_otp3.requestFocus();
					}
				}
			} else if (v.equals(et_otp4)) {
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					if (textEmpty) {
						et_otp3.requestFocus();
					} else {
						et_otp4.requestFocus();
					}
				}
			}
			// Reset after every key event, so unless a focus or text change sets it false again,
			// the next delete steps back a box.
			textEmpty = true;
			// Returning false leaves the event unconsumed, so the box still performs the deletion
			// itself after the focus decision.
			return false;
		}
	};

	/**
	 * Method Object which implements the network callback methods which will
	 * notify whether the network call is successful or not
	 */
	INetworkGUI networkGUI = new INetworkGUI() {

		@Override
		public void networkErrorCallback(String response, int requestNumber) {
			// Any failure shows the unreachable-network toast whatever the response text, then
			// closes the progress dialog opened in callNetwork.
			Loger.d("calus", "networkErrorCallback response : " + response);
			Util.showToast(OtpActivity.this,
					getResources().getString(R.string.ntwrkUnRechable));
			Util.hideProgressDialog();
		}

		@Override
		public void networkCallback(String response, int requestNumber) {
			// Closed first for every response, including validation calls whose dialog was opened
			// by verifyClick.
			Util.hideProgressDialog();
			if (requestNumber == REQUEST_OTP_VALIDATE) {
				ResponsePojo responsePojo = gson.fromJson(response,
						ResponsePojo.class);
				// The status is compared with "success" ignoring case; any other value takes the
				// failure branch.
				if (responsePojo.getStatus().equalsIgnoreCase("success")) {
					// Clears the "screen_otp" flag that onCreate set to "Yes", then opens
					// Dashboard and returns RESULT_OK to the caller before finishing.
					SPrefClass.getInstance().putStringData(OtpActivity.this,
							"screen_otp", "");
					Intent intent = new Intent(OtpActivity.this,
							Dashboard.class);
					startActivity(intent);
					setResult(RESULT_OK);
					finish();
				} else {
					// A failure message is shown only when it is not blank. The dialog cannot be
					// cancelled, and its button empties all four boxes and refocuses the first so
					// the code can be typed again.
					if (!responsePojo.getMessage().trim().isEmpty()) {
						AlertDialog.Builder adb = new AlertDialog.Builder(
								OtpActivity.this);
						adb.setCancelable(false);
						adb.setMessage(responsePojo.getMessage());
						adb.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										et_otp1.setText("");
										et_otp2.setText("");
										et_otp3.setText("");
										et_otp4.setText("");
										et_otp1.requestFocus();
									}
								});
						adb.show();
					}
				}
			} else if (requestNumber == REQUEST_RESEND) {
				ResponsePojo responsePojo = gson.fromJson(response,
						ResponsePojo.class);
				if (responsePojo.getStatus().equalsIgnoreCase("success")) {
					// A new code was sent, so earlier digits are cleared and input restarts at the
					// first box before the confirmation is shown.
					et_otp1.setText("");
					et_otp2.setText("");
					et_otp3.setText("");
					et_otp4.setText("");
					et_otp1.requestFocus();

					AlertDialog.Builder adb = new AlertDialog.Builder(
							OtpActivity.this);
					adb.setCancelable(false);
					adb.setMessage("OTP sent to your mobile number");
					adb.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					adb.show();
				} else {
					// Unlike the validation failure dialog, this one can be cancelled, and its
					// button only dismisses it.
					if (!responsePojo.getMessage().trim().isEmpty()) {
						AlertDialog.Builder adb = new AlertDialog.Builder(
								OtpActivity.this);
						adb.setMessage(responsePojo.getMessage());
						adb.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						adb.show();
					}
				}
			}
		}

		@Override
		public void callNetwork(String url, int requestType,
				JSONObject postValues, boolean showDialog, int requestNumber) {
			// The tag is chosen from the request number; message stays empty for both kinds, so
			// the progress dialog shows no text, and any other number gets an empty tag.
			String tag = "", message = "";
			if (requestNumber == REQUEST_OTP_VALIDATE) {
				message = "";
				tag = "otpValidate";
			} else if (requestNumber == REQUEST_RESEND) {
				message = "";
				tag = "otpResend";
			}

			if (showDialog) {
				Util.showProgressDialog(OtpActivity.this, message);
			}
			// A fresh communicator per call is handed networkGUI itself, so its results land in
			// the callbacks above carrying the same requestNumber.
			INetworkCommunicator networkCommunicator = new NetworkCommunicator(
					networkGUI, requestNumber);
			networkCommunicator.request(url, requestType, tag, postValues);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_otp);

		// On first launch the intent extras are used; after re-creation, the bundle that
		// onSaveInstanceState stored under "data" is used instead.
		if (savedInstanceState == null) {
			bundle = getIntent().getExtras();
		} else {
			// could be null.
			bundle = savedInstanceState.getBundle("data");
		}

		gson = new Gson();
		// comingFrom must be present, because onCreate and verifyClick call methods on it
		// directly.
		comingFrom = bundle.getString("comingFrom");
		mobileNo = bundle.getString("mobileNum");
		otpReason = bundle.getString("otpReason");

		et_otp1 = (EditText) findViewById(R.id.et_otp1);
		et_otp2 = (EditText) findViewById(R.id.et_otp2);
		et_otp3 = (EditText) findViewById(R.id.et_otp3);
		et_otp4 = (EditText) findViewById(R.id.et_otp4);
		lastValue = et_otp1.getText().toString();

		// Marks the code screen as pending until a successful validation clears it in
		// networkCallback.
		SPrefClass.getInstance().putStringData(this, "screen_otp", "Yes");
		// The mobile number is stored only when non-empty, so an empty extra leaves any earlier
		// stored value in place.
		if (mobileNo != null && !mobileNo.isEmpty())
			SPrefClass.getInstance().putStringData(this, "cust_mobile",
					mobileNo);
		Loger.d("calus", "oncreate of otpACtivity");
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		Util.showToast(context,
				"Please wait for a while until we verify your otp...");

		// Box 1 moves focus to box 2 as soon as it holds text and keeps focus when emptied, since
		// there is no box before it.
		et_otp1.addTextChangedListener(new TextWatcher() {

			boolean textEmpty = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				Log.e("edittext", "et_otp1 : text changed");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				Log.e("edittext", "et_otp1 : before changed");
				if (s.length() > 0) {
					textEmpty = false;
				} else {
					textEmpty = true;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				Log.e("edittext", "et_otp1 : after changed");
				if (et_otp1.getText().toString().length() == 0) {
					OtpActivity.this.et_otp1.requestFocus();
				} else if (et_otp1.getText().toString().length() > 0) {
					et_otp2.requestFocus();
				}

			}
		});

		// beforeTextChanged notes whether box 2 had text before the edit. If it had, deleting its
		// digit leaves focus in box 2; if it was already empty, focus goes back to box 1. Typing a
		// digit, for example "7", gives length 1 and moves focus to box 3.
		et_otp2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.e("edittext", "et_otp2 : text changed : ");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				Log.e("edittext", "et_otp2  : before changed : ");
				if (s.length() > 0) {
					textEmpty = false;
				} else {
					textEmpty = true;
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

				Log.e("edittext", "et_otp2 : after changed");
				if (et_otp2.getText().toString().length() == 0) {
					if (textEmpty) {
						et_otp1.requestFocus();
					} else {
						et_otp2.requestFocus();
					}
				} else if (et_otp2.getText().toString().length() > 0) {
					et_otp3.requestFocus();
				}

			}
		});
		// Same rule as box 2, one position later: an emptied box steps back to box 2 only if it
		// was empty before, and a digit advances to box 4.
		et_otp3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				Log.e("edittext", "et_otp3 : text changed");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.e("edittext", "et_otp3 : before changed");
				if (s.length() > 0) {
					textEmpty = false;
				} else {
					textEmpty = true;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				Log.e("edittext", "et_otp3 : after changed");
				if (et_otp3.getText().toString().length() == 0) {
					if (textEmpty) {
						et_otp2.requestFocus();
					} else {
						et_otp3.requestFocus();
					}
				} else if (et_otp3.getText().toString().length() > 0) {
					et_otp4.requestFocus();
				}
			}
		});
		// Box 4 is the last box, so a digit keeps focus here instead of advancing.
		et_otp4.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				Log.e("edittext", "et_otp4 : text changed");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.e("edittext", "et_otp4 : before changed");
				if (s.length() > 0) {
					textEmpty = false;
				} else {
					textEmpty = true;
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.e("edittext", "et_otp4 : after changed");

				if (et_otp4.getText().toString().length() == 0) {
					if (textEmpty) {
						et_otp3.requestFocus();
					} else {
						et_otp4.requestFocus();
					}
				} else if (et_otp4.getText().toString().length() > 0) {
					et_otp4.requestFocus();
				}
			}
		});

		// All four boxes share one key listener and one focus listener, which tell the boxes apart
		// by comparing the view.
		et_otp1.setOnKeyListener(onKeyListener);
		et_otp2.setOnKeyListener(onKeyListener);
		et_otp3.setOnKeyListener(onKeyListener);
		et_otp4.setOnKeyListener(onKeyListener);
		et_otp1.setOnFocusChangeListener(onFocusChangeListener);
		et_otp2.setOnFocusChangeListener(onFocusChangeListener);
		et_otp3.setOnFocusChangeListener(onFocusChangeListener);
		et_otp4.setOnFocusChangeListener(onFocusChangeListener);
		
		// A user arriving from registration gets a code sent at once; the view argument is not
		// read, so null is passed.
		if (comingFrom.equalsIgnoreCase("register")){
			ResendOTPButton(null);
		}

	}

	/**
	 * get the permission to receive SMS
	 */
	public void requestSmsPermission() {
		Loger.d("calus", "requestLocationPermission");
		// The runtime request is made only on API 23 and above.
		if (Build.VERSION.SDK_INT >= 23) {
			requestPermissions(
					new String[] { Manifest.permission.RECEIVE_SMS },
					REQUEST_SMS_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Loger.d("calus", "onRequestPermissionsResult");
		if (requestCode == REQUEST_SMS_PERMISSION) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// A grant registers the receiver at once. A refusal, including a cancelled request
				// with empty result arrays, sets smsDenied so onResume does not prompt again.
				registersmsListenerReceiver();
			} else {
				smsDenied = true;
				Util.showToast(this, "Access denied");
			}

			Loger.d("calus", "location permission granted");
		}
	}

	/**
	 * Posts the mobile number, otpReason and a fixed userType of "customer" to URL.OTP_REQUEST,
	 * with a progress dialog; the response arrives in networkCallback under REQUEST_RESEND. A
	 * JSONException can only come from put and is just printed.
	 */
	public void ResendOTPButton(View v) {
		hideKeyboard();
		try {
			JSONObject postData = new JSONObject();
			postData.put("mobileNumber", mobileNo);
			postData.put("otpReason", otpReason);
			postData.put("userType", "customer");
			String url = URL.OTP_REQUEST;
			networkGUI.callNetwork(url, Request.Method.POST, postData, true, REQUEST_RESEND);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the key that onCreate reads back on re-creation; nothing is saved if there
		// is no bundle.
		if (bundle != null) {
			outState.putBundle("data", bundle);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar up arrow reports RESULT_CANCELED and finishes; the item is still passed on
		// to super afterwards.
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void hideKeyboard() {
		// The keyboard is hidden only when some view has focus, since the window token is taken
		// from that view.
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			// hide virtual keyboard
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * The progress dialog is shown before the code is checked, so every early return must close it
	 * again.
	 */
	public void verifyClick(View view) {
		hideKeyboard();
		Util.showProgressDialog(this, "Please Wait");
		String otpEntered;
		// an OTP read from an incoming SMS takes precedence over the typed digits
		if (!SPrefClass.getInstance().getStringData(this, "otpnumber", "")
				.equalsIgnoreCase("")) {
			otpEntered = SPrefClass.getInstance()
					.getStringData(this, "otpnumber", "").toString();
			// The stored SMS code is cleared once read, so it is sent only once and later taps
			// fall back to the typed boxes.
			SPrefClass.getInstance().putStringData(this, "otpnumber", "");
		} else {
			// All four boxes must hold a digit after trimming; for example "1", "2", "" and "4"
			// shows the toast and sends nothing.
			if (et_otp1.getText().toString().trim().isEmpty()
					|| et_otp2.getText().toString().trim().isEmpty()
					|| et_otp3.getText().toString().trim().isEmpty()
					|| et_otp4.getText().toString().trim().isEmpty()) {
				Util.showToast(context, "please enter all the 4 digits");
				Util.hideProgressDialog();
				return;
			} else {
				// Digits are joined in box order, so "1", "2", "3", "4" becomes "1234".
				otpEntered = et_otp1.getText().toString().trim()
						+ et_otp2.getText().toString().trim()
						+ et_otp3.getText().toString().trim()
						+ et_otp4.getText().toString().trim();
			}
		}

		try {
			JSONObject postData = new JSONObject();
			postData.put("otp", otpEntered);
			// userType is sent unless comingFrom equals "forgotPassword" exactly; this check is
			// case-sensitive, unlike the "register" check in onCreate.
			if (!comingFrom.equals("forgotPassword")) {
				postData.put("userType", "customer");
			}
			postData.put("mobileNumber", mobileNo);
			String url = URL.OTP_VALIDATE;
			networkGUI.callNetwork(url, Request.Method.POST, postData, true, REQUEST_OTP_VALIDATE);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles each PDU in the broadcast separately, so verifyClick runs once for every matching
	 * message part, each using the code from that part.
	 */
	BroadcastReceiver smsReciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Loger.d("calus", "smsReciever--------------------------");
			Bundle bundle = intent.getExtras();
			Object[] pdus = (Object[]) bundle.get("pdus");
			for (int i = 0; i < pdus.length; i++) {
				SmsMessage smsMessage = SmsMessage
						.createFromPdu((byte[]) pdus[i]);
				String sender = smsMessage.getDisplayOriginatingAddress();
				String body = smsMessage.getMessageBody();
				// Only messages whose sender address matches one of two fixed values, ignoring
				// case, are used; all others are skipped.
				if (sender.equalsIgnoreCase("+15555550100") || sender.equalsIgnoreCase("59040")){
					// Every non-digit character is removed, so a body such as "Your code is 4821"
					// yields "4821".
					String otp = body.replaceAll("[^0-9]", "");
					SPrefClass.getInstance().putStringData(OtpActivity.this, "otpnumber", otp);
					verifyClick(null);
				}
			}

		}
	};

	public void registersmsListenerReceiver() {
		try {
			// Requires the sender of the broadcast to hold BROADCAST_SMS. The null handler means
			// onReceive runs on the main thread, where it can show dialogs through verifyClick.
			context.registerReceiver(smsReciever, new IntentFilter(
					"android.provider.Telephony.SMS_RECEIVED"),
					Manifest.permission.BROADCAST_SMS, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unregistersmsListenerReceiver() {
		try {
			// unregisterReceiver throws IllegalArgumentException if the receiver was never
			// registered, for example when permission was refused; that case is caught and only
			// printed.
			context.unregisterReceiver(smsReciever);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onResume() {
		super.onResume();
		// Registers the receiver when permission is already held. Otherwise it asks for
		// permission, unless the user refused earlier in this activity's life.
		if (ContextCompat.checkSelfPermission(context,
				Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED)
			registersmsListenerReceiver();
		else if (!smsDenied)
			requestSmsPermission();	
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so SMS codes are picked up only while the
		// screen is in the foreground.
		unregistersmsListenerReceiver();
	}
}
