/*
 * Shows the user's notices that have notes in a list, with an empty-state panel when there are
 * none. onViewCreated sets up the view model, attaches observers and sends one request using the
 * codes from the stored session. Each reply replaces the notices field and installs a fresh
 * adapter. searchNotices filters that stored list on the device, while
 * loadFilteredNoticesFromParams asks the server, and its result arrives through a separate
 * observer. The scroll position is written to a static bundle on pause and read back on resume.
 */
package np.com.harati.tendernotice.ui.main.notices;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseViewModelFragment;
import app.prefs.PrefsStore;
import app.ui.toast.ToastUtil;
import app.ui.adapter.NoticeListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;
import np.com.harati.tendernotice.ui.main.MainActivity;

public class TenderWithNoticesFragment extends BaseViewModelFragment<TenderWithNoticesViewModel> implements View.OnClickListener {
    private RecyclerView recyclerView;
    private NoticeListAdapter noticeAdapter;
    private List<Notice> notices = new ArrayList<>();
    private PrefsStore userSession;
    private LinearLayout emptyMessage;
    /**
     * Static, so the saved scroll state outlives this fragment instance and is read by whichever
     * instance resumes next; it stays null until the first onPause.
     */
    private static Bundle savedState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tender_with_notices, container, false);
        // Turned off again in onDestroyView.
        setBackButtonVisible(true);
        if(getActivity()!=null){
            ((MainActivity) getActivity()).setToolbarTitle("Tender With Notices","TenderWithNotices");
            ((MainActivity) getActivity()).setCurrentTab("tenderWithNotice");
        }
        userSession = new PrefsStore(getActivity(), false);
        // The stored dashboard flag is set to false each time this view is built.
        userSession.setDashboard(false);
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyMessage = view.findViewById(R.id.emptyMessage);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
        // The adapter field survives when only the view is rebuilt, so an existing adapter is told
        // to redraw; a new one is still made when the observer fires.
        if (noticeAdapter!=null){
            noticeAdapter.notifyDataSetChanged();
        }
        if (((MainActivity) getActivity()).getTabLayout()!=null){
            ((MainActivity) getActivity()).getTabLayout().setVisibility(View.VISIBLE);
        }

        Log.i("childTask", "userParticipatedNotices");
        // The notices are loaded once, in onViewCreated, after the view model is set up.
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A new bundle on each pause replaces the previous one; the layout manager's Parcelable
        // carries the scroll position.
        savedState = new Bundle();
        Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
        savedState.putParcelable("recycler_state", listState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The up arrow is this screen's only.
        setBackButtonVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity()!=null){
            ((MainActivity) getActivity()).setCurrentTab("tenderWithNotice");
        }
        // With no pause yet the list keeps its default top position.
        if (savedState != null) {
            Parcelable listState = savedState.getParcelable("recycler_state");
            recyclerView.getLayoutManager().onRestoreInstanceState(listState);
        }
    }

    // Keeps notices where any of the text fields contains the query
    private List<Notice> filterNotices(List<Notice> notices, String query) {
        // Both the query and every field are lower-cased, so the match ignores case; an empty
        // query keeps every non-null notice, because any string contains the empty string.
        query = query.toLowerCase();

        // The panel is hidden first and shown again only if nothing matches, so each search resets
        // it.
        emptyMessage.setVisibility(View.GONE);
        final List<Notice> filteredNoticeList = new ArrayList<>();
        for (Notice model : notices) {
            // Null entries are skipped; example: query "Road" becomes "road" and keeps a notice
            // whose description reads "Road Repair Works".
            if (model!=null){
                final String publisher = model.getPublisher().toLowerCase();
                final String publishedDate = model.getPublishedDate().toLowerCase();
                final String submissionDate = model.getSubmissionDate().toLowerCase();
                final String newspaper = model.getNewspaper().toLowerCase();
                final String category = model.getCategory().toLowerCase();
                final String description = model.getDescription().toLowerCase();
                final String industry = model.getIndustry().toLowerCase();
                final String productService = model.getProductService().toLowerCase();
                final String daysLeft = model.getDaysLeft().toLowerCase();
                if (publisher.contains(query) || publishedDate.contains(query) || submissionDate.contains(query)
                        || newspaper.contains(query) || category.contains(query) || industry.contains(query)
                        || productService.contains(query) || daysLeft.contains(query) || description.contains(query)) {
                    filteredNoticeList.add(model);
                }
            }
        }
        // An empty result shows the panel but leaves the list visible, and the caller still passes
        // the empty list to the adapter.
        if (filteredNoticeList.size()<=0){
            emptyMessage.setVisibility(View.VISIBLE);
        }
        return filteredNoticeList;
    }

    public void searchNotices(String query){
        // Nothing to filter until a load has made the adapter.
        if (noticeAdapter == null) {
            return;
        }
        // Filtering always starts from the full notices field, not from the previous result, so
        // widening a query brings hidden notices back.
        List<Notice> filteredModelList = filterNotices(notices, query);
        noticeAdapter.updateNotices(filteredModelList);
        recyclerView.scrollToPosition(0);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view model must exist before observers attach and before the load is sent, so these
        // three calls keep this order.
        super.initViewModel(view, savedInstanceState,true);
        observeViewModel();
        loadNotices();
    }

    @Override
    public void onClick(View v) {

    }

    public void loadFilteredNoticesFromParams(Map<String, String> advanceSearch) {
        Log.i("dashboardParams", "" + advanceSearch);
        Log.i("from", "participatedTender");
        // The caller's map is changed in place; the reply comes back through getSearchResult.
        advanceSearch.put("childTask", "noticeWithNotes");

        viewModel.fetchFilteredNotices(advanceSearch);
    }

    /**
     * Returns the field itself: the list from the latest load or successful search.
     */
    public List<Notice> getNotices() {
        return notices;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private void loadNotices() {
        HashMap<String, String> params = new HashMap<>();
        params.put("parentTask", "AndroidApp");
        params.put("childTask", "noticeWithNotes");
        params.put("userCode", userSession.getUserCode());
        params.put("authenticationCode", userSession.getAuthenticationCode());

        // The reply arrives through getNotices, observed in observeViewModel.
        viewModel.fetchNoticesWithNotes(params);
    }

    private void observeViewModel() {
        viewModel.getNotices().observe(getViewLifecycleOwner(), noticeResponses -> {
            // A reply without a notice list lists none.
            notices = noticeResponses != null ? noticeResponses : new ArrayList<>();
            // The list and the panel are toggled together, so exactly one of them is visible.
            if(notices.size() > 0) {
                emptyMessage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyMessage.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            noticeAdapter = new NoticeListAdapter(notices, recyclerView, "", "", false, null);
            recyclerView.setAdapter(noticeAdapter);
        });

        // Only the message text, the pair's second part, is shown.
        viewModel.getMessage().observe(getViewLifecycleOwner(), message -> ToastUtil.showToast(message.second,getContext()));
        // An empty search result keeps the list on screen and shows the empty message.
        viewModel.getSearchResult().observe(getViewLifecycleOwner(), searchResponse -> {
            // A non-empty result replaces the notices field, so later local searches filter these
            // results.
            if (searchResponse.getNoticeList() != null && searchResponse.getNoticeList().size() > 0) {
                notices = searchResponse.getNoticeList();
                emptyMessage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                noticeAdapter = new NoticeListAdapter(notices, recyclerView, "", "", false, null);
                recyclerView.setAdapter(noticeAdapter);
            } else {
                emptyMessage.setVisibility(View.VISIBLE);
            }
        });
    }
}
