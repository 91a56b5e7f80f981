/*
 * Handles the reply to a request from either LoginViewModel.login path and writes the outcome back
 * into that view model. A reply whose title matches the success string stores credentials, codes
 * and flags in preferences and then posts the user; any other reply becomes a status message.
 */
package np.com.harati.tendernotice.ui.login;

import android.util.Pair;

import app.network.module.RequestState;

import np.com.harati.tendernotice.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LoginCallback implements Callback<LoginResponse> {
    /**
     * email and password are null for a social login, so saveLoginCredentials then gets nulls;
     * token is the push token fetched before the request.
     */
    final LoginViewModel viewModel;
    final String email;
    final String password;
    final String token;

    LoginCallback(LoginViewModel viewModel, String email, String password, String token) {
        this.viewModel = viewModel;
        this.email = email;
        this.password = password;
        this.token = token;
    }

    @Override
    public void onFailure(Call<LoginResponse> call, Throwable t) {
        viewModel.stateLiveData.setValue(new Pair<>(RequestState.IDLE, viewModel.getString(R.string.connection_error)));
        viewModel.statusMessage.setValue(new Pair<>(viewModel.getString(R.string.status_fail), viewModel.getString(R.string.connection_error)));
    }

    @Override
    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
        // The loading state ends on every reply before the body is read; a null body, as Retrofit
        // gives for a non-2xx reply, falls to the server error message.
        viewModel.stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
        LoginResponse body = response.body();
        if (body != null) {
            if (body.getMessageTitle().equals(viewModel.getString(R.string.status_success))) {
                viewModel.preferences.saveLoginCredentials(email, password, body.getAuthenticationCode(), body.getUserCode());
                viewModel.preferences.setEmailVerified(body.getIsEmailVerified());
                viewModel.preferences.setFcmRegistrationToken(token);

                // Only the exact string "YES" counts as saved; any other value stores false.
                if(body.getGcmUserSaved().equals("YES")){
                    viewModel.preferences.setGcmUsernameSaved(Boolean.TRUE);
                }else{
                    viewModel.preferences.setGcmUsernameSaved(Boolean.FALSE);
                }
                // Posted after the preferences are written, so the next screen finds them saved.
                viewModel.user.setValue(body);
            } else {
                viewModel.statusMessage.setValue(new Pair<>(body.getMessageTitle(), body.getMessage()));
            }
        } else {
            viewModel.statusMessage.setValue(new Pair<>(viewModel.getString(R.string.status_fail), viewModel.getString(R.string.server_error)));
        }
    }
}
