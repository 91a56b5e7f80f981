/*
 * Fetches the user's tags for TagListFragment over the network and publishes them through
 * LiveData. With a connection it sets the shared state to LOADING, enqueues the call and sets IDLE
 * on any reply. A reply whose title equals status_success publishes its data; any other reply
 * becomes a title and message pair for display. Without a connection, or on a failed call, it sets
 * ERROR and sends a failure message.
 */
package np.com.harati.tendernotice.ui.main.tags;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseViewModel;
import app.base.SingleLiveEvent;
import app.network.module.NetworkUtil;
import app.network.module.RequestState;
import app.model.TagItem;

import java.util.List;
import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.network.service.WebAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TagListViewModel extends BaseViewModel {

    private WebAPI api;
    private MutableLiveData<List<TagItem>> tagsLiveData = new MutableLiveData<>();
    private SingleLiveEvent<Pair<String, String>> messageLiveData = new SingleLiveEvent<>();
    private Context context;

    public TagListViewModel(Context context, WebAPI api) {
        super(context);
        this.context = context;
        this.api = api;
    }

    public void fetchUserTags(Map<String, String> parameters) {
        if (NetworkUtil.isConnected(context)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Obtaining Tag List"));
            api.getUserTagList(parameters).enqueue(new Callback<TagListResponse>() {
                @Override
                public void onResponse(Call<TagListResponse> call, Response<TagListResponse> response) {
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
                    // The body is null for an unsuccessful HTTP status, and calling
                    // getMessageTitle on it then throws into the catch below.
                    TagListResponse tagListResponse = response.body();
                    try {
                        if (tagListResponse.getMessageTitle().equals(getString(R.string.status_success))) {
                            // The data may be null; the fragment's observer treats null as no
                            // tags.
                            tagsLiveData.setValue(tagListResponse.getData());
                        } else {
                            messageLiveData.setValue(new Pair<>(tagListResponse.getMessageTitle(), tagListResponse.getMessage()));
                        }
                    } catch (NullPointerException ex) {
                        // If the body exists but its title is null, the server's own message is
                        // shown; with no body, server_error is used.
                        messageLiveData.setValue(new Pair<>(getString(R.string.status_fail),
                                tagListResponse != null ? tagListResponse.getMessage() : getString(R.string.server_error)));
                    }
                }

                @Override
                public void onFailure(Call<TagListResponse> call, Throwable t) {
                    stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
                    messageLiveData.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.connection_error)));
                }
            });
        } else {
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
            messageLiveData.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.no_internet_connection)));
        }
    }

    public MutableLiveData<List<TagItem>> getTags() {
        return tagsLiveData;
    }

    public SingleLiveEvent<Pair<String, String>> getMessage() {
        return messageLiveData;
    }

}
