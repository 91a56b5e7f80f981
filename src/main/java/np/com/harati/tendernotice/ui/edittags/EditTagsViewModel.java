/*
 * Sends a notice edit request and reports the outcome through result as a pair of status title and
 * message, while stateLiveData tracks the loading, idle and error states. submitTags checks
 * connectivity first and, when offline, publishes a failure without calling the server.
 */
package np.com.harati.tendernotice.ui.edittags;

import android.content.Context;
import android.util.Pair;

import app.base.BaseViewModel;
import app.base.SingleLiveEvent;
import app.network.module.ApiMessage;
import app.network.module.NetworkUtil;
import app.network.module.RequestState;

import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.network.service.WebAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditTagsViewModel extends BaseViewModel {
    private Context context;
    private WebAPI api;
    private SingleLiveEvent<Pair<String, String>> result = new SingleLiveEvent<>();
    public EditTagsViewModel(Context context, WebAPI api) {
        super(context);
        this.context = context;
        this.api = api;
    }
    public void submitTags(Map<String, String> requestParams) {
        if (NetworkUtil.isConnected(context)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Updating Notice Details"));
            api.editTags(requestParams).enqueue(new Callback<ApiMessage>() {
                @Override
                public void onResponse(Call<ApiMessage> call, Response<ApiMessage> response) {
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    try {
                        // Retrofit gives a null body for non-success HTTP responses, and a missing
                        // body here raises a NullPointerException. That exception is caught and
                        // turned into a failed status with the server error message.
                        result.setValue(new Pair<>(response.body().getMessageTitle(), response.body().getMessage()));
                    } catch (NullPointerException npe) {
                        result.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.server_error)));
                    }
                }
                @Override
                public void onFailure(Call<ApiMessage> call, Throwable t) {
                    // On a transport or conversion failure the error state carries no text, but a
                    // failed result is still published so the activity can tell the user.
                    stateLiveData.setValue(new Pair<>(RequestState.ERROR, ""));
                    result.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.connection_error)));
                }

            });

        } else {
            // When offline, the error state and the result both carry the no-connection message,
            // and no request is made.
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
            result.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.no_internet_connection)));
        }

    }
    public SingleLiveEvent<Pair<String, String>> getResult() {
        return result;
    }
}
