/*
 * Shows the user's tags in a list, with an empty panel when there are none, and filters them by
 * name on the device. It asks TagListViewModel for the tags using the codes from the stored
 * session. An observer on the view model's tag LiveData stores each reply and builds a new
 * TagListAdapter for it. searchTags passes the matching subset to that adapter's updateTags, so
 * rows change item by item rather than through a full rebuild. The toolbar title and current tab
 * are set when the view is built and on every resume.
 */
package np.com.harati.tendernotice.ui.main.tags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseViewModelFragment;
import app.prefs.PrefsStore;
import app.ui.toast.ToastUtil;
import app.model.TagItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.MainActivity;

public class TagListFragment extends BaseViewModelFragment<TagListViewModel> {

    private TagListAdapter tagAdapter;
    private RecyclerView recyclerView;
    private PrefsStore userSession;
    private List<TagItem> tags = new ArrayList<>();
    private LinearLayout emptyMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tag_list, container, false);
        userSession = new PrefsStore(getActivity(), false);
        if(getActivity()!=null){
            ((MainActivity) getActivity()).setToolbarTitle("My Tags","Tags");
            ((MainActivity) getActivity()).setCurrentTab("mytags");
        }
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyMessage = view.findViewById(R.id.emptyMessage);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
        // The request goes out before observeViewModel runs in onViewCreated; the observer still
        // gets the tags, because LiveData hands its latest value to a newly attached observer.
        loadTags();
        return view;
    }

    private List<TagItem> filterTags(List<TagItem> tagItems, String query) {
        // Both sides are lower-cased, so case is ignored; example: "ten" matches a tag named
        // "Tender".
        query = query.toLowerCase();

        // Hidden first and shown again below only if nothing matched.
        emptyMessage.setVisibility(View.GONE);
        final List<TagItem> filteredTagItemList = new ArrayList<>();
        for (TagItem tagItem : tagItems) {
            if (tagItem==null){
                continue;
            }
            final String text = tagItem.getTagName().toLowerCase();
            if (text.contains(query)){
                filteredTagItemList.add(tagItem);
            }
        }
        if (filteredTagItemList.size()<=0){
            emptyMessage.setVisibility(View.VISIBLE);
        }
        return filteredTagItemList;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Set again on resume so returning from another screen restores this screen's title and
        // tab.
        if(getActivity()!=null){
            ((MainActivity) getActivity()).setToolbarTitle("My Tags","Tags");
            ((MainActivity) getActivity()).setCurrentTab("mytags");
        }
    }

    private void loadTags() {
        HashMap<String, String> params = new HashMap<>();
        params.put("parentTask", "AndroidApp");
        params.put("childTask", "userTagsList");
        params.put("userCode", userSession.getUserCode());
        params.put("authenticationCode", userSession.getAuthenticationCode());
        viewModel.fetchUserTags(params);
    }

    private void observeViewModel() {
        // Only the message text is shown.
        viewModel.getMessage().observe(getViewLifecycleOwner(), message -> ToastUtil.showToast(message.second,getContext()));
        viewModel.getTags().observe(getViewLifecycleOwner(), tagItems -> {
            // Keep the loaded tags as the source for searching; a reply without data lists none
            tags = tagItems != null ? tagItems : new ArrayList<>();
            if(tags.size() > 0) {
                emptyMessage.setVisibility(View.GONE);
            } else {
                emptyMessage.setVisibility(View.VISIBLE);
            }
            // The adapter copies the list, so tags stays the full set that searchTags filters.
            tagAdapter = new TagListAdapter(getActivity(), tags);
            recyclerView.setAdapter(tagAdapter);
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.initViewModel(view, savedInstanceState,true);
        observeViewModel();
    }

    public void searchTags(String query){
        // Nothing to filter until a load has made the adapter.
        if (tagAdapter == null) {
            return;
        }
        List<TagItem> filteredModelList = filterTags(tags, query);
        // updateTags edits the adapter's copy in place, which leaves the full tags list intact for
        // the next search.
        tagAdapter.updateTags(filteredModelList);
        recyclerView.scrollToPosition(0);
    }
}
