/*
 * Runs the two notice network calls for NoticeListFragment and publishes their outcomes as
 * LiveData. fetchNoticeList calls getNoticeListByTag and posts the list to noticeListLiveData.
 * searchNotices calls getFilterNoticeFromAdvanceSearch and posts the whole SearchResponse to
 * filteredNoticesLiveData. Both check connectivity first and set the inherited stateLiveData to
 * LOADING. On a non-success title, a failed call or a missing connection, they post a title and
 * text pair to messageLiveData. A reply counts as a success only when its title equals the
 * status_success string resource.
 */
package np.com.harati.tendernotice.ui.main.notice;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseViewModel;
import app.base.SingleLiveEvent;
import app.network.module.NetworkUtil;
import app.network.module.RequestState;

import java.util.List;
import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.network.service.WebAPI;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;
import np.com.harati.tendernotice.ui.main.dashboard.SearchResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeViewModel extends BaseViewModel {
    private WebAPI webApi;

    private Context appContext;
    /**
     * LiveData keeps the latest list, so an observer that subscribes after the reply still
     * receives it.
     */
    private MutableLiveData<List<Notice>> noticeListLiveData = new MutableLiveData<>();
    private MutableLiveData<SearchResponse> filteredNoticesLiveData = new MutableLiveData<>();
    private SingleLiveEvent<Pair<String, String>> messageLiveData = new SingleLiveEvent<>();


    public NoticeViewModel(Context context, WebAPI webApi) {
        super(context);
        appContext = context;
        this.webApi = webApi;
    }

    /**
     * Without a connection only a message is posted and stateLiveData is left unchanged, whereas
     * fetchNoticeList also sets ERROR in that case.
     */
    public void searchNotices(Map<String, String> params) {
        if (NetworkUtil.isConnected(appContext)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Obtaining Notice List"));
            webApi.getFilterNoticeFromAdvanceSearch(params).enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                    // Both paths end in IDLE here, whereas fetchNoticeList reports ERROR on
                    // failure.
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    try {
                        // A null body or a null title throws inside the try and ends as the
                        // server_error message, as does any other exception raised while reading
                        // the reply.
                        SearchResponse searchResponse = response.body();
                        if (searchResponse.getMsgTitle().equals(getString(R.string.status_success))) {
                            filteredNoticesLiveData.setValue(searchResponse);
                        } else {
                            messageLiveData.setValue(new Pair<>(searchResponse.getMsgTitle(), searchResponse.getMsg()));
                        }
                    } catch (Exception exception) {

                        messageLiveData.setValue(new Pair<>(getString(R.string.status_fail),
                                getString(R.string.server_error)));

                    }
                }

                // Retrofit calls this for network errors and for bodies it cannot convert; HTTP
                // error codes go to onResponse instead, where body() is null.
                @Override
                public void onFailure(Call<SearchResponse> call, Throwable t) {
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    messageLiveData.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.connection_error)));
                }
            });

        } else messageLiveData.setValue(new Pair<>(getString(R.string.status_fail),
                getString(R.string.no_internet_connection)));
    }

    public MutableLiveData<SearchResponse> getFilteredNotices() {
        return filteredNoticesLiveData;
    }

    /**
     * The params come from NoticeListFragment.fetchNotices. On success the list is posted even
     * when it is null, and the fragment treats null as an empty list.
     */
    public void fetchNoticeList(Map<String, String> params) {
        if (NetworkUtil.isConnected(appContext)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Obtaining Notice List"));
            webApi.getNoticeListByTag(params).enqueue(new Callback<NoticeListResponse>() {
                @Override
                public void onFailure(Call<NoticeListResponse> call, Throwable t) {
                    stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
                    messageLiveData.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.connection_error)));
                }

                @Override
                public void onResponse(Call<NoticeListResponse> call, Response<NoticeListResponse> response) {

                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));

                    // body() is null for HTTP error codes; the catch below turns the resulting
                    // NullPointerException into the server_error message. Only that exception type
                    // is caught here.
                    NoticeListResponse apiMessage = response.body();
                    try {
                        if (apiMessage.getMessageTitle().equals(getString(R.string.status_success))) {
                            noticeListLiveData.setValue(apiMessage.getNoticeList());
                        } else {
                            messageLiveData.setValue(new Pair<>(apiMessage.getMessageTitle(), apiMessage.getMessage()));
                        }
                    } catch (NullPointerException exception) {
                        messageLiveData.setValue(new Pair<>(getString(R.string.status_fail),
                                getString(R.string.server_error)));
                    }
                }
            });
        } else {
            // Unlike searchNotices, a missing connection is reported both as an ERROR state and as
            // a message.
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
            messageLiveData.setValue(new Pair<>(getString(R.string.status_fail),
                    getString(R.string.no_internet_connection)));
        }
    }

    public MutableLiveData<List<Notice>> getNotices() {
        return noticeListLiveData;
    }

    public SingleLiveEvent<Pair<String, String>> getMessage() {
        return messageLiveData;
    }
}
