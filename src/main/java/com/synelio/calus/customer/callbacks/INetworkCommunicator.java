/*
 * Issues a JSON request to a URL under a tag, and cancels requests by that same tag.
 */
package com.synelio.calus.customer.callbacks;

import org.json.JSONObject;

public interface INetworkCommunicator {
    public void request(String url, int requestMethod, String tag, JSONObject requestObject);

    void cancelRequest(String tag);
}
