/*
 * Wraps two Retrofit calls for one notice's bid: a fetch whose raw JSON body goes out through
 * bidInfoLiveData, and an update whose ApiMessage title and message go out through
 * updateStatusLiveData. Each call first checks connectivity, then sets the inherited stateLiveData
 * to LOADING. When the callback arrives, it sets it to IDLE or ERROR. Failures of either call are
 * posted as a (status_fail, message) pair on fetchStatusLiveData, so one observer of that stream
 * sees errors from both operations. The fragment using this model builds the parameter maps and
 * observes the three streams.
 */
package np.com.harati.tendernotice.ui.biddingdetails.bidinformation;

import android.content.Context;
import android.util.Pair;

import app.base.BaseViewModel;
import app.base.SingleLiveEvent;
import app.network.module.ApiMessage;
import app.network.module.NetworkUtil;
import app.network.module.RequestState;

import okhttp3.ResponseBody;

import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.network.service.WebAPI;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BidInfoViewModel extends BaseViewModel {

    private Context context;
    private WebAPI webAPI ;
    /**
     * Carries (title, message) pairs for failures of both fetchBidInfo and updateBidInfo; every
     * pair posted here has the status_fail string as its title.
     */
    private SingleLiveEvent<Pair<String, String>> fetchStatusLiveData = new SingleLiveEvent<>();
    /**
     * Receives the whole parsed response of a fetch without checking it; the observer decides
     * whether its msgTitle means success.
     */
    private SingleLiveEvent<JSONObject> bidInfoLiveData = new SingleLiveEvent<>();
    /**
     * Receives the server's own title and message after an update; the observer compares the title
     * with status_success to decide whether to refetch.
     */
    private SingleLiveEvent<Pair<String, String>> updateStatusLiveData = new SingleLiveEvent<>();

    public BidInfoViewModel(Context context, WebAPI webAPI) {
        super(context);
        this.context = context;
        this.webAPI = webAPI;
    }

    /**
     * Sends the caller's parameter map as given. When the device is offline nothing is queued:
     * only ERROR state and a no_internet_connection status are posted.
     */
    public void fetchBidInfo(Map<String, String> content){
        if (NetworkUtil.isConnected(this.context)){
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Obtaining bidding details"));
            webAPI.getBidInfoContent(content).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Set to IDLE before parsing, so the loading state clears even when the body
                    // turns out to be unusable.
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    try {
                        // Retrofit gives a null body for a non-2xx response, so this line throws
                        // then; that case, an unreadable body and non-JSON text all end in the
                        // catch as server_error.
                        JSONObject object = new JSONObject(response.body().string());
                        bidInfoLiveData.setValue(object);
                    } catch (Exception e) {
                        fetchStatusLiveData.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.server_error)));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Transport failures such as a timeout set ERROR both on the shared state and
                    // as a fetch status.
                    stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
                    fetchStatusLiveData.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.connection_error)));
                }
            });
        } else {
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
            fetchStatusLiveData.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.no_internet_connection)));
        }
    }
    public SingleLiveEvent<JSONObject> getBidInfo(){
        return bidInfoLiveData;
    }

    public SingleLiveEvent<Pair<String, String>> getFetchStatus(){
        return fetchStatusLiveData;
    }
    public SingleLiveEvent<Pair<String, String>> getUpdateStatus(){
        return updateStatusLiveData;
    }

    /**
     * Follows the same connect, LOADING, callback order as fetchBidInfo, but Retrofit converts the
     * body into an ApiMessage.
     */
    public void updateBidInfo(Map<String, String> content){
        if (NetworkUtil.isConnected(this.context)){
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Updating Bidding Information"));
            webAPI.updateBidInfo(content).enqueue(new Callback<ApiMessage>() {
                @Override
                public void onResponse(Call<ApiMessage> call, Response<ApiMessage> response) {
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    try {
                        // A null body, which Retrofit gives for error status codes, throws on the
                        // getter below and is reported as server_error on the fetch status stream.
                        ApiMessage apiMessage = response.body();
                        updateStatusLiveData.setValue(new Pair<>(apiMessage.getMessageTitle(), apiMessage.getMessage()));
                    } catch (Exception e) {
                        fetchStatusLiveData.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.server_error)));
                    }
                }

                @Override
                public void onFailure(Call<ApiMessage> call, Throwable t) {
                    stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.server_error)));
                    fetchStatusLiveData.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.connection_error)));
                }

            });
        } else {
            fetchStatusLiveData.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.no_internet_connection)));
        }
    }
}
