/*
 * Fetches the payment history as a raw response body, parses it into a JSONObject and posts it on
 * historyLiveData for the fragment to read. Every failure becomes a pair of the status_fail label
 * and a message: no internet, a connection error, or a server error when the body is missing or is
 * not valid JSON. stateLiveData from the base class moves to LOADING, then to IDLE or ERROR.
 */
package np.com.harati.tendernotice.ui.main.payment;

import android.content.Context;
import android.util.Pair;

import app.base.BaseViewModel;
import app.base.SingleLiveEvent;
import app.network.module.NetworkUtil;
import app.network.module.RequestState;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.network.service.WebAPI;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Map;

public class PaymentHistoryViewModel extends BaseViewModel {


    /**
     * The first value of each pair is the status label and the second is the text shown to the
     * user.
     */
    private SingleLiveEvent<Pair<String, String>> messageLiveData=new SingleLiveEvent<>();

    private SingleLiveEvent<JSONObject> historyLiveData=new SingleLiveEvent<>();

    private Context context;
    private WebAPI webApi;

    public PaymentHistoryViewModel(Context context, WebAPI webAPI) {


        super(context);

        this.context = context;
        this.webApi = webAPI;
    }

    public SingleLiveEvent<JSONObject> getPaymentHistory(){
        return this.historyLiveData;
    }

    public SingleLiveEvent<Pair<String, String>> getMessage() {
        return this.messageLiveData;
    }



    public void fetchPaymentHistory(Map<String, String> params){
        if (NetworkUtil.isConnected(this.context)) {
            this.stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Obtaining Payment History"));
            this.webApi.getPaymentHistory(params).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure sets ERROR with empty text, while the no-internet branch
                    // puts its message in the state.
                    PaymentHistoryViewModel.this.stateLiveData.setValue(new Pair<>(RequestState.ERROR, ""));
                    PaymentHistoryViewModel.this.messageLiveData.setValue(new Pair<>(PaymentHistoryViewModel.this.getString(R.string.status_fail), PaymentHistoryViewModel.this.getString(R.string.connection_error)));
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    PaymentHistoryViewModel.this.stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));

                    try {
                        // string() reads the whole body and closes it, so it can be read only
                        // once; a null body or invalid JSON falls into the catch.
                        PaymentHistoryViewModel.this.historyLiveData.setValue(new JSONObject(response.body().string()));
                    } catch (Exception e) {
                        PaymentHistoryViewModel.this.messageLiveData.setValue(new Pair<>(PaymentHistoryViewModel.this.getString(R.string.status_fail), PaymentHistoryViewModel.this.getString(R.string.server_error)));
                    }

                }
            });
        } else {
            // With no connection no request is made, and both streams are set at once.
            this.stateLiveData.setValue(new Pair<>(RequestState.ERROR, this.getString(R.string.no_internet_connection)));
            this.messageLiveData.setValue(new Pair<>(this.getString(R.string.status_fail), this.getString(R.string.no_internet_connection)));
        }
    }
}
