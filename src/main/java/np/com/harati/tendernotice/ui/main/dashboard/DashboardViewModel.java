/*
 * Requests the dashboard and advanced-search results through WebAPI and publishes them as LiveData
 * for DashboardFragment. Each call first checks connectivity. When offline, it sets ERROR state
 * and a no-connection error without sending a request. When online, it sets LOADING, enqueues the
 * call and sets IDLE again on any completion. A success reply goes to dashboardResponse or
 * searchResults; anything else becomes a (title, message) pair in errorMessage. fetchDashboard
 * also copies several reply flags into PrefsStore before publishing.
 */
package np.com.harati.tendernotice.ui.main.dashboard;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseViewModel;
import app.base.SingleLiveEvent;
import app.network.module.NetworkUtil;
import app.network.module.RequestState;
import app.prefs.PrefsStore;

import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.network.service.WebAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardViewModel extends BaseViewModel {

    /**
     * The reply streams keep their last value, so a re-created view gets it again when it
     * observes.
     */
    private MutableLiveData<DashboardResponse> dashboardResponse = new MutableLiveData<>();
    private MutableLiveData<SearchResponse> searchResults = new MutableLiveData<>();
    private SingleLiveEvent<Pair<String, String>> errorMessage = new SingleLiveEvent<>();
    private Context context;
    private WebAPI webApi;
    private PrefsStore preferences;

    public DashboardViewModel(Context context, WebAPI webApi) {
        super(context);
        this.context = context;
        this.webApi = webApi;
        this.preferences = new PrefsStore(context, false);
    }

    public void searchNotices(Map<String, String> params) {
        if (NetworkUtil.isConnected(context)) {
            // setValue is called on the main thread; Retrofit's enqueue callbacks on Android also
            // run there, so the callbacks can set values directly.
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Obtaining Notice List"));
            webApi.getFilterNoticeFromAdvanceSearch(params).enqueue(new Callback<SearchResponse>() {
                @Override
                public void onFailure(Call<SearchResponse> call, Throwable t) {
                    // State goes back to IDLE first in both callbacks, so the loading state ends
                    // whatever the outcome.
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    errorMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.connection_error)));
                }

                @Override
                public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    // A null body or null title throws inside the try and is reported as a server
                    // error.
                    try {
                        SearchResponse searchResult = response.body();
                        // Success is judged by comparing the reply title with the status_success
                        // string resource.
                        if (searchResult.getMsgTitle().equals(getString(R.string.status_success))) {
                            searchResults.setValue(searchResult);
                        }
                        else {
                            errorMessage.setValue(new Pair<>(searchResult.getMsgTitle(), searchResult.getMsg()));
                        }
                    } catch (Exception e) {
                        errorMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.server_error)));
                    }
                }
            });
        } else {
            this.stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
            this.errorMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.no_internet_connection)));
        }
    }

    public void fetchDashboard() {
        if (NetworkUtil.isConnected(context)) {
            this.stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Obtaining Notice List"));
            // The user code and authentication code come from stored preferences; the other three
            // arguments are fixed.
            webApi.getDashboardNoticeList("AndroidApp", "dashboardNotices",
                    preferences.getUserCode(),
                    preferences.getAuthenticationCode(),
                    "0").enqueue(new Callback<DashboardResponse>() {
                @Override
                public void onFailure(Call<DashboardResponse> call, Throwable t) {
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    errorMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.connection_error)));
                }

                @Override
                public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));

                    DashboardResponse resp = response.body();
                    // Retrofit gives a null body for unsuccessful HTTP responses, and that case is
                    // reported as a server error.
                    if (resp != null) {
                        if (resp.getMessageTitle().equals(getString(R.string.status_success))) {
                            // The saved flag changes only when the server reports that an update
                            // was sent; otherwise the stored value stays as it was.
                            if (resp.getGcmUserUpdateSent().equals("YES")) {
                                if (resp.getGcmUserSaved().equals("YES")) {
                                    preferences.setGcmUsernameSaved(true);
                                } else {
                                    preferences.setGcmUsernameSaved(false);
                                }
                            }

                            // A missing userExpired counts as expired, while a missing
                            // allowAdvancedSearch counts as not allowed. For example, "NO" gives
                            // false for both, and null gives true and false.
                            preferences.setUserExpired(resp.getUserExpired()!=null?
                                    (resp.getUserExpired().equals("YES")? true: false): true);
                            preferences.setAllowAdvancedSearch(resp.getAllowAdvancedSearch()!=null?
                                    (resp.getAllowAdvancedSearch().equals("YES")? true: false): false);
                            // With showMembershipMsg "YES" the notice-count message is stored;
                            // "NO" or a missing value stores "".
                            preferences.setMembershipMessage(resp.getShowMembershipMsg()!=null?
                                    (resp.getShowMembershipMsg().equals("YES")? resp.getNoticeCountMsg(): ""): "");
                            preferences.setProfileImage(resp.getProfileImage());
                            // Preferences are written before publishing, so observers that read
                            // PrefsStore see the new values.
                            dashboardResponse.setValue(resp);
                        } else {
                            errorMessage.setValue(new Pair<>(resp.getMessageTitle(), resp.getMessage()));
                        }
                    } else {
                        errorMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.server_error)));
                    }
                }
            });
        } else {
            // ERROR is used here rather than IDLE because no request was started.
            this.stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
            this.errorMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.no_internet_connection)));
        }
    }

    public MutableLiveData<DashboardResponse> getDashboardResponse() {
        return dashboardResponse;
    }

    public MutableLiveData<SearchResponse> getSearchResults() {
        return searchResults;
    }

    public SingleLiveEvent<Pair<String, String>> getErrorMessage() {
        return errorMessage;
    }

}
