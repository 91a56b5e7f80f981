/*
 * Handles the reply to the repeat login started by HomePageViewModel.login. The first step of
 * onResponse is to post IDLE. A success title then saves the token given at construction to the
 * session and posts status_success to loginMessage. Any other title posts status_fail. A null
 * body, which Retrofit returns for a non-2xx reply, throws inside the try and is caught, so it
 * also posts status_fail. onFailure posts only an ERROR state and leaves loginMessage untouched.
 */
package np.com.harati.tendernotice.ui.homepage;

import android.util.Pair;

import app.network.module.RequestState;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.login.LoginResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LoginCallback implements Callback<LoginResponse> {

    final HomePageViewModel viewModel;
    final String token;

    LoginCallback(HomePageViewModel viewModel, String token) {
        this.viewModel = viewModel;
        this.token = token;
    }

    @Override
    public void onFailure(Call<LoginResponse> call, Throwable t) {
        viewModel.stateLiveData.setValue(new Pair<>(RequestState.ERROR, viewModel.getString(R.string.connection_error)));
    }

    @Override
    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
        viewModel.stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
        try {
            if (response.body().getMessageTitle().equals(viewModel.getString(R.string.status_success))) {
                // The token is stored only after a confirmed success, so on failure the stored
                // token stays empty and the next launch tries this login again.
                viewModel.session.setFcmRegistrationToken(token);
                viewModel.loginMessage.setValue(viewModel.getString(R.string.status_success));
            } else {
                viewModel.loginMessage.setValue(viewModel.getString(R.string.status_fail));
            }
        } catch (Exception e) {
            viewModel.loginMessage.setValue(viewModel.getString(R.string.status_fail));
        }
    }
}
