/*
 * Shows the user's dashboard notices in a RecyclerView and keeps the scroll position across
 * pauses. It supports two kinds of search: a local text filter and a server-side advanced search.
 * onViewCreated sets up the view model, starts a dashboard fetch and subscribes to three streams.
 * The dashboard reply fills the list and sets the profile image and optional ads. Search results
 * replace the adapter, and errors become toasts. noticeList and noticeAdapter are shared state:
 * filtering, reversing and getNoticeList all work from whatever the latest non-empty reply stored.
 * Methods that touch noticeAdapter need such a reply first, since the adapter is only created in
 * the observers.
 */
package np.com.harati.tendernotice.ui.main.dashboard;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.NoticeListAdapter;
import app.model.TenderSummary;
import app.base.BaseViewModelFragment;
import app.prefs.PrefsStore;
import app.ui.toast.ToastUtil;

import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.helper.CircleTransformation;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;
import np.com.harati.tendernotice.ui.main.MainActivity;

public class DashboardFragment extends BaseViewModelFragment<DashboardViewModel> implements View.OnClickListener{
    /**
     * Holds the latest notice list from a dashboard or search reply. It starts empty, so size
     * checks work before any reply arrives.
     */
    private List<Notice> noticeList = new ArrayList<>();
    /**
     * Rebuilt on every reply that carries notices; null until the first such reply.
     */
    private NoticeListAdapter noticeAdapter;
    private RecyclerView recyclerView;
    private Bundle savedRecyclerState;
    private PrefsStore preferences;
    /**
     * Given to search-result adapters in the slot where the dashboard reply passes its heading
     * message.
     */
    private String searchText = "";
    private LinearLayout emptyMessageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dash_board, container, false);

        if (getActivity() != null) {
            ((MainActivity) getActivity()).setToolbarTitle("Notice List", "Dashboard");
        }

        // Records the dashboard flag in preferences each time the view is built.
        preferences = new PrefsStore(getContext(), false);
        preferences.setDashboard(true);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so item
        // changes do not force a relayout of the list itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (((MainActivity) getActivity()).getTabLayout() != null) {
            ((MainActivity) getActivity()).getTabLayout().setVisibility(View.VISIBLE);
        }
        ((MainActivity) getActivity()).setCurrentTab("dashboard");

        emptyMessageView = view.findViewById(R.id.emptyMessage);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A new bundle is made on every call, so only the latest layout-manager state is kept for
        // onResume to restore.
        savedRecyclerState = new Bundle();
        Parcelable parcelable = recyclerView.getLayoutManager().onSaveInstanceState();
        savedRecyclerState.putParcelable("recycler_state", parcelable);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            ((MainActivity) getActivity()).setToolbarTitle("Notice List", "Dashboard");
        }

        // This stays null until onPause has run once, so the first pass keeps the default scroll
        // position.
        if (savedRecyclerState != null) {
            Parcelable recyclerState = savedRecyclerState.getParcelable("recycler_state");
            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerState);
        }

        if (getActivity() != null) {
            ((MainActivity) getActivity()).setCurrentTab("dashboard");
            // The network menu item is only touched once the activity's menu exists.
            if (((MainActivity) getActivity()).getMenu() != null) {
                ((MainActivity) getActivity()).getGrowByNetworkItem().setVisible(true);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViewModel has to run first because it provides viewModel. Observing right after the
        // fetch still catches the reply, because the callback runs later on the main thread and
        // LiveData also hands a stored value to new observers.
        super.initViewModel(view, savedInstanceState, true);
        viewModel.fetchDashboard();
        observeViewModel();
    }

    private void observeViewModel(){
        viewModel.getDashboardResponse().observe(getViewLifecycleOwner(), response -> {
            // A reply without a notice list lists none.
            this.noticeList = response.getNoticeList() != null ? response.getNoticeList() : new ArrayList<>();

            // The image is requested only for a non-empty URL. The person icon shows while loading
            // and on failure, and the picture is resized to a square dimension and then cropped to
            // a circle.
            if (response.getProfileImage() != null  && !response.getProfileImage().isEmpty()){
                RequestCreator imageRequest  = Picasso.with(getActivity())
                        .load(response.getProfileImage());
                imageRequest.placeholder(R.mipmap.ic_person_white_24dp);
                imageRequest.error(R.mipmap.ic_person_white_24dp);
                imageRequest.resizeDimen(R.dimen.profile_image_size, R.dimen.profile_image_size);
                imageRequest.transform(new CircleTransformation());
                imageRequest.into(((MainActivity) getActivity()).getProfileImageView());
            }

            // An empty list leaves the previous adapter in place and only shows the empty message.
            if (noticeList.size() > 0){
                String adTop = "", adUrlTop = "", adBottom = "", adUrlBottom = "";
                if (response.getAdTop()!=null){
                    adTop= response.getAdTop();
                    adUrlTop= response.getAdUrlTop();
                }
                if (response.getAdBottom() != null){
                    adBottom = response.getAdBottom();
                    adUrlBottom = response.getAdUrlBottom();
                }
                // ads are only shown when at least one of them is set
                TenderSummary tenderSummary =null;
                if (!adTop.isEmpty() || !adBottom.isEmpty()) {
                    tenderSummary = new TenderSummary("",
                            adTop, adBottom, adUrlTop, adUrlBottom);
                }
                // Because the list is non-empty here, response.getNoticeList() is the same object
                // as noticeList. The adapter and this fragment therefore share one list, which
                // reverseNotices relies on.
                noticeAdapter = new NoticeListAdapter(response.getNoticeList(), recyclerView,
                        response.getNoticePostDescription(),  response.getHeadingMsg(), true, tenderSummary);
                recyclerView.setAdapter(noticeAdapter);
                emptyMessageView.setVisibility(View.GONE);
            }
            else{
                emptyMessageView.setVisibility(View.VISIBLE);
            }
        });
        // Only the message half (second) of the (title, message) pair is shown.
        viewModel.getErrorMessage().observe(getViewLifecycleOwner(), (errorMsg) -> {
            ToastUtil.showToast(errorMsg.second, getContext());
        });
        viewModel.getSearchResults().observe(getViewLifecycleOwner(), response -> {
             // A missing or empty search result keeps the previous noticeList and adapter and just
             // shows the empty message.
             if (response.getNoticeList() != null && response.getNoticeList().size()>0) {
                 noticeList = response.getNoticeList();
                 emptyMessageView.setVisibility(View.GONE);
                 noticeAdapter = new NoticeListAdapter(noticeList, recyclerView
                         , response.getNoticePostDescription(), searchText, true, null);
                 recyclerView.setAdapter(noticeAdapter);
             }
            else{
                emptyMessageView.setVisibility(View.VISIBLE);
             }
        });
    }

    /**
     * Mutates the caller's map, so it must be modifiable. For example, {district=x} is sent as
     * {district=x, childTask=userDashboardAdvancedSearchNotice}, and any childTask the caller set
     * is overwritten. Results arrive through the search observer.
     */
    public void advancedSearch(Map<String, String> filterParams) {
        Log.i("dashboardParams", "" + filterParams);
        filterParams.put("childTask", "userDashboardAdvancedSearchNotice");
        viewModel.searchNotices(filterParams);
    }

    public void reverseNotices() {
        // The size check also keeps an empty list from reaching a still-null adapter. The reversal
        // works in place, so a later getNoticeList returns the reversed order.
        if (noticeList.size() > 0) {
            Collections.reverse(noticeList);
            noticeAdapter.setNotices(noticeList);
            noticeAdapter.notifyDataSetChanged();
        }
    }

    public List<Notice> getNoticeList() {
        return noticeList;
    }

    /**
     * Simply repeats the dashboard fetch; the reply goes through the dashboard observer, which
     * rebuilds the adapter.
     */
    public void refreshNotices(RequestParams requestParams) {
        viewModel.fetchDashboard();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Filtering always starts from the full noticeList, not from the previous result. Typing "ro"
     * and then "roa" therefore re-filters all notices each time, and clearing the text restores
     * the full list. noticeAdapter must already exist.
     */
    public void onSearchQueryChanged(String searchText){
        if (!searchText.isEmpty()) {
            ArrayList<Notice> filteredNotices = new ArrayList<>();
            filteredNotices.addAll(filterNotices(noticeList, searchText));
            noticeAdapter.setNotices(filteredNotices);
            recyclerView.scrollToPosition(0);
        } else {
            noticeAdapter.setNotices(noticeList);
            emptyMessageView.setVisibility(View.GONE);
        }
    }

    // case-insensitive match of the search text against the notice's text fields
    private ArrayList<Notice> filterNotices(List<Notice> networkNotices, String searchText) {
        // The empty message is hidden first and shown again at the end only when nothing matches.
        emptyMessageView.setVisibility(View.GONE);
        String textToSearch = searchText.toLowerCase();
        ArrayList<Notice> filteredNotices = new ArrayList<>();
        // Null entries are skipped. For the rest, all ten text fields must be non-null, since each
        // one is lower-cased before matching.
        for (Notice n : networkNotices) {
            if (n != null) {
                String publisher = n.getPublisher().toLowerCase();
                String publishedDate = n.getPublishedDate().toLowerCase();
                String bsPublishedDate = n.getBsPublishedDate().toLowerCase();
                String district = n.getDistrict().toLowerCase();
                String tenderType = n.getTenderType().toLowerCase();
                String tenderCategory = n.getTenderCategory().toLowerCase();
                String description = n.getDescription().toLowerCase();
                String productCategory = n.getProductCategory().toLowerCase();
                String noticeNumber = n.getNoticeNumber().toLowerCase();
                String association = n.getAssociation().toLowerCase();
                // Both sides are lower-cased, so the query "ROAD" lowers to "road" and matches a
                // description such as "Road Construction" through contains.
                if (publisher.contains(textToSearch) || publishedDate.contains(textToSearch)
                        || bsPublishedDate.contains(textToSearch) || district.contains(textToSearch)
                        || tenderType.contains(textToSearch) || tenderCategory.contains(textToSearch)
                        || productCategory.contains(textToSearch) || noticeNumber.contains(textToSearch)
                        || description.contains(textToSearch) || association.contains(textToSearch)) {
                    filteredNotices.add(n);
                }
            }
        }
        if (filteredNotices.size() <= 0) {
            emptyMessageView.setVisibility(View.VISIBLE);
        }
        return filteredNotices;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }
}
