/*
 * Runs the two network calls behind the other-bidders screen and publishes their results as
 * observable data. fetchBidders and updateBidder first check connectivity, mark the base class's
 * stateLiveData as loading, and enqueue a Retrofit call. Each resets the state to IDLE when a
 * response arrives, then publishes either a bidder list, an update message or an error pair.
 * Transport failures and the offline case go to errorData with a fixed connection message, so the
 * fragment gets a toast for every kind of failure.
 */
package np.com.harati.tendernotice.ui.biddingdetails.bidders;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import app.base.BaseViewModel;
import app.base.SingleLiveEvent;
import app.network.module.ApiMessage;
import app.network.module.NetworkUtil;
import app.network.module.RequestState;

import java.util.List;
import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.network.service.WebAPI;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtherBiddersViewModel extends BaseViewModel {

    /**
     * Holds the latest bidder list for the fragment's observer, which rebuilds the adapter from
     * each value.
     */
    private MutableLiveData<List<Bidder>> bidderListData = new MutableLiveData<>();
    /**
     * Each error is a pair of a title and a message, both taken from string resources or from the
     * server reply.
     */
    private SingleLiveEvent<Pair<String, String>> errorData = new SingleLiveEvent<>();
    /**
     * Carries the server's message after a successful add, edit or delete; the fragment reacts by
     * fetching the list again.
     */
    private SingleLiveEvent<String> updateStatusData = new SingleLiveEvent<>();

    private Context context;
    private WebAPI webApi;

    public OtherBiddersViewModel(final Context context, WebAPI webApi) {
        super(context);
        this.context = context;
        this.webApi = webApi;
    }

    public MutableLiveData<List<Bidder>> getBidderListData() {
        return bidderListData;
    }

    public SingleLiveEvent<Pair<String, String>> getErrorData() {
        return errorData;
    }

    public SingleLiveEvent<String> getUpdateStatusData() {
        return updateStatusData;
    }

    public void fetchBidders(Map<String, String> params) {
        // When offline, no request is made; the state becomes ERROR and the same no-connection
        // text is sent as an error.
        if (NetworkUtil.isConnected(context)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Obtaining Other Bidder Details"));

            webApi.getOtherBidders(params).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The state goes back to IDLE before parsing, so the loading indication ends
                    // even when the body turns out to be unusable.
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    try {
                        // A null body, non-JSON text, or a missing "msgTitle" key all land in the
                        // catch below and are reported as a server error.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        Gson gson = new Gson();
                        // A missing "data" parses as null, so a failure reply without it still
                        // shows its own "msg", and a success reply without it is a server error.
                        BidderResponse bidderResponse = gson.fromJson(String.valueOf(jsonObject.opt("data")), BidderResponse.class);
                        // Success means "msgTitle" equals the status_success string resource. A
                        // success reply whose data yields no BidderResponse is reported as a
                        // server error instead of publishing a null list.
                        if (jsonObject.getString("msgTitle").equals(getString(R.string.status_success))) {
                            if (bidderResponse != null) {
                                bidderListData.setValue(bidderResponse.getBidders());
                            } else {
                                errorData.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.server_error)));
                            }

                        } else {
                            // Shows the server's own "msg"; if that key is missing, getString
                            // throws and the catch reports a server error instead.
                            errorData.setValue(new Pair<String, String>(getString(R.string.status_fail), jsonObject.getString("msg")));
                        }
                    } catch (Exception ex) {
                        errorData.setValue(new Pair<String, String>(getString(R.string.status_fail), getString(R.string.server_error)));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Called when the request could not be completed, for example with no route to
                    // the server. It sets the ERROR state and the connection error.
                    stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
                    errorData.setValue(new Pair<String, String>(getString(R.string.status_fail), getString(R.string.connection_error)));
                }
            });
        } else {
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
            errorData.setValue(new Pair<String, String>(getString(R.string.status_fail), getString(R.string.no_internet_connection)));
        }
    }

    public void updateBidder(Map<String, String> params, String message) {
        if (NetworkUtil.isConnected(context)) {

            stateLiveData.setValue(new Pair<>(RequestState.LOADING, message));
            webApi.updateBidderInformation(params).enqueue(new Callback<ApiMessage>() {
                @Override
                public void onResponse(Call<ApiMessage> call, Response<ApiMessage> response) {
                    // The ApiMessage comes already converted by Retrofit, so no JSON parsing
                    // happens here.
                    stateLiveData.setValue(new Pair<RequestState, String>(RequestState.IDLE, ""));
                    ApiMessage apiMessage = response.body();
                    try {
                        // A null body or a null title throws a NullPointerException, which the
                        // catch turns into a server-error pair.
                        if (apiMessage.getMessageTitle().equals(getString(R.string.status_success))) {
                            updateStatusData.setValue(apiMessage.getMessage());
                        } else {
                            // A non-success reply passes the server's own title and message
                            // through as the error pair.
                            errorData.setValue(new Pair<String, String>(apiMessage.getMessageTitle(), apiMessage.getMessage()));
                        }
                    } catch (NullPointerException ex) {
                        errorData.setValue(new Pair<String, String>(getString(R.string.status_fail), getString(R.string.server_error)));
                    }
                }

                @Override
                public void onFailure(Call<ApiMessage> call, Throwable t) {
                    stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
                    errorData.setValue(new Pair<String, String>(getString(R.string.status_fail), getString(R.string.connection_error)));
                }
            });
        } else {
            // Unlike fetchBidders, offline here leaves the state IDLE rather than ERROR, but it
            // still sends the no-connection error.
            stateLiveData.setValue(new Pair<>(RequestState.IDLE, getString(R.string.no_internet_connection)));
            errorData.setValue(new Pair<String, String>(getString(R.string.status_fail), getString(R.string.no_internet_connection)));
        }
    }
}
