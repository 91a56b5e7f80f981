/*
 * Runs the main screen's server calls: checking and sending email verification, loading bid
 * information and sharing notices. Each request method checks connectivity, sets a loading state
 * and enqueues a Retrofit call; a reply sets the state back to IDLE and a network failure sets
 * ERROR. Results go into LiveData the screen observes, and errorMessage carries both failures and
 * some server success messages.
 */
package np.com.harati.tendernotice.ui.main;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseViewModel;
import app.base.SingleLiveEvent;
import app.network.module.ApiMessage;
import app.network.module.NetworkUtil;
import app.network.module.RequestState;
import app.prefs.PrefsStore;

import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.network.service.WebAPI;
import np.com.harati.tendernotice.ui.main.model.ApiResponse;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainViewModel extends BaseViewModel {
    private WebAPI api;
    private Context context;
    /**
     * Shared by every request for user-facing text; sendEmailVerification and shareNoticeList also
     * post the server's own message here on success.
     */
    private SingleLiveEvent<String> errorMessage = new SingleLiveEvent<>();
    private SingleLiveEvent<String> verificationMessage = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> verificationSent = new SingleLiveEvent<>();
    /**
     * biddingDetails and formCriteria both come from getBidInfoContent; only the params and the
     * target LiveData differ.
     */
    private MutableLiveData<JSONObject> biddingDetails = new MutableLiveData<>();
    private MutableLiveData<JSONObject> formCriteria = new MutableLiveData<>();

    public MainViewModel(Context context, WebAPI api) {
        super(context);
        this.context = context;
        this.api = api;

    }

    /**
     * Reads the username from preferences on each call and asks the server whether its email is
     * verified.
     */
    public void checkEmailVerification() {
        if (NetworkUtil.isConnected(context)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Checking Email Verification"));
            Map<String, String> params = new HashMap<>();
            params.put("username", new PrefsStore(context.getApplicationContext(), Boolean.FALSE).getUsername());

            api.checkEmailVerification(params).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    // A non-2xx reply posts the server error and leaves preferences alone.
                    if (!response.isSuccessful()) {
                        errorMessage.setValue(getString(R.string.server_error));
                        return;
                    }
                    // The message is posted before the flag is checked. Preferences change only
                    // when emailVerified is "Success": message "true" marks verified, any other
                    // message marks unverified, and any other emailVerified value keeps the stored
                    // flag.
                    verificationMessage.setValue(response.body().getMessage());
                    if (response.body().getEmailVerified().equals("Success")) {
                        if (response.body().getMessage().equals("true")) {
                            new PrefsStore(context.getApplicationContext(), Boolean.FALSE).setEmailVerified(Boolean.TRUE);
                        } else {
                            new PrefsStore(context.getApplicationContext(), Boolean.FALSE).setEmailVerified(Boolean.FALSE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    // A network failure sets only the ERROR state; unlike the other requests,
                    // nothing goes to errorMessage.
                    stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
                }
            });
        } else {
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
            errorMessage.setValue(getString(R.string.no_internet_connection));
        }

    }

    public MutableLiveData<JSONObject> getFormCriteria() {
        return formCriteria;
    }

    /**
     * Parses the whole reply body as one JSON object into formCriteria.
     */
    public void loadFormCriteria(Map<String, String> params) {
        if (NetworkUtil.isConnected(context)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Obtaining Form Criteria"));
            api.getBidInfoContent(params).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    // Any exception here, whether a null body from a non-2xx reply, a read error
                    // or text that is not a JSON object, becomes the server error message, and
                    // formCriteria keeps its last value.
                    try {
                        formCriteria.setValue(new JSONObject(response.body().string()));
                    } catch (Exception e) {
                        errorMessage.setValue(getString(R.string.server_error));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
                    errorMessage.setValue(getString(R.string.connection_error));
                }
            });
        } else {
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
            errorMessage.setValue(getString(R.string.no_internet_connection));
        }

    }

    /**
     * The field is a SingleLiveEvent, returned here as its MutableLiveData supertype.
     */
    public MutableLiveData<String> getVerificationMessage() {
        return verificationMessage;
    }

    public SingleLiveEvent<String> getErrorMessage() {
        return errorMessage;
    }

    public SingleLiveEvent<Boolean> getVerificationSent() {
        return verificationSent;
    }


    /**
     * Same flow as loadFormCriteria, but the parsed object goes to biddingDetails.
     */
    public void loadBiddingDetails(Map<String, String> params) {
        if (NetworkUtil.isConnected(context)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Obtaining bidding details"));
            api.getBidInfoContent(params).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    try {
                        biddingDetails.setValue(new JSONObject(response.body().string()));
                    } catch (Exception e) {
                        errorMessage.setValue(getString(R.string.server_error));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
                    errorMessage.setValue(getString(R.string.connection_error));
                }
            });
        } else {
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
            errorMessage.setValue(getString(R.string.no_internet_connection));
        }

    }

    public MutableLiveData<JSONObject> getBiddingDetails() {
        return biddingDetails;
    }

    /**
     * On a 2xx reply the server's message is posted to errorMessage before verificationSent
     * becomes TRUE; a non-2xx reply posts FALSE and then the server error. A network failure posts
     * no verificationSent value.
     */
    public void sendEmailVerification(Map<String, String> params) {
        if (NetworkUtil.isConnected(context)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Sending Verification Link"));
            api.sendEmailVerifications(params).enqueue(new Callback<ApiMessage>() {
                @Override
                public void onResponse(Call<ApiMessage> call, Response<ApiMessage> response) {
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    if (response.isSuccessful()) {
                        errorMessage.setValue(response.body().getMessage());
                        verificationSent.setValue(Boolean.TRUE);
                    } else {
                        verificationSent.setValue(Boolean.FALSE);
                        errorMessage.setValue(getString(R.string.server_error));
                    }
                }

                @Override
                public void onFailure(Call<ApiMessage> call, Throwable t) {
                    stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
                    errorMessage.setValue(getString(R.string.connection_error));
                }
            });
        } else {
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
            errorMessage.setValue(getString(R.string.no_internet_connection));
        }

    }

    /**
     * The only result is a message on errorMessage: the server's own text on a 2xx reply,
     * otherwise the server error or connection error.
     */
    public void shareNoticeList(Map<String, String> params) {
        if (NetworkUtil.isConnected(context)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Sending Message"));
            api.shareNoticeList(params).enqueue(new Callback<ApiMessage>() {
                @Override
                public void onResponse(Call<ApiMessage> call, Response<ApiMessage> response) {
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    errorMessage.setValue(response.isSuccessful() ? response.body().getMessage() : getString(R.string.server_error));
                }

                @Override
                public void onFailure(Call<ApiMessage> call, Throwable t) {
                    stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
                    errorMessage.setValue(getString(R.string.connection_error));
                }
            });
        } else {
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
            errorMessage.setValue(getString(R.string.no_internet_connection));
        }

    }

}
