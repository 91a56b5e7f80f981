/*
 * Sends a password change to the server and reports the result as plain strings on two event
 * streams, one for success and one for error. Connectivity is checked first, and stateLiveData
 * from the base class moves to LOADING, then to IDLE or ERROR. When the reply's title matches the
 * success string, the stored login is rewritten with the new password and the codes the server
 * returned, so later requests use the new credentials.
 */
package np.com.harati.tendernotice.ui.main.password;

import android.content.Context;
import android.util.Pair;

import app.base.BaseViewModel;
import app.base.SingleLiveEvent;
import app.network.module.NetworkUtil;
import app.network.module.RequestState;
import app.prefs.PrefsStore;

import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.network.service.WebAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordViewModel extends BaseViewModel {

    private WebAPI webApi;
    private Context context;
    private SingleLiveEvent<String> successLiveData = new SingleLiveEvent<>();

    private SingleLiveEvent<String> errorLiveData = new SingleLiveEvent<>();

    private PrefsStore session;

    public ChangePasswordViewModel(Context context, WebAPI webAPI) {

        super(context);
        this.context = context;
        this.webApi = webAPI;
        session = new PrefsStore(context, false);
    }

    /**
     * params must hold a "newPassword" entry, because the success path reads it back to save it.
     */
    public void updatePassword(Map<String, String> params) {

        if (NetworkUtil.isConnected(this.context)) {
            this.stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Updating password"));
            // enqueue runs the call off the main thread, and Retrofit on Android delivers these
            // callbacks on the main thread, where setValue is allowed.
            this.webApi.changePassword(params).enqueue(new Callback<PasswordUpdateResponse>() {
                @Override
                public void onFailure(Call<PasswordUpdateResponse> call, Throwable t) {
                    ChangePasswordViewModel.this.stateLiveData.setValue(new Pair<>(RequestState.ERROR, ChangePasswordViewModel.this.getString( R.string.connection_error)));
                    ChangePasswordViewModel.this.errorLiveData.setValue(ChangePasswordViewModel.this.getString( R.string.connection_error));
                }

                @Override
                public void onResponse(Call<PasswordUpdateResponse> call, Response<PasswordUpdateResponse> response) {
                    // State goes back to IDLE before the body is examined, so the loading state
                    // ends whatever the reply contains.
                    ChangePasswordViewModel.this.stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));

                    PasswordUpdateResponse resp = response.body();

                    // A null body, as Retrofit gives for a non-2xx reply, or a null title throws
                    // here and is reported as server_error.
                    try {
                        // Any title other than the success string is treated as a failure, and the
                        // server's message is passed on as the error.
                        if(resp.getMessageTitle().equals(getString( R.string.status_success))) {
                            // keep the stored username, store the new password and the codes returned by the server
                            session.saveLoginCredentials(session.getUsername(), params.get("newPassword"), resp.getAuthenticationCode(), resp.getUserCode());

                            ChangePasswordViewModel.this.successLiveData.setValue(resp.getMessage());
                        }else {
                            ChangePasswordViewModel.this.errorLiveData.setValue(resp.getMessage());
                        }

                    } catch (NullPointerException e) {
                        ChangePasswordViewModel.this.errorLiveData.setValue(ChangePasswordViewModel.this.getString( R.string.server_error));
                    }
                }
            });
        } else {
            // With no connection no request is made, and both the state and the error stream get
            // the no-internet text.
            this.stateLiveData.setValue(new Pair<>(RequestState.ERROR, this.getString(R.string.no_internet_connection)));
            this.errorLiveData.setValue(this.getString(R.string.no_internet_connection));
        }
    }

    public SingleLiveEvent<String> getError() {
        return errorLiveData;
    }

    public SingleLiveEvent<String> getSuccess() {
        return successLiveData;
    }
}
