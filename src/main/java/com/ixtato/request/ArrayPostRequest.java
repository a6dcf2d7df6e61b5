/*
 * Sends a form-encoded POST through Volley and turns the reply body into a JSONArray. The
 * constructor stores the form map and success listener. Volley reads the map through getParams
 * when building the body, decodes and parses the bytes in parseNetworkResponse, then passes a
 * successful result to deliverResponse.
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

import org.json.JSONArray;
import org.json.JSONException;

public class ArrayPostRequest extends Request<JSONArray> {
    /**
     * Form fields for the POST body; Volley sends no body when this map is null or empty.
     */
    private Map<String, String> mMap;
    private Response.Listener<JSONArray> mListener;

    public ArrayPostRequest(String url,Response.Listener<JSONArray> objectListener,Response.ErrorListener errorlisenet,Map<String,String>map) {
        super(Method.POST, url, errorlisenet);
        mListener=objectListener;
        mMap=map;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        Response<JSONArray> result;
        try {
            // Bytes are decoded with the charset named in the Content-Type header, or Volley's
            // default when none is given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Cache headers are parsed so Volley can store the reply; a body holding a JSON object
            // rather than an array throws JSONException.
            result = Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Either failure becomes a ParseError, which Volley routes to the error listener
            // instead of deliverResponse.
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        // With a null listener the parsed array is dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
