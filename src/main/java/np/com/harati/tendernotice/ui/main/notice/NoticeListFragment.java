/*
 * Shows a list of tender notices fetched from the server for the list type named by the
 * "childTask" argument. The host can narrow that list either locally by text or through a
 * server-side advanced search. onCreateView builds the views and session and requests the list
 * through NoticeViewModel, and onViewCreated runs the base initViewModel before subscribing to the
 * notice, message and search results. Each delivered list replaces the notices field and gets a
 * new NoticeListAdapter, and searchNotices filters that field in memory. The scroll state of the
 * list is saved in onPause and reapplied in onResume.
 */
package np.com.harati.tendernotice.ui.main.notice;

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
import app.ui.adapter.NoticeListAdapter;
import app.ui.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;

public class NoticeListFragment extends BaseViewModelFragment<NoticeViewModel> implements View.OnClickListener {

    private Bundle arguments;
    private RecyclerView recyclerView;

    private NoticeListAdapter adapter;

    /**
     * Holds the last list delivered by the view model, either the fetched list or a non-empty
     * advanced-search result; local text filtering starts from it.
     */
    private List<Notice> notices=new ArrayList<>();
    private PrefsStore userSession;
    private LinearLayout emptyMessage;
    /**
     * Static, so it is shared by every instance of this fragment: whichever instance paused last
     * supplies the state that the next resumed instance restores. It stays null until the first
     * onPause.
     */
    private static Bundle savedRecyclerState = null;

    /**
     * Set from the "childTask" argument in onCreateView, and sent by loadAdvancedSearch so a
     * search stays on the same list type; empty when no arguments were given.
     */
    private String currentChildTask="";


    /**
     * Keeps each non-null notice in which any of nine text fields contains the query, ignoring
     * case by lowercasing both sides. For example, "Road" becomes "road" and matches a notice
     * whose publisher is "Roads Department". An empty query matches every non-null notice, because
     * every string contains the empty string. The empty message is hidden first and shown again
     * only when nothing matched.
     */
    private List<Notice> filterNotices(List<Notice> notices, String query) {
        String lowerCaseQuery = query.toLowerCase();
        emptyMessage.setVisibility(View.GONE);
        final List<Notice> filteredNotices = new ArrayList<>();
        for (Notice notice : notices) {
            if(notice!=null){
                final String publisher = notice.getPublisher().toLowerCase();
                final String publishedDate = notice.getPublishedDate().toLowerCase();
                final String submissionDate = notice.getSubmissionDate().toLowerCase();
                final String newspaper = notice.getNewspaper().toLowerCase();
                final String category = notice.getCategory().toLowerCase();
                final String description = notice.getDescription().toLowerCase();

                final String industry = notice.getIndustry().toLowerCase();
                final String productService = notice.getProductService().toLowerCase();
                final String daysLeft = notice.getDaysLeft().toLowerCase();
                if (publisher.contains(lowerCaseQuery)||
                        publishedDate.contains(lowerCaseQuery)||
                        submissionDate.contains(lowerCaseQuery)||
                        newspaper.contains(lowerCaseQuery)||
                        category.contains(lowerCaseQuery)||
                        industry.contains(lowerCaseQuery)||
                        productService.contains(lowerCaseQuery)||
                        daysLeft.contains(lowerCaseQuery)||
                        description.contains(lowerCaseQuery)) {
                    filteredNotices.add(notice);
                }
            }

        }
        if(filteredNotices.size()<=0){
            emptyMessage.setVisibility(View.VISIBLE);
        }
        return filteredNotices;
    }

    /**
     * Builds the parameters for the server's notice list call: childTask selects the list type,
     * and only "userTagNoticeList" also carries the tagName argument. userSession must exist
     * already, which onCreateView ensures by creating it before calling this. The result comes
     * back through the getNotices or getMessage observers.
     */
    private void fetchNotices(String type) {

        Map<String, String> params = new HashMap<String, String>();
        if(type.equals("userTagNoticeList"))
            params.put("tagName", arguments.getString("tagName"));
        params.put("parentTask", "AndroidApp");
        params.put("childTask", type);
        params.put("userCode", userSession.getUserCode());
        params.put("authenticationCode", userSession.getAuthenticationCode());

        viewModel.fetchNoticeList(params);
    }

