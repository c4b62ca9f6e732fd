/*
 * Callback with one method for a reply string and one for a Volley failure.
 */
package com.evtavio.listenquran.interfaces;

import com.android.volley.VolleyError;

/**
 * Callback of ConnectionManager's requests.
 */
public interface VolleyResponse {

    void onResponse(String response);

    void onErrorResponse(VolleyError error);
}
