/*
 * Volley request that builds its URL from a base and a parameter map and sends the caller's fixed
 * headers. Volley calls parseNetworkResponse on its network thread to turn the body into an
 * object, and deliverResponse later receives only a successful result on the main thread. Decoding
 * failures become a ParseError, so the listener never sees a half-read object.
 */
package com.lanbevio.victor97.transcopy.httppack;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A GET of url followed by the URL-encoded params, whose JSON body Gson reads into clazz. A body
 * that does not parse goes to the error listener.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * Used only in parseNetworkResponse.
     */
    private Gson gson = new Gson();
    private Class<T> clazz;
    private Map<String, String> headers;
    private Response.Listener<T> listener;

    public GsonRequest(String url, Class<T> clazz, Map<String, String> headers, Map<String, String> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // encodeParams is static because it runs before the superclass constructor. The query is
        // appended as it is, so url must already end in '?' or '&': a base ending in '?' with
        // q=good gives base?q=good.
        super(Method.GET, url + encodeParams(params), errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
    }

    // 把参数编码为查询字符串，如 "q=good&type=data"
    private static String encodeParams(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        try {
            // Entries join in the map's iteration order. An empty map gives an empty string, and a
            // null map, key or value throws.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // URLEncoder uses form encoding, so a space becomes '+' and non-ASCII text becomes
                // UTF-8 percent escapes; for example "a b" gives a+b.
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this wrap only satisfies the checked exception.
            throw new RuntimeException(e);
        }
        return query.toString();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returned as given; OkHttp3Stack copies each entry onto the OkHttp request.
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type header, falling back to UTF-8
            // when it names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // parseCacheHeaders derives the cache entry from the response headers, so Volley's
            // cache follows the server's caching headers.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley's delivery calls this on the main thread with the value that parseNetworkResponse
        // produced.
        listener.onResponse(response);
    }
}
