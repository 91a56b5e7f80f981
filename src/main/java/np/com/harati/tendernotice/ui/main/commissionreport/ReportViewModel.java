/*
 * Runs the report request for CommissionReportFragment and publishes the result through live data.
 * fetchReport checks connectivity, marks the inherited stateLiveData as loading, and enqueues the
 * WebAPI call. A parsed JSON reply goes to reportLiveData. Connection errors, missing connectivity
 * and unparseable replies instead post a title/message pair to messageLiveData, which the fragment
 * shows as a toast.
 */
package np.com.harati.tendernotice.ui.main.commissionreport;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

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

public class ReportViewModel extends BaseViewModel {
    private WebAPI webApi;
    /**
     * Holds title/message pairs for user-facing errors. The fragment reads it through
     * getStatusLiveData and shows only the message.
     */
    private SingleLiveEvent<Pair<String, String>> messageLiveData = new SingleLiveEvent<>();
    /**
     * Holds the last parsed reply, which the fragment's handleReportResponse interprets.
     */
    private MutableLiveData<JSONObject> reportLiveData = new MutableLiveData<>();
    /**
     * Used for the connectivity check in fetchReport.
     */
    private Context context;

    public ReportViewModel(Context context, WebAPI webApi) {
        super(context);
        this.context = context;
        this.webApi = webApi;
    }

    public SingleLiveEvent<Pair<String, String>> getStatusLiveData() {
        return messageLiveData;
    }

    public void fetchReport(Map<String, String> param) {
        if (NetworkUtil.isConnected(context)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Obtaining report list"));
            // Retrofit on Android runs these callbacks on the main thread, which is why setValue,
            // not postValue, is used inside them.
            webApi.getBidInfoContent(param).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
                    messageLiveData.setValue(new Pair(getString(R.string.status_fail), getString(R.string.connection_error)));
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The state is set to idle before parsing, so the loading state ends even when
                    // the body cannot be parsed.
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    try {
                        // A non-success HTTP response has a null body, and the resulting exception
                        // is caught below like any parse error.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        reportLiveData.setValue(jsonObject);
                    } catch (Exception ex) {
                        messageLiveData.setValue(new Pair(getString(R.string.status_fail), getString(R.string.server_error)));
                    }
                }
            });
        } else {
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
            messageLiveData.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.no_internet_connection)));
        }
    }

    public MutableLiveData<JSONObject> getReportLiveData() {
        return reportLiveData;
    }
}
