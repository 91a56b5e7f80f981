/*
 * Backs the tender notice detail screen: it fetches one notice from WebAPI and sends three kinds
 * of writes for it, an email share, a note update and a general detail update driven by a
 * caller-built query map. Every action follows the same path: check connectivity, push a LOADING
 * pair to the inherited stateLiveData, enqueue a Retrofit call, then on completion reset the state
 * and publish a (title, message) pair through statusMessage. A successful load fills noticeDetail,
 * and shareByEmail and updateNote take the notice id from it, so they depend on a load having
 * succeeded first. The user code and authentication code sent with the load, share and note
 * requests come from a PrefsStore built in the constructor.
 */
package np.com.harati.tendernotice.ui.noticedetail;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseViewModel;
import app.base.SingleLiveEvent;
import app.network.module.ApiMessage;
import app.network.module.NetworkUtil;
import app.network.module.RequestState;
import app.prefs.PrefsStore;

import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.network.service.WebAPI;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeDetailViewModel extends BaseViewModel {

    private Context context;
    private WebAPI webApi;

    /**
     * Holds the notice from the most recent successful load; a failed load or a non-success server
     * title leaves the previous value in place.
     */
    private MutableLiveData<Notice> noticeDetail = new MutableLiveData<>();

    /**
     * Pairs of (title, message) for the screen to show; the title is the server's message title or
     * the status_fail string, e.g. (status_fail, no_internet_connection) when offline.
     */
    private SingleLiveEvent<Pair<String, String>> statusMessage = new SingleLiveEvent<>();
    /**
     * Set only to the status_success string, and only when a note or detail update succeeds;
     * loading and sharing never touch it.
     */
    private SingleLiveEvent<String> updateStatus = new SingleLiveEvent<>();

    private PrefsStore session;

    public NoticeDetailViewModel(Context ctx, WebAPI api){
        super(ctx);
        this.context = ctx;
        this.webApi = api;
        session = new PrefsStore(ctx, Boolean.FALSE);
    }

    /**
     * Checks connectivity before anything else; when offline no request is made and the error goes
     * straight to both stateLiveData and statusMessage.
     */
    public void loadNoticeDetail(String noticeId) {
        if(NetworkUtil.isConnected(context)){
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Obtaining Notice Details"));

            webApi.getNoticeDetail("AndroidApp", "noticeDetails", noticeId, session.getUserCode(), session.getAuthenticationCode())
                    .enqueue(new Callback<NoticeDetailResponse>() {
                        @Override
                        public void onResponse(Call<NoticeDetailResponse> call, Response<NoticeDetailResponse> response) {
                            // The loading state is cleared for every HTTP response, before the
                            // body is examined, so the progress state ends even when the server
                            // reports an error.
                            stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));

                            NoticeDetailResponse ndResponse = response.body();
                            if(ndResponse != null){
                                // Success is decided by comparing the response's message title
                                // with the status_success string; any other title is passed to the
                                // screen with its message, and noticeDetail is left unchanged.
                                if(ndResponse.getMessageTitle().equals(getString(R.string.status_success))){
                                    noticeDetail.setValue(ndResponse.getNotice());
                                } else {
                                    statusMessage.setValue(new Pair<>(ndResponse.getMessageTitle(), ndResponse.getMessage()));
                                }
                            }else {
                                // Retrofit gives a null body when the HTTP status is not
                                // successful, among other cases, so this reports a generic server
                                // error instead of reading fields.
                                statusMessage.setValue(new Pair<>( getString(R.string.status_fail), getString(R.string.server_error)));
                            }
                        }

                        @Override
                        public void onFailure(Call<NoticeDetailResponse> call, Throwable t) {
                            // Reached when no usable response was received at all, such as on a
                            // network failure, so the state becomes ERROR rather than IDLE.
                            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
                            statusMessage.setValue(new Pair<>( getString(R.string.status_fail), getString(R.string.connection_error)));

                        }
                    });

        } else {
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
            statusMessage.setValue(new Pair<>( getString(R.string.status_fail), getString(R.string.no_internet_connection)));

        }
    }

    public MutableLiveData<Notice> getNoticeDetail() {
        return noticeDetail;
    }

    public SingleLiveEvent<String> getUpdateStatus(){
        return updateStatus;
    }

    public SingleLiveEvent<Pair<String, String>> getStatusMessage() {
        return statusMessage;
    }

    public void shareByEmail(String email){
        if(NetworkUtil.isConnected(context)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Sending Message"));

            // Precondition: noticeDetail must already hold a loaded notice, because its id is read
            // here before the request is sent.
            webApi.shareByEmail("AndroidApp", "shareEmailToFriends", email, noticeDetail.getValue().getId(), session.getUserCode(), session.getAuthenticationCode())
                    .enqueue(new Callback<ApiMessage>() {
                        @Override
                        public void onResponse(Call<ApiMessage> call, Response<ApiMessage> response) {
                            stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));

                            if(response.body() == null){
                                statusMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.server_error)));
                                return;
                            }
                            // The server's own title and message are shown whether the share
                            // succeeded or not; no other LiveData changes.
                            statusMessage.setValue(new Pair<>(response.body().getMessageTitle(), response.body().getMessage()));
                        }

                        @Override
                        public void onFailure(Call<ApiMessage> call, Throwable t) {
                            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.connection_error)));
                            statusMessage.setValue(new Pair<>( getString(R.string.status_fail), getString(R.string.connection_error)));
                        }
                    });
        } else {
            stateLiveData.setValue(new Pair<>(RequestState.ERROR, getString(R.string.no_internet_connection)));
            statusMessage.setValue(new Pair<>( getString(R.string.status_fail), getString(R.string.no_internet_connection)));

        }
    }

    /**
     * Sends the full note text as the new value of the notice's Note field, using the id of the
     * loaded notice, so a successful loadNoticeDetail must come first.
     */
    public void updateNote(String updatedNotes) {
        if(NetworkUtil.isConnected(context)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Updating Notice Details"));

            webApi.updateNoticeDetailsNote("AndroidApp", "updateNoticeDetails", "Note", noticeDetail.getValue().getId(), session.getUserCode(), session.getAuthenticationCode(), updatedNotes)
                    .enqueue(new Callback<ApiMessage>() {
                        @Override
                        public void onResponse(Call<ApiMessage> call, Response<ApiMessage> response) {
                            stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));

                            if(response.body() == null){
                                statusMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.server_error)));
                                return;
                            }
                            // updateStatus is set before statusMessage, so an active observer of
                            // the success flag runs before the message observer for the same
                            // response.
                            if(response.body().getMessageTitle().equals(getString(R.string.status_success))){
                                updateStatus.setValue(getString(R.string.status_success));
                            }
                            statusMessage.setValue(new Pair<>(response.body().getMessageTitle(), response.body().getMessage()));


                        }

                        @Override
                        public void onFailure(Call<ApiMessage> call, Throwable t) {
                            // Both this failure path and the offline path below leave the state
                            // IDLE, carrying the error text as its message, where load and share
                            // use ERROR.
                            stateLiveData.setValue(new Pair<>(RequestState.IDLE, getString(R.string.connection_error)));
                            statusMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.connection_error)));
                        }
                    });
        } else {
            stateLiveData.setValue(new Pair<>(RequestState.IDLE, getString(R.string.no_internet_connection)));
            statusMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.no_internet_connection)));
        }
    }

    /**
     * Forwards the caller's map unchanged as the request query; no action name, session codes or
     * notice id are added here, so every parameter the request carries must already be in it.
     */
    public void updateNoticeDetails(Map<String, String> queryMap){
        if(NetworkUtil.isConnected(context)) {
            stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Updating Notice Details"));

            webApi.updateNoticeDetailsTask(queryMap).enqueue(new Callback<ApiMessage>() {
                @Override
                public void onResponse(Call<ApiMessage> call, Response<ApiMessage> response) {
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));

                    if(response.body() == null){
                        statusMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.server_error)));
                        return;
                    }
                    // Same success rule as updateNote: only a status_success title raises
                    // updateStatus, and the server's pair is published either way.
                    if(response.body().getMessageTitle().equals(getString(R.string.status_success))){
                        updateStatus.setValue(getString(R.string.status_success));
                    }
                    statusMessage.setValue(new Pair<>(response.body().getMessageTitle(), response.body().getMessage()));
                }

                @Override
                public void onFailure(Call<ApiMessage> call, Throwable t) {
                    stateLiveData.setValue(new Pair<>(RequestState.IDLE, getString(R.string.connection_error)));
                    statusMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.connection_error)));

                }
            });

        } else {
            stateLiveData.setValue(new Pair<>(RequestState.IDLE, getString(R.string.no_internet_connection)));
            statusMessage.setValue(new Pair<>(getString(R.string.status_fail), getString(R.string.no_internet_connection)));
        }
    }
}
