/*
 * Runs the profile screen's server requests and hands their results to observers through live-data
 * fields. Every public request method follows one path. It checks connectivity with NetworkUtil,
 * sets the inherited stateLiveData to LOADING and enqueues a Retrofit call on WebAPI. In the
 * callback it resets the state to IDLE or ERROR, then publishes either the parsed reply or a
 * (title, message) pair. Raw ResponseBody replies are parsed into a JSONObject and pushed to a
 * per-request field, while ApiMessage replies become message pairs. updateUserProfile reports on
 * its own userProfileStatus field, and the other methods report on the shared statusMessage.
 */
package np.com.harati.tendernotice.ui.main.profile;

import android.content.Context;
import android.util.Pair;

import app.base.BaseViewModel;
import app.base.SingleLiveEvent;
import app.network.module.ApiMessage;
import app.network.module.NetworkUtil;
import app.network.module.RequestState;

import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.network.service.WebAPI;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileViewModel extends BaseViewModel {
    /**
     * Kept only for the NetworkUtil.isConnected checks made before each request.
     */
    private Context context;
    private WebAPI api;

    /**
     * Fed only by updateUserProfile, for success, server error, connection error and offline
     * alike, so an observer sees that request's outcome apart from the other requests.
     */
    private SingleLiveEvent<Pair<String, String>> userProfileStatus = new SingleLiveEvent<>();
    /**
     * Shared outcome channel for fetchProfile, uploadImage and updateEmailSettings (failures only)
     * and for updateNoticeFilter (success and failure); first holds a title such as status_fail,
     * second the message text.
     */
    private SingleLiveEvent<Pair<String, String>> statusMessage = new SingleLiveEvent<>();
    /**
     * Receives the whole parsed profile reply; no key in it is checked here, so observers must
     * read the keys they expect.
     */
    private SingleLiveEvent<JSONObject> profileData = new SingleLiveEvent<>();
    private SingleLiveEvent<JSONObject> emailSettingsData = new SingleLiveEvent<>();
    private SingleLiveEvent<JSONObject> imageUploadData = new SingleLiveEvent<>();

    /**
     * Both collaborators come from the caller; context is passed to the base class as well as kept
     * for connectivity checks.
     */
    public ProfileViewModel(Context context, WebAPI api) {
        super(context);
        this.context = context;
        this.api = api;
    }

    public SingleLiveEvent<JSONObject> getProfileData() {
        return profileData;
    }

    public SingleLiveEvent<Pair<String, String>> getStatusMessage() {
        return statusMessage;
    }

    public SingleLiveEvent<JSONObject> getEmailSettingsData() {
        return emailSettingsData;
    }

    public SingleLiveEvent<JSONObject> getImageUploadData() {
        return imageUploadData;
    }

    public SingleLiveEvent<Pair<String, String>> getUserProfileStatus() {
        return userProfileStatus;
    }

    /**
     * postKeys goes unchanged to getUserProfileContent. Result order is LOADING, then IDLE plus
     * profileData for a readable JSON body, or IDLE plus a server_error message when the body is
     * missing or not JSON.
     */
    public void fetchProfile(HashMap<String, String> postKeys) {
        if (NetworkUtil.isConnected(context)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Obtaining Profile"));

            api.getUserProfileContent(postKeys).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The state goes to IDLE before parsing, so even a parse failure leaves the
                    // loading state; an HTTP error status still arrives here, not in onFailure.
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    try {
                        // response.body() is null for non-2xx replies. The resulting
                        // NullPointerException, an IOException from reading, or a JSONException
                        // all land in the catch below. The body stream can be read only once, so
                        // string() is called a single time.
                        JSONObject obj = new JSONObject(response.body().string());
                        profileData.setValue(obj);
                    } catch (Exception e) {
                        statusMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.server_error)));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // onFailure covers transport problems such as an unreachable host or a
                    // timeout, so both the state and the message name a connection error.
                    stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
                    statusMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.connection_error)));
                }
            });
        } else {
            // Offline path: no call is made, and the ERROR state and the message are set before
            // the method returns.
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
            statusMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.no_internet_connection)));
        }
    }

    /**
     * Same flow as fetchProfile, but a parsed reply goes to imageUploadData; the request carries
     * only the given string map.
     */
    public void uploadImage(Map<String, String> postKeys) {
        if (NetworkUtil.isConnected(context)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Updating"));
            api.imageUpload(postKeys).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    try {
                        JSONObject obj = new JSONObject(response.body().string());
                        imageUploadData.setValue(obj);
                    } catch (Exception e) {
                        statusMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.server_error)));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
                    statusMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.connection_error)));
                }
            });
        } else {
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
            statusMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.no_internet_connection)));
        }
    }

    /**
     * Unlike the other methods, the loading text comes from the caller; for example,
     * updateNoticeFilter("Saving filter", keys) shows "Saving filter" while the call runs.
     */
    public void updateNoticeFilter(String message, Map<String, String> postKeys) {
        if (NetworkUtil.isConnected(context)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, message));
            api.updateNoticeFilterOption(postKeys).enqueue(new Callback<ApiMessage>() {
                @Override
                public void onResponse(Call<ApiMessage> call, Response<ApiMessage> response) {
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    // msg is null when the reply is non-2xx or its body could not be converted.
                    // The getters then throw the NullPointerException that is mapped to
                    // server_error.
                    ApiMessage msg = response.body();
                    try {
                        // The server's own title and text are shown as they are, so a success also
                        // arrives on statusMessage.
                        statusMessage.setValue(new Pair<>(msg.getMessageTitle(), msg.getMessage()));
                    } catch (NullPointerException e) {
                        statusMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.server_error)));
                    }
                }

                @Override
                public void onFailure(Call<ApiMessage> call, Throwable t) {
                    stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
                    statusMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.connection_error)));
                }
            });
        } else {
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
            statusMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.no_internet_connection)));
        }
    }

    /**
     * Same flow as fetchProfile, with a parsed reply published to emailSettingsData.
     */
    public void updateEmailSettings(HashMap<String, String> postKeys) {
        if (NetworkUtil.isConnected(context)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Updating"));

            api.updateProfileEmailSettings(postKeys).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    try {
                        JSONObject obj = new JSONObject(response.body().string());
                        emailSettingsData.setValue(obj);
                    } catch (Exception e) {
                        statusMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.server_error)));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
                    statusMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.connection_error)));
                }
            });
        } else {
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
            statusMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.no_internet_connection)));
        }
    }

    /**
     * Every outcome of this request goes to userProfileStatus, never to statusMessage, so a screen
     * can react to profile saves alone.
     */
    public void updateUserProfile(Map<String, String> postKeys) {
        if (NetworkUtil.isConnected(context)) {
            // Switch to the loading state only when a state is set and it is not loading already
            if (stateLiveData.getValue() != null && !stateLiveData.getValue().first.equals(RequestState.LOADING)) {
                // For example, if fetchProfile is still loading with "Obtaining Profile", that
                // text stays. If stateLiveData was never set, no loading state is shown, though
                // the call still runs and its callback sets IDLE or ERROR.
                stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Updating profile"));
            }
            api.updateUserProfile(postKeys).enqueue(new Callback<ApiMessage>() {
                @Override
                public void onResponse(Call<ApiMessage> call, Response<ApiMessage> response) {
                    // IDLE here ends whatever loading state is current, including one set by
                    // another request that is still in flight.
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    ApiMessage msg = response.body();
                    try {
                        userProfileStatus.setValue(new Pair<>(msg.getMessageTitle(), msg.getMessage()));
                    } catch (NullPointerException e) {
                        userProfileStatus.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.server_error)));
                    }
                }

                @Override
                public void onFailure(Call<ApiMessage> call, Throwable t) {
                    stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
                    // Connection failures are reported with the same status_fail title used for
                    // server errors, so observers tell them apart only by the message text.
                    userProfileStatus.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.connection_error)));
                }
            });
        } else {
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
            userProfileStatus.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.no_internet_connection)));
        }
    }
}
