/*
 * Runs the two network steps of sign-up. registerUser posts the form and publishes the parsed JSON
 * reply to registerResult. login fetches the Firebase instance token and sends the saved
 * credentials with it, handing the reply to LoginCallback. Loading and idle states go through the
 * inherited stateLiveData, while errors and success go through SingleLiveEvent fields that
 * RegisterActivity observes. userSession and successMessage are package-visible so LoginCallback
 * can write them.
 */
package np.com.harati.tendernotice.ui.register;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.iid.FirebaseInstanceId;

import app.base.BaseViewModel;
import app.base.SingleLiveEvent;
import app.network.module.NetworkUtil;
import app.network.module.RequestState;
import app.prefs.PrefsStore;

import okhttp3.ResponseBody;

import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.network.service.WebAPI;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterViewModel extends BaseViewModel {
    private Context context;
    private WebAPI webAPI;
    PrefsStore userSession;
    /**
     * Plain MutableLiveData keeps its last value, which a newly attached observer also receives.
     */
    private MutableLiveData<JSONObject> registerResult = new MutableLiveData<>();
    private SingleLiveEvent<String> errorMessage = new SingleLiveEvent<>();
    SingleLiveEvent<String> successMessage = new SingleLiveEvent<>();

    public RegisterViewModel(Context context, WebAPI webAPI) {
        super(context);
        this.context = context;
        this.webAPI = webAPI;
        userSession = new PrefsStore(context, false);
    }

    public SingleLiveEvent<String> getSuccessMessage() {
        return successMessage;
    }

    public SingleLiveEvent<String> getErrorMessage() {
        return errorMessage;
    }

    public MutableLiveData<JSONObject> getRegisterResult() {
        return registerResult;
    }

    /**
     * Without a connection no request is made: the state becomes IDLE with the no-internet text,
     * while the error event carries the connection-error text.
     */
    public void registerUser(Map<String, String> params) {
        if (NetworkUtil.isConnected(context)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Registering user"));
            webAPI.registerUser(params).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, getString(R.string.connection_error)));
                    errorMessage.setValue(getString(R.string.connection_error));
                }

                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    // The state is reset to IDLE before parsing, so the loading state ends even
                    // when parsing fails. Retrofit gives a null body for non-2xx replies, which
                    // throws and is reported as a server error.
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    try {
                        registerResult.setValue(new JSONObject(response.body().string()));
                    } catch (Exception e) {
                        errorMessage.setValue(getString(R.string.server_error));
                    }
                }
            });
        } else {
            stateLiveData.setValue(new Pair<>(RequestState.IDLE, getString(R.string.no_internet_connection)));
            errorMessage.setValue(getString(R.string.connection_error));
        }
    }

    /**
     * Expects the username and password to be saved in the session first, as RegisterActivity does
     * on a successful register reply.
     */
    public void login() {
        if (NetworkUtil.isConnected(context)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Processing.. "));
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                String token;
                // If the token task fails or yields no token, login still proceeds with an empty
                // token, and LoginCallback stores that same value.
                if (task.isSuccessful() && task.getResult().getToken() != null) {
                    token = task.getResult().getToken();
                } else {
                    token = "";
                }
                webAPI.login(userSession.getUsername(), userSession.getPassword(), token, "TenderApp").enqueue(new LoginCallback(this, token));
            });
        } else {
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
        }
    }
}
