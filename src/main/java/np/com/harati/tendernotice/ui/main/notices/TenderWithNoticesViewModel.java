/*
 * Fetches notice lists for TenderWithNoticesFragment over the network and hands the results to it
 * through LiveData. Each fetch first checks connectivity, sets the shared state to LOADING and
 * enqueues a call. On a reply it resets that state, then publishes either the data or a title and
 * message pair. A reply counts as a success when its title equals the status_success string; any
 * other title is passed on as a message. Notices and search results go to separate holders, and
 * both fetches send their messages through one event holder.
 */
package np.com.harati.tendernotice.ui.main.notices;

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
import np.com.harati.tendernotice.ui.main.notice.NoticeListResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TenderWithNoticesViewModel extends BaseViewModel {
    private WebAPI api;
    /**
     * Holds the latest notice list; as LiveData it hands its current value to an observer that
     * attaches later, such as a rebuilt view.
     */
    private MutableLiveData<List<Notice>> noticesLiveData = new MutableLiveData<>();
    private SingleLiveEvent<Pair<String, String>> messageLiveData = new SingleLiveEvent<>();
    private Context context;
    /**
     * Set only when an advance search succeeds; failures go to messageLiveData and leave the last
     * result in place.
     */
    private MutableLiveData<SearchResponse> searchResultLiveData = new MutableLiveData<>();

    public TenderWithNoticesViewModel(Context context, WebAPI api) {
        super(context);
        this.context = context;
        this.api = api;
    }

    public void fetchFilteredNotices(Map<String, String> advanceSearch) {
        if (NetworkUtil.isConnected(context)) {
            // stateLiveData comes from BaseViewModel and is set back on every reply or failure.
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Obtaining Notice List"));
            api.getFilterNoticeFromAdvanceSearch(advanceSearch).enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                    // IDLE is set before the body is read, so loading ends even when the steps
                    // below throw.
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    // Any exception here, such as the null body Retrofit gives for an unsuccessful
                    // HTTP status, becomes a server_error message.
                    try {
                        SearchResponse searchResponse = response.body();
                        // Success is decided by the title matching status_success exactly; any
                        // other title is forwarded together with its message for display.
                        if (searchResponse.getMsgTitle().equals(getString(R.string.status_success))) {
                            searchResultLiveData.setValue(searchResponse);
                        } else {
                            messageLiveData.setValue(new Pair<>(searchResponse.getMsgTitle(), searchResponse.getMsg()));
                        }
                    } catch (Exception ex) {
                        messageLiveData.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.server_error)));
                    }
                }

                @Override
                public void onFailure(Call<SearchResponse> call, Throwable t) {
                    // A failed search leaves the state IDLE; only the message reports the failure.
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    messageLiveData.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.connection_error)));
                }
            });
        } else {
            // Without a connection nothing is sent; the ERROR state and a message are both set.
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
            messageLiveData.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.no_internet_connection)));
        }
    }

    public MutableLiveData<SearchResponse> getSearchResult() {
        return searchResultLiveData;
    }

    public MutableLiveData<List<Notice>> getNotices() {
        return noticesLiveData;
    }

    public void fetchNoticesWithNotes(Map<String, String> parameters) {
        if (NetworkUtil.isConnected(context)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Obtaining Notice list"));
            api.getNoticeWithNotes(parameters).enqueue(new Callback<NoticeListResponse>() {
                @Override
                public void onResponse(Call<NoticeListResponse> call, Response<NoticeListResponse> response) {
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    // Read outside the try; it is null for an unsuccessful HTTP status, and the
                    // NullPointerException that follows is turned into a server_error message
                    // below.
                    NoticeListResponse noticeListResponse = response.body();
                    try {
                        if (noticeListResponse.getMessageTitle().equals(getString(R.string.status_success))) {
                            // The list may be null; the fragment's observer treats null as an
                            // empty list.
                            noticesLiveData.setValue(noticeListResponse.getNoticeList());
                        } else {
                            messageLiveData.setValue(new Pair<>(noticeListResponse.getMessageTitle(), noticeListResponse.getMessage()));
                        }
                    } catch (NullPointerException ex) {
                        messageLiveData.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.server_error)));
                    }
                }

                @Override
                public void onFailure(Call<NoticeListResponse> call, Throwable t) {
                    // Here a failed call leaves the state at ERROR with the connection_error text.
                    stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
                    messageLiveData.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.connection_error)));
                }
            });
        } else {
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
            messageLiveData.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.no_internet_connection)));
        }
    }

    public SingleLiveEvent<Pair<String, String>> getMessage() {
        return messageLiveData;
    }
}