    @Override
    public void onClick(View v) {

    }

    private void observeViewModel() {
        // Every list from the server rebuilds the adapter and switches between showing the list
        // and showing the empty message.
        viewModel.getNotices().observe(this.getViewLifecycleOwner(), (notices) -> {
            // A reply without a notice list lists none.
            this.notices = notices != null ? notices : new ArrayList<>();
            if (this.notices.size()>0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyMessage.setVisibility(View.GONE);
            }
            else {
                recyclerView.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
            }

            adapter = new NoticeListAdapter(this.notices, this.recyclerView, "","",false,null);
            recyclerView.setAdapter(adapter);
        });

        // Only the second element of the pair, the message text, is shown; the title is dropped.
        viewModel.getMessage().observe(this.getViewLifecycleOwner(), (message) -> ToastUtil.showToast(message.second, this.getContext()));

        // A search result replaces notices only when it has at least one entry; an empty or
        // missing list shows the empty message but leaves the previous list and adapter in place.
        // After a non-empty result, later searchNotices calls filter within these search results,
        // not within the originally fetched list.
        viewModel.getFilteredNotices().observe(this.getViewLifecycleOwner(), searchResponse -> {
            if(searchResponse.getNoticeList() != null && searchResponse.getNoticeList().size()>0){
                this.notices=searchResponse.getNoticeList();
                emptyMessage.setVisibility(View.GONE);
                adapter = new NoticeListAdapter(this.notices, this.recyclerView, "","",false,null);
                recyclerView.setAdapter(adapter);
            }else {
                emptyMessage.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_recycle_view_notice, container, false);
        userSession = new PrefsStore(getActivity(), false);
        userSession.setDashboard(false);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyMessage=rootView.findViewById(R.id.emptyMessage);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // adapter is a field, so it is non-null here only when this fragment instance already
        // received a list before its view was rebuilt.
        if (adapter!=null)
            adapter.notifyDataSetChanged();
        // Without arguments nothing is requested and currentChildTask stays empty.
        arguments = getArguments();
        if (arguments != null) {
            Log.i("childTask",arguments.getString("childTask"));
            currentChildTask=arguments.getString("childTask");
            fetchNotices(arguments.getString("childTask"));
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The layout manager state goes into the static bundle and is reapplied in onResume.
        savedRecyclerState = new Bundle();
        // getLayoutManager() is non-null here because onCreateView sets a LinearLayoutManager
        // before the fragment can pause.
        Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
        savedRecyclerState.putParcelable("recycler_state", listState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (savedRecyclerState != null) {
            Parcelable listState = savedRecyclerState.getParcelable("recycler_state");
            recyclerView.getLayoutManager().onRestoreInstanceState(listState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view model has to be set up before observeViewModel subscribes to it, so these two
        // calls must stay in this order.
        super.initViewModel(view,savedInstanceState,true);
        observeViewModel();
    }



    /**
     * Adds the current childTask, and a tag list's tagName, so the search stays within the list
     * this screen shows. The caller's map is modified in place, and "from" is only logged.
     */
    public void loadAdvancedSearch(Map<String, String> searchParams, String from) {
        Log.i("dashboardParams",""+searchParams);
        Log.i("from",""+from);
        Log.i("currentPage",""+currentChildTask);
        // Overwrites any childTask the caller already put in the map; the results arrive through
        // the getFilteredNotices observer.
        searchParams.put("childTask",currentChildTask);
        if(currentChildTask.equals("userTagNoticeList"))
            searchParams.put("tagName", arguments.getString("tagName"));
        viewModel.searchNotices(searchParams);

    }

    public List<Notice> getNotices(){
        return notices;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Filters the last server list rather than the previous filter result, so each query starts
     * fresh. adapter is null until a list has been delivered, and until then nothing is filtered.
     */
    public void searchNotices(String query){
        if (adapter == null) {
            return;
        }
        List<Notice> filteredNoticeList = filterNotices(notices, query);
        adapter.updateNotices(filteredNoticeList);
        // Jumps back to the top so the first match is visible after each query.
        recyclerView.scrollToPosition(0);

    }
}
