/*
 * View model behind the launch screen, running three requests: a version check, the home notice
 * list and a repeat login. Each request first checks connectivity and posts LOADING to the
 * inherited stateLiveData. When a reply arrives it posts IDLE, then sets either a result or an
 * error pair of title and message. versionResult and noticeListResult are MutableLiveData that
 * keep their latest value. errorMessages and loginMessage are SingleLiveEvent. The login reply is
 * handled by LoginCallback, which reaches session and loginMessage directly because both are
 * package-private.
 */
package np.com.harati.tendernotice.ui.homepage;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.iid.FirebaseInstanceId;

import app.base.BaseViewModel;
import app.base.SingleLiveEvent;
import app.network.module.NetworkUtil;
import app.network.module.RequestState;
import app.prefs.PrefsStore;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.network.service.WebAPI;
import np.com.harati.tendernotice.ui.homepage.notice.VersionCheckResponse;
import np.com.harati.tendernotice.ui.main.notice.NoticeListResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomePageViewModel extends BaseViewModel {

    /**
     * Used for the connectivity checks and to build the PrefsStore.
     */
    private Context context;
    private WebAPI webApi;
    /**
     * Package-private because LoginCallback stores the push token through it.
     */
    PrefsStore session;

    private MutableLiveData<VersionCheckResponse> versionResult = new MutableLiveData<>();
    private MutableLiveData<NoticeListResponse> noticeListResult = new MutableLiveData<>();
    private SingleLiveEvent<Pair<String, String>> errorMessages = new SingleLiveEvent<>();
    /**
     * Package-private because LoginCallback posts the login outcome to it.
     */
    SingleLiveEvent<String> loginMessage = new SingleLiveEvent<>();

    public HomePageViewModel(Context context, WebAPI webAPI) {
        super(context);
        this.context = context;
        this.webApi = webAPI;

        session = new PrefsStore(context, false);
    }

    /**
     * Offline, no request is sent; ERROR and a no_internet_connection error pair are posted right
     * away.
     */
    public void checkAppVersion(String versionName, final int versionCode, String app_package_name) {

        if (NetworkUtil.isConnected(context)) {

            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Checking app version..."));

            webApi.checkAppVersion(versionName, versionCode, app_package_name).enqueue(new Callback<VersionCheckResponse>() {
                @Override
                public void onResponse(Call<VersionCheckResponse> call, Response<VersionCheckResponse> response) {
                    // Idle is set before the body is checked, so a failed reply or a bad body below
                    // then overrides it with ERROR.
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));

                    // Retrofit's body() is null for a non-2xx reply. The null then throws inside
                    // the try and ends up in the server_error branch.
                    VersionCheckResponse versionCheckResponse = response.body();

                    try {
                        // A reply counts as successful only when its title equals the
                        // status_success string resource.
                        if (versionCheckResponse.getMessageTitle().equals(getString(R.string.status_success))) {
                            versionResult.setValue(versionCheckResponse);
                        } else {
                            stateLiveData.setValue(new Pair<>(RequestState.ERROR, versionCheckResponse.getMessage()));
                            errorMessages.setValue(new Pair<>(versionCheckResponse.getMessageTitle(), versionCheckResponse.getMessage()));
                        }
                    } catch (Exception e) {
                        // This also catches a null body or a null title, so every malformed reply
                        // becomes a server_error pair.
                        stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.server_error)));
                        errorMessages.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.server_error)));
                        Log.i("responseError", e + "");
                    }
                }

                @Override
                public void onFailure(Call<VersionCheckResponse> call, Throwable t) {
                    // Reached when the call cannot complete, for example on a network failure, as
                    // opposed to a reply with an error status.
                    stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
                    errorMessages.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.connection_error)));

                    Log.i("responseError", call + " " + t);
                }
            });
        } else {
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
            errorMessages.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.no_internet_connection)));
        }
    }

    public MutableLiveData<VersionCheckResponse> getVersionResult() {
        return versionResult;
    }

    public void loadNoticeList() {
        if (NetworkUtil.isConnected(context)) {

            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Obtaining Notice List"));

            webApi.getHomeNoticeList().enqueue(new Callback<NoticeListResponse>() {
                @Override
                public void onResponse(Call<NoticeListResponse> call, Response<NoticeListResponse> response) {
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));

                    NoticeListResponse noticeListResponse = response.body();
                    // Unlike the version check, a null body is tested here directly. A reply whose
                    // title is not success posts only an error pair, and the state stays IDLE
                    // rather than ERROR.
                    if (noticeListResponse != null) {
                        if (noticeListResponse.getMessageTitle().equals(getString(R.string.status_success))) {
                            noticeListResult.setValue(noticeListResponse);
                        } else {
                            errorMessages.setValue(new Pair<>(noticeListResponse.getMessageTitle(), noticeListResponse.getMessage()));
                        }
                    } else {
                        errorMessages.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.server_error)));
                    }

                }

                @Override
                public void onFailure(Call<NoticeListResponse> call, Throwable t) {
                    // Same error handling as the version check's onFailure.
                    stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
                    errorMessages.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.connection_error)));
                }
            });
        } else {
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
            errorMessages.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.no_internet_connection)));
        }
    }

    public MutableLiveData<NoticeListResponse> getNoticeList() {
        return noticeListResult;
    }

    public SingleLiveEvent<Pair<String, String>> getErrorMessages() {
        return errorMessages;
    }

    public SingleLiveEvent<String> getLoginMessage() {
        return loginMessage;
    }

    // Logs in again with the stored credentials and the current push token
    public void login() {
        // Offline, only ERROR is posted. No error pair and no login message are sent, so the
        // activity's login observer does not fire.
        if (NetworkUtil.isConnected(context)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Processing.. "));
            // The push token is fetched asynchronously, and the login request is sent only once
            // that task completes.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                // Falls back to an empty token when the instance id task failed or its result has
                // none, and the login is still sent.
                String token = "";
                if (task.isSuccessful() && task.getResult().getToken() != null) {
                    token = task.getResult().getToken();
                }
                // Username and password come from the stored session. Inside the lambda, this
                // refers to the view model, which LoginCallback needs together with the token so
                // it can store it on success.
                webApi.login(session.getUsername(), session.getPassword(), token, "TenderApp").enqueue(new LoginCallback(this,token));
            });
        } else {
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
        }
    }

}
