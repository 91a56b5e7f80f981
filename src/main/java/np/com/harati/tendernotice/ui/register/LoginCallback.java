/*
 * Handles the reply to the login request sent by RegisterViewModel.login(). On a success title it
 * stores the Firebase token in the session and posts to successMessage. Otherwise it pushes an
 * ERROR state carrying the server's message or a fixed error string.
 */
package np.com.harati.tendernotice.ui.register;

import android.util.Pair;

import app.network.module.RequestState;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.login.LoginResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LoginCallback implements Callback<LoginResponse> {
    final RegisterViewModel viewModel;
    final String token;

    LoginCallback(RegisterViewModel viewModel, String token) {
        this.viewModel = viewModel;
        this.token = token;
    }

    @Override
    public void onFailure(Call<LoginResponse> call, Throwable t) {
        viewModel.stateLiveData.setValue(new Pair<>(RequestState.ERROR, viewModel.getString(R.string.connection_error)));
    }

    @Override
    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
        try {
            // A null body or title throws here and is caught below, so the user sees a server
            // error instead of a crash. The title is compared with the localized success string,
            // not a literal.
            if (response.body().getMessageTitle().equals(viewModel.getString(R.string.status_success))) {
                viewModel.userSession.setFcmRegistrationToken(token);
                viewModel.successMessage.setValue(viewModel.getString(R.string.status_success));
            } else {
                viewModel.stateLiveData.setValue(new Pair<>(RequestState.ERROR, response.body().getMessage()));
            }

        } catch (Exception e) {
            viewModel.stateLiveData.setValue(new Pair<>(RequestState.ERROR, viewModel.getString(R.string.server_error)));
        }

    }
}
