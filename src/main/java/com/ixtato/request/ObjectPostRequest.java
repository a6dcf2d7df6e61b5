/*
 * Builds a POST request whose form fields come from a caller-supplied map and whose reply body is
 * parsed as one JSONObject. Volley calls getParams to encode the body, then parseNetworkResponse
 * on the reply bytes, and only a successful parse reaches deliverResponse and the stored listener.
 * Failures go to the error listener given to the constructor.
 */
package com.ixtato.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjectPostRequest extends Request<JSONObject>{
    /**
     * Returned unchanged by getParams; a null or empty map leaves the request without a body.
     */
    private Map<String, String> mMap;
    private Response.Listener<JSONObject> mListener;
    public ObjectPostRequest(String url,Response.Listener<JSONObject> objectListener,Response.ErrorListener errorlisenet,Map<String,String> map) {
        super(Method.POST, url, errorlisenet);
        mListener=objectListener;
        mMap=map;
    }
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }
    @Override
    protected void deliverResponse(JSONObject response) {
        // A null listener drops the result.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            // The charset comes from the response's Content-Type header, so a server sending a
            // different encoding is still decoded correctly.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // A body that is a JSON array, or not JSON at all, throws JSONException here.
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name and malformed JSON both end as a ParseError on the error
            // path.
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }
}
