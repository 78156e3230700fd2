/*
 * Sends JSON POSTs through one lazily built Volley queue and turns each reply into the caller's
 * model class with Gson. Success, parse failure and network failure all reach the same
 * VolleyResponseListener together with the request URL, so one listener can serve several calls.
 */
package com.dalritix.vbish.ws;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;
import com.dalritix.vbish.ws.interfaces.VolleyResponseListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

/**
 * Posts JSON to the web server and hands the parsed reply back with the URL it was asked for.
 * When the system property vbish.server is set (for example http://127.0.0.1:8765), every request
 * goes to that server with its own path.
 */
public class VolleyService {

    /**
     * Socket timeout for the single attempt; with zero retries it is the only attempt made.
     */
    private static final int TIMEOUT_MS = 15000;
    private static RequestQueue requestQueue;

    public static void PostMethodWithJSON(final String url, final Class<?> responseClass, JSONObject body,
                                          final VolleyResponseListener listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Object parsed;
                        try {
                            // Gson matches JSON keys to field names, so the models' fields must
                            // keep the server's key names.
                            parsed = new Gson().fromJson(response.toString(), responseClass);
                        } catch (JsonSyntaxException e) {
                            // A reply that does not fit the class is reported as a failure
                            // wrapping the parse error.
                            listener.onResponse(null, url, false, new VolleyError(e));
                            return;
                        }
                        listener.onResponse(parsed, url, true, null);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onResponse(null, url, false, error);
                    }
                });
        // A POST that changes a balance must not be sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        // Nothing is cached, which matches the NoCache queue below.
        request.setShouldCache(false);
        getRequestQueue().add(request);
    }

    /**
     * synchronized so that concurrent first calls build only one queue.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    String server = System.getProperty("vbish.server");
                    if (server == null || server.isEmpty())
                        return originalUrl;
                    // Only the encoded path is kept: a URL with path /api/login goes to the
                    // property's server followed by /api/login, and its host, port, query and
                    // fragment are dropped.
                    return server + Uri.parse(originalUrl).getEncodedPath();
                }
            })));
            // A RequestQueue built by hand does nothing until it is started.
            requestQueue.start();
        }
        return requestQueue;
    }
}
