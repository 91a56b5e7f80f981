/*
 * Starts login requests for the login screen and exposes their outcome. Both login methods set a
 * loading state, fetch the Firebase instance ID token, then send the request with a LoginCallback
 * that fills user, statusMessage and preferences.
 */
package np.com.harati.tendernotice.ui.login;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.iid.FirebaseInstanceId;

import app.base.BaseViewModel;
import app.base.SingleLiveEvent;
import app.network.module.NetworkUtil;
import app.network.module.RequestState;
import app.prefs.PrefsStore;

import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.network.service.WebAPI;

public class LoginViewModel extends BaseViewModel {
    /**
     * Set by LoginCallback only on a successful login; LoginActivity navigates when it changes.
     */
    MutableLiveData<LoginResponse> user = new MutableLiveData<>();
    SingleLiveEvent<Pair<String, String>> statusMessage = new SingleLiveEvent<>();

    /**
     * Package-visible so LoginCallback can store the login results.
     */
    PrefsStore preferences;
    private WebAPI api;
    private Context context;

    public LoginViewModel(Context context, WebAPI api) {
        super(context);
        this.context = context;
        this.api = api;
        preferences = new PrefsStore(context, Boolean.FALSE);
    }

    public MutableLiveData<LoginResponse> getUser() {
        return user;
    }

    public SingleLiveEvent<Pair<String, String>> getStatusMessage() {
        return statusMessage;
    }

    /**
     * With no connection no request is made: the state goes IDLE and a fail status is posted.
     * Otherwise the request waits for the token task; a failed task or null token sends an empty
     * string, and the same username and password go to LoginCallback for storing.
     */
    public void login(String username, String password) {
        if (NetworkUtil.isConnected(context)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Authenticating user"));
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                String token = "";
                if(task.isSuccessful() && task.getResult().getToken() != null) {
                     token = task.getResult().getToken();
                }
                api.login(username, password, token, "TenderApp").enqueue(new LoginCallback(this, username, password, token));
            });
        } else {
            stateLiveData.setValue(new Pair<>(RequestState.IDLE, getString(R.string.no_internet_connection)));
            statusMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.no_internet_connection)));
        }
    }

    // A social sign-in: the server knows the account by its token, so no email or password is stored
    public void login(Map<String, String> params) {
        // The caller's map is filled in place with userToken and projectId before it is sent;
        // offline, the call ends in LoginCallback.onFailure.
        stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Authenticating user"));
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            String token = task.isSuccessful() && task.getResult().getToken() != null ? task.getResult().getToken() : "";
            params.put("userToken", token);
            params.put("projectId", "TenderApp");
            api.login(params).enqueue(new LoginCallback(this, null, null, token));
        });
    }
}
