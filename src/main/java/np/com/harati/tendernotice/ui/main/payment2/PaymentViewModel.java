/*
 * Fetches the payment information for PaymentInformationFragment and reports the outcome through
 * three streams. The inherited stateLiveData carries request progress, statusLiveData carries a
 * status title and message pair, and paymentLiveData carries the parsed reply.
 */
package np.com.harati.tendernotice.ui.main.payment2;

import android.content.Context;
import android.util.Pair;

import app.base.BaseViewModel;
import app.base.SingleLiveEvent;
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

public class PaymentViewModel extends BaseViewModel {

    private Context context;
    private WebAPI webAPI;

    private SingleLiveEvent<Pair<String, String>> statusLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<JSONObject> paymentLiveData = new SingleLiveEvent<>();


    public PaymentViewModel(Context context, WebAPI webAPI) {
        super(context);
        this.context = context;
        this.webAPI = webAPI;
    }

    public SingleLiveEvent<JSONObject> getPaymentLiveData() {
        return paymentLiveData;
    }

    public SingleLiveEvent<Pair<String, String>> getStatusLiveData() {
        return statusLiveData;
    }

    /**
     * With no connection, nothing is sent and both state streams report the missing connection at
     * once. Otherwise the state goes to LOADING until a callback moves it to ERROR or IDLE.
     */
    public void fetchPaymentInformation(Map<String, String> params) {
        if (NetworkUtil.isConnected(context)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Obtaining Payment Information"));
            // Retrofit runs these callbacks on the main thread on Android, which setValue
            // requires.
            webAPI.getPaymentHistory(params).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    stateLiveData.setValue(new Pair<>(RequestState.ERROR, ""));
                    statusLiveData.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.connection_error)));
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // IDLE is set for any HTTP reply, including error codes; for those, body() is
                    // null, so the parse below throws and a server error status is sent instead.
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        paymentLiveData.setValue(jsonObject);
                    } catch (Exception e) {

                        statusLiveData.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.server_error)));
                    }
                }
            });

        } else {
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
            statusLiveData.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.no_internet_connection)));
        }
    }

}
