/*
 * Adapts Volley's BaseHttpStack to OkHttp. executeRequest copies the request's URL and headers
 * into an OkHttp call and runs it synchronously on Volley's network thread. It then wraps the
 * status, headers and body stream into Volley's HttpResponse, which Volley parses afterwards.
 */
package com.lanbevio.victor97.transcopy.httppack;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Volley's HTTP stack on OkHttp 3. It sends GET, the only method the app's requests use.
 */
public class OkHttp3Stack extends BaseHttpStack {

    /**
     * Base client. Each call derives its own client with newBuilder, which shares the base's
     * connection pool and dispatcher.
     */
    private OkHttpClient client = new OkHttpClient();

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // Added after the request's own headers. header() replaces an earlier value of the same
        // name, so additionalHeaders win on a clash.
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // Volley's retry policy sets the timeout of each try
        int timeoutMs = request.getTimeoutMs();
        // Connect and read each get the whole per-try timeout. For example, 2500 ms allows 2500 ms
        // to connect and then up to 2500 ms between reads. execute blocks this thread until the
        // headers arrive.
        Response response = client.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build()
                .newCall(builder.build()).execute();

        List<Header> headers = new ArrayList<>();
        Headers responseHeaders = response.headers();
        // Copied by index, so repeated header names stay as separate entries.
        for (int i = 0; i < responseHeaders.size(); i++) {
            headers.add(new Header(responseHeaders.name(i), responseHeaders.value(i)));
        }
        // The body stays an open stream, which Volley reads after this method returns.
        return new HttpResponse(response.code(), headers,
                (int) response.body().contentLength(), response.body().byteStream());
    }
}
