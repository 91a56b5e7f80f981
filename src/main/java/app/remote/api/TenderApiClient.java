/*
 * Sends the app's JSON requests through one shared AsyncHttpClient and routes each reply by its
 * msgTitle and msg fields. A single instance is created lazily, and each getInstance call points
 * it at the caller's context, which is then used for dialogs, toasts and activity starts. Both
 * request methods check connectivity first; when offline they send nothing and restart the task at
 * InitialAppRegistrationActivity. A reply titled Success, or any reply while the context is a
 * LoginActivity, goes to the callback. A User Authentication Failed message clears stored
 * preferences and restarts the task at LoginActivity. HTTP failures become toasts.
 */
package app.remote.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import app.prefs.PrefsStore;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import np.com.harati.tendernotice.ui.initialregistration.InitialAppRegistrationActivity;
import np.com.harati.tendernotice.ui.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class TenderApiClient {

    /**
     * Shared instance, created by the first getInstance call and reused after that.
     */
    private static TenderApiClient instance;
    /**
     * At most one dialog is tracked at a time; showProgress closes the previous dialog before
     * replacing it.
     */
    private ProgressDialog progressDialog;
    /**
     * Handlers read this field when they run, not when the request starts, so a reply can show its
     * toast on a context set by a later getInstance call.
     */
    private Context context;
    /**
     * One client is used by every request; setTimeout changes it for all requests sent afterwards.
     */
    private final AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Default base URL; buildUrl appends relative paths to it.
     */
    private static final String URL = "https://www.noticeboard.example/androidApp/";


    /**
     * Reads the tendernotice.api property on every call and falls back to URL. The path is joined
     * by plain concatenation, so the base needs a trailing slash: buildUrl("authenticateUser")
     * gives URL followed directly by authenticateUser.
     */
    private static String buildUrl(String relativeUrl){
        return System.getProperty("tendernotice.api", URL) + relativeUrl;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private TenderApiClient() {
    }

    public static TenderApiClient getInstance(Context context){
        if(instance == null){
            instance =  new TenderApiClient();
        }
        // Overwritten on every call, even when the instance already exists, so the newest caller's
        // context wins.
        instance.context = context;
        return instance;
    }

    private void dismissProgress(){
        // no dialog exists yet when a request without a progress message fails first
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Closes an older dialog that is still showing before the field is overwritten, so no dialog
     * is left that dismissProgress can no longer reach.
     */
    private void showProgress(String message){
        dismissProgress();
        // The dialog is built on the current context, which must be an Activity for show to attach
        // a window.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Processing...");
        progressDialog.setMessage(message);
        // Not cancelable, so neither the back key nor a touch outside closes it; only
        // dismissProgress does.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null active
     * network counts as offline. Reading it needs the ACCESS_NETWORK_STATE permission.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * POSTs params to authenticateUser with a 30-second timeout; isProfilePicture only chooses the
     * progress message shown while the request runs.
     */
    public void postAuthentication(final boolean isProfilePicture,
                                   final RequestParams params, final ResponseCallback callback) {
        if(isNetworkAvailable()) {
            client.setTimeout(30000);
            client.post(buildUrl("authenticateUser"),
                    params, new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            // called before request is started
                            if (isProfilePicture) {
                                showProgress("Updating Profile Picture");
                            } else {
                                showProgress("Updating bidding Document");
                            }
                        }

                        @Override
                        public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
                            // The dialog is closed before the body is parsed, so it also closes
                            // when the reply lacks the expected fields.
                            dismissProgress();
                            try {
                                // If msgTitle or msg is missing, getString throws, and the
                                // callback never runs; a toast reports it as a server fault.
                                if (response.getString("msgTitle").equals("Success")) {
                                    callback.onResponse(statusCode, headers, response);
                                } else if (context instanceof LoginActivity) {
                                    callback.onResponse(statusCode, headers, response);
                                } else {
                                    // Exact text match: any other msg value, even one that differs
                                    // only in case, goes to the callback instead.
                                    if (response.getString("msg").equals("User Authentication Failed")) {
                                        // Preferences are cleared before the restart, and the
                                        // callback is not called on this path.
                                        new PrefsStore(context, false).clear();
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        // NEW_TASK lets a context that is not an activity start
                                        // it; together with CLEAR_TASK it empties the task first,
                                        // so back does not return to the old screens.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        context.startActivity(intent);
                                    } else {
                                        callback.onResponse(statusCode, headers, response);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Something went wrong at server end", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                            dismissProgress();
                            Log.i("errorResponse", "" + errorResponse);
                            Log.i("statusCode", "" + statusCode);
                            if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                                Toast.makeText(context, "Requested resource not found", Toast.LENGTH_LONG).show();
                                dismissProgress();

                            } else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                                Toast.makeText(context, "Somethind went wrong at server end", Toast.LENGTH_LONG).show();
                                dismissProgress();
                            } else if (statusCode == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) {
                                Toast.makeText(context, "File too large (>3MB)", Toast.LENGTH_SHORT).show();
                                dismissProgress();
                            } else {
                                Toast.makeText(context, "Device might not be connected to the internet", Toast.LENGTH_LONG).show();
                                dismissProgress();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject
                                errorResponse) {
                            dismissProgress();
                            Log.i("statusCode", "" + statusCode);
                            if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                                Toast.makeText(context, "Requested resource not found", Toast.LENGTH_LONG).show();
                                dismissProgress();

                            } else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                                Toast.makeText(context, "Somethind went wrong at server end", Toast.LENGTH_LONG).show();
                                dismissProgress();
                            } else if (statusCode == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) {
                                Toast.makeText(context, "File too large (>3MB)", Toast.LENGTH_SHORT).show();
                                dismissProgress();
                            } else {
                                Toast.makeText(context, "Device might not be connected to the internet", Toast.LENGTH_LONG).show();
                                dismissProgress();
                            }
                        }
                    });
        }else {
            // Offline: no request is sent and the callback never runs; the task restarts at the
            // registration screen instead.
            Intent intent = new Intent(context, InitialAppRegistrationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
    /**
     * GETs url relative to the base, with params added as the query string and a 30-second
     * timeout. A non-empty message shows a dialog while the request runs and an empty one sends
     * silently; message must not be null, since its length is read.
     */
    public void getWithMessage(String url,final String message, final RequestParams params
            , final ResponseCallback callback) {
        Log.i("params", "" + params);
        if(isNetworkAvailable()) {
            client.setTimeout(30000);
            Log.i("getAbsoluteUrl", "Processing Message : " + message + " : " + buildUrl(url));
            client.get(buildUrl(url), params, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    if(message.length() > 0)
                        showProgress(message);
                }

                @Override
                public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
                    Log.i("onSuccess", "" + response);
                    // Only a request that opened a dialog closes it here.
                    if (message.length() > 0) {
                        Log.i("onSuccess--------", "hide");
                        dismissProgress();
                    }
                    try {
                        // Routing matches postAuthentication's onSuccess: Success or a
                        // LoginActivity context goes to the callback, and the
                        // authentication-failure message logs out.
                        if (response.getString("msgTitle").equals("Success")) {
                            callback.onResponse(statusCode, headers, response);
                        } else if (context instanceof LoginActivity) {
                            callback.onResponse(statusCode, headers, response);
                        } else {
                            if (response.getString("msg").equals("User Authentication Failed")) {
                                new PrefsStore(context, false).clear();
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(intent);
                            } else {
                                callback.onResponse(statusCode, headers, response);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Something went wrong at server end", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                    if (message.length() > 0) {
                        dismissProgress();
                    }
                    Log.i("errorResponse", "" + errorResponse);
                    Log.i("statusCode", "" + statusCode);
                    // Unlike postAuthentication, a 400 gets its own toast here, and timeouts get a
                    // separate retry message.
                    if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                        Toast.makeText(context, "Error Occurred", Toast.LENGTH_LONG).show();
                        dismissProgress();

                    } else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                        Toast.makeText(context, "Requested resource not found", Toast.LENGTH_LONG).show();
                        dismissProgress();

                    } else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                        Toast.makeText(context, "Something went wrong at server end", Toast.LENGTH_LONG).show();
                        dismissProgress();
                    } else if (throwable.getCause() instanceof SocketTimeoutException) {
                        Toast.makeText(context, "Please try again ! ", Toast.LENGTH_LONG).show();
                        dismissProgress();
                    } else {
                        Toast.makeText(context, "Device might not be connected to Internet", Toast.LENGTH_LONG).show();
                        dismissProgress();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject
                        errorResponse) {
                    if (message.length() > 0) {
                        dismissProgress();
                    }
                    Log.i("statusCode", "" + statusCode);
                    if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                        Toast.makeText(context, "Requested resource not found", Toast.LENGTH_LONG).show();
                        dismissProgress();
                    } else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                        Toast.makeText(context, "Something went wrong at server end", Toast.LENGTH_LONG).show();
                        dismissProgress();
                    } else if (throwable.getCause() instanceof SocketTimeoutException) {
                        Toast.makeText(context, "Please try again ! ", Toast.LENGTH_LONG).show();
                        dismissProgress();
                    } else {
                        Toast.makeText(context, "Something went wrong!", Toast.LENGTH_LONG).show();
                        dismissProgress();
                        Log.i("===>", "onFailure Error : " + throwable);
                    }
                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                }
            });
        }else {
            // Offline handling is the same as in postAuthentication.
            Intent intent = new Intent(context, InitialAppRegistrationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
