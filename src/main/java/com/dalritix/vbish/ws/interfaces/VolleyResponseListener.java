/*
 * Receives each VolleyService result once per request, with the parsed model and the requesting
 * URL; error is null whenever ok is true.
 */
package com.dalritix.vbish.ws.interfaces;

import com.android.volley.VolleyError;

public interface VolleyResponseListener {

    /**
     * @param response the reply parsed into the requested class, or null when ok is false
     * @param url      the URL the request was made with
     */
    void onResponse(Object response, String url, boolean ok, VolleyError error);
}
