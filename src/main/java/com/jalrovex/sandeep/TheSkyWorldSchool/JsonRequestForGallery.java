package com.jalrovex.sandeep.TheSkyWorldSchool;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;

/**
 * Volley GET for an album: strips the service's XML wrapper the way the screens do and hands the
 * JSON array to the listener; a failure goes to the error listener.
 */
public class JsonRequestForGallery extends Request<JSONArray> {
    private final Response.Listener<JSONArray> mListener;

    public JsonRequestForGallery(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response headers, with UTF-8 when none is named.
            String data = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            String newData = data.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
            // The cache headers let Volley keep and reuse the answer as the server allows.
            return Response.success(new JSONArray(newData), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        mListener.onResponse(response);
    }
}
