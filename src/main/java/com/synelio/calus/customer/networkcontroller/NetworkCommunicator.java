/*
 * Sends JSON requests through Volley and reports each outcome to an INetworkGUI, tagged with the
 * request number fixed at construction. request wires a JsonObjectRequest to the two listener
 * fields, sets its timeout and queues it on AppController under a tag that cancelRequest uses to
 * drop pending requests.
 */
package com.synelio.calus.customer.networkcontroller;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.synelio.calus.customer.appcontroler.AppController;
import com.synelio.calus.customer.callbacks.INetworkCommunicator;
import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.util.Constants;
import com.synelio.calus.customer.util.Loger;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkCommunicator implements INetworkCommunicator
{

    private INetworkGUI mINetworkGUI;
    /**
     * Echoed on every callback so the GUI can tell which reply this is.
     */
    private int requestNumber;

    public NetworkCommunicator(INetworkGUI iNetworkGUI, int requestNumber)
    {
        this.mINetworkGUI = iNetworkGUI;
        this.requestNumber = requestNumber;
    }

    Response.Listener<JSONObject> successJson = new Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse(JSONObject response)
        {
            Loger.i("calus_nw", "Request:response" + response);

            // Only a body that parses back into a JSONObject reaches networkCallback; otherwise
            // the GUI gets an error callback with an empty message.
            if (isJsonFormat(response.toString()))
                mINetworkGUI.networkCallback(response.toString(), requestNumber);
            else
                mINetworkGUI.networkErrorCallback("", requestNumber);
        }
    };


    //Common error response

    Response.ErrorListener error = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            Loger.i("calus_nw", "error : " + error.getMessage());
            // getMessage may return null, so the GUI may receive null here.
            mINetworkGUI.networkErrorCallback(error.getMessage(), requestNumber);
        }

    };

    @Override
    public void request(String url, int requestType, String TAG, JSONObject obj)
    {


        Loger.i("calus_nw", "Request: postvalues : " + obj);
        Loger.i("calus_nw", "Request: url :" + url + ":");
        JsonObjectRequest req = new JsonObjectRequest(requestType, url,
                obj, successJson, error);

        // Timeout comes from Constants.REQUEST_TIME; retries and backoff keep Volley defaults.
        req.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIME, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(req,
                TAG);
    }

    @Override
    public void cancelRequest(String tag)
    {
        AppController.getInstance().cancelPendingRequests(tag);
    }

    /**
     * A JSON array or plain text throws JSONException and gives false.
     */
    boolean isJsonFormat(String value)
    {
        try
        {
            new JSONObject(value);
        } catch (JSONException ex)
        {
            return false;
        }
        return true;
    }
}
