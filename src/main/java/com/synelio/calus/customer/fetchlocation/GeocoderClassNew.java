/*
 * Reverse-geocodes a latitude/longitude pair off the main thread and passes the outcome to a
 * GeoCoderCallBack. Either entry point stores its inputs in fields and calls execute.
 * doInBackground then fills the result fields, and onPostExecute reads them and picks the callback
 * by requestType. Both entry points run the same lookup and differ only in requestType. AsyncTask
 * runs an instance once, so each instance serves one request.
 */
package com.synelio.calus.customer.fetchlocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.synelio.calus.customer.callbacks.GeoCoderCallBack;
import com.synelio.calus.customer.util.Loger;
import com.synelio.calus.customer.util.URL;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocoderClassNew extends AsyncTask<String, Void, Void> {
	/**
	 * Shared by all instances and built once, using the Context of the first instance created.
	 */
	private static Geocoder geocoder;
	String resultCityName, resultAddress,resultCountry,inputAddress,requestType;
	/**
	 * result caps how many addresses the Geocoder returns; it starts at 1 until an entry point
	 * sets it.
	 */
	int result = 1; Double inputLat, inputLng; GeoCoderCallBack geoCoderCallBack;
	public GeocoderClassNew(Context ctx, GeoCoderCallBack geoCoderCallBack) {
		Loger.d("calus", "GeocoderClassNew cunstructor");
		if (geocoder == null)
			geocoder = new Geocoder(ctx, Locale.getDefault());
		this.geoCoderCallBack = geoCoderCallBack;
	}
	/**
	 * The fields are set before execute because doInBackground reads them; params[0] carries only
	 * the request type.
	 */
	public void getfromLocation(Double Lat, Double Lng,int result) {
		Loger.d("calus", "getfromLocation");
		inputLat = Lat;
		inputLng = Lng;
		this.result = result;
		requestType = "location";
		execute(requestType);
	}
	public void getfromAddress(Double Lat, Double Lng,int result) {
		Loger.d("calus", "getfromAddress");
		inputLat = Lat;
		inputLng = Lng;
		this.result = result;
		requestType = "address";
		execute(requestType);
	}
	@Override
	protected Void doInBackground(String... params) {
		try {
			StringBuilder str = new StringBuilder("");
			List<Address> address = null;
			Loger.d("calus", "inputLat" + inputLat+ "inputLng" + inputLng+ "result" + result);
			if (address == null) {
				// Any exception, such as an IOException from the Geocoder, lands in the catch
				// below and leaves the result fields null.
				address = geocoder.getFromLocation(inputLat, inputLng,result);
			}
			Loger.d("calus", "address" + address);
			Loger.d("calus", "geocoder.getFromLocation (inputLat, inputLng, result)" + geocoder.getFromLocation(inputLat, inputLng, result));
			getLocationInfo(inputLat, inputLng);
			if (address == null || address.size() == 0) {
				resultAddress = "";
				resultCityName = "";
				resultCountry="";
			} else {
				Loger.d("calus", "params[0].equals (\"location\")"+ params[0].equals("location"));
				if (params[0].equals("location")) {
					Loger.d("calus", "address.get (0).getMaxAddressLineIndex ()"	+ address.get(0).getMaxAddressLineIndex());
					for (int i = 0; i <= address.get(0)
							.getMaxAddressLineIndex(); i++) {
						if (!str.toString().isEmpty()) {
							Loger.d("calus", "str.toString ().isEmpty ()"	+ str.toString().isEmpty());
							str.append(", ");
						}
						Loger.d("calus", "address.get (0).getAddressLine (i)"+ address.get(0).getAddressLine(i));
						str.append(address.get(0).getAddressLine(i));
						Loger.d("calus", "str" + str);
					}
					resultAddress = str.toString();
					Loger.d("calus", "resultAddress" + resultAddress);
				}
				// The city value is taken from the postal code of the first match.
				resultCityName = address.get(0).getPostalCode();
				resultCountry=address.get(0).getCountryName();
			}
			Loger.d("calus", "address : " + address);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * GETs URL.GEOCODE with "lat,lng" and parses the body. A protocol or I/O error leaves the body
	 * empty, parsing then fails, and an empty JSONObject is returned instead of an exception.
	 */
	public JSONObject getLocationInfo(Double IntLat, Double IntLong) {
		HttpGet httpGet = new HttpGet(
				URL.GEOCODE + "?latlng="
						+ IntLat + "," + IntLong + "&sensor=true");
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();
		try {
			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStreamReader stream = new InputStreamReader(entity.getContent(), "UTF-8");
			int b;
			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} finally {
			// Runs in finally so the client's connections are released even when the request
			// fails.
			client.getConnectionManager().shutdown();
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(stringBuilder.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if(resultCityName==null) resultCityName="";
		if (requestType.equals("location")) {
			if(resultAddress==null) resultAddress = "";
			geoCoderCallBack.fromLocation(resultAddress,resultCityName);
		}else{
			geoCoderCallBack.fromAddress(resultCityName);
		}
	}
}
