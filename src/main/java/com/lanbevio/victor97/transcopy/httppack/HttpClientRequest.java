/*
 * Keeps one app-wide Volley request queue and lets callers add requests to it or cancel them by
 * tag. The instance is created lazily on the first getInstance call with the application context,
 * and every static helper goes through that instance.
 */
package com.lanbevio.victor97.transcopy.httppack;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lanbevio.victor97.transcopy.MyApplication;

public class HttpClientRequest {

    /**
     * Lazily created by getInstance; synchronized there, so concurrent first calls create only one
     * instance.
     */
    private static HttpClientRequest mInstance;
    public RequestQueue requestQueue;
    private static Context context;

    private HttpClientRequest(Context context) {
        HttpClientRequest.context = context;
        requestQueue = getRequestQueue();
    }

    public static synchronized HttpClientRequest getInstance() {
        if (mInstance == null)
            mInstance = new HttpClientRequest(MyApplication.getAppContext());
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context, new OkHttp3Stack());
        return requestQueue;
    }

    public static <T> void addRequest(Request<T> req) {
        HttpClientRequest.getInstance().getRequestQueue().add(req);
    }

    public static <T> void addRequest(Request<T> req, String requestTag) {
        // The tag is set before queuing so that cancelAllRequests with the same string can find
        // this request later.
        req.setTag(requestTag);
        addRequest(req);
    }

    public static void cancelAllRequests(String requestTag) {
        HttpClientRequest.getInstance().getRequestQueue().cancelAll(requestTag);
    }
}
