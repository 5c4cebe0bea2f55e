/*
 * Screen-side network contract: a call starts with an ID and an optional progress dialog, and the
 * response or error string comes back with that same ID, so one handler can tell several calls
 * apart.
 */
package com.synelio.calus.customer.callbacks;

import org.json.JSONObject;

public interface INetworkGUI {
    public void callNetwork(String url, int requestMethod, JSONObject requestObject , boolean showProgressDialog , int callID);
    public void networkCallback(String response, int callID);
    public void networkErrorCallback(String error, int callID);
}
