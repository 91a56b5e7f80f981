/*
 * Callback that TenderApiClient uses to hand a reply's status code, headers and parsed JSON body
 * to the caller.
 */
package app.remote.api;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public interface ResponseCallback {

    public abstract void onResponse(final int statusCode, final Header[] headers,
                                    final JSONObject response);
}
