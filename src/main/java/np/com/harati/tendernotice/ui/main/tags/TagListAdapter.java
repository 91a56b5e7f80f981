/*
 * Binds tag items into rows and opens a notice list for a tag when its row is tapped. The adapter
 * keeps its own copy of the tag list. updateTags brings that copy into line with a new list in
 * three passes: remove, insert, then move. It reports each change with an item-level notification,
 * so RecyclerView can animate the rows. The constructor's context must be a MainActivity, because
 * the click handler uses its fragment manager.
 */
package np.com.harati.tendernotice.ui.main.tags;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TagViewHolder;
import app.model.TagItem;

import java.util.ArrayList;
import java.util.List;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.MainActivity;
import np.com.harati.tendernotice.ui.main.notice.NoticeListFragment;

public class TagListAdapter extends RecyclerView.Adapter<TagViewHolder> {
    private final MainActivity activity;
    private final LayoutInflater inflater;
    private final List<TagItem> tags;

    public TagListAdapter(Context context, List<TagItem> tags) {
        activity = (MainActivity) context;
        inflater = LayoutInflater.from(context);
        // Copied so the in-place edits made by updateTags never change the caller's list.
        this.tags = new ArrayList<>(tags);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.tags_list, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        TagItem currentTagItem = tags.get(position);
        holder.bind(currentTagItem);

        // A new listener is set on each bind, so a recycled row opens the tag it now shows.
        holder.tagItemView.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putString("childTask", "userTagNoticeList");
            // The tag name comes from the item bound here and travels as a fragment argument
            // beside a fixed childTask.
            args.putString("tagName", currentTagItem.getTagName());
            FragmentTransaction fragmentTransaction;
            Fragment fragment = new NoticeListFragment();
            fragment.setArguments(args);
            fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            // Added to the back stack, so Back returns to the tag list.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            activity.setCurrentFragment(fragment);
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    private void moveItem(int fromPosition, int toPosition) {
        // Removing and then adding at the target index forms one move, reported with its old and
        // new index.
        final TagItem model = tags.remove(fromPosition);

        tags.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    private void removeItem(int position) {
        tags.remove(position);
        notifyItemRemoved(position);
    }

    private void insertItem(int position, TagItem model) {
        tags.add(position, model);
        notifyItemInserted(position);
    }

    private void insertNewItems(List<TagItem> newModels) {
        int tagItemCount = newModels.size();

        // The item's index in the new list is used as its insert position; contains relies on
        // TagItem's equals.
        for (int i = 0; i < tagItemCount; i++) {
            final TagItem model = newModels.get(i);
            if (!tags.contains(model)) {
                insertItem(i, model);
            }
        }
    }

    private void moveExistingItems(List<TagItem> newModels) {
        // Goes from the last target position to the first; example: shown [A,B], new [B,A]: at 1,
        // A is found at 0 and moved to 1, giving [B,A], and B already sits at 0.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final TagItem model = newModels.get(toPosition);
            final int fromPosition = tags.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private void removeStaleItems(List<TagItem> newModels) {
        // Runs backwards so that removing index i does not shift the indices still to be checked.
        for (int i = tags.size() - 1; i >= 0; i--) {
            final TagItem model = tags.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    // Brings the shown list in line with the new one using per-item notifications
    public void updateTags(List<TagItem> newTags) {
        // Stale items go first so the later passes see only items that stay; example: shown
        // [A,B,C], new [C,A]: B is removed giving [A,C], nothing is inserted, then A moves from 0
        // to 1, giving [C,A].
        removeStaleItems(newTags);
        insertNewItems(newTags);
        moveExistingItems(newTags);
    }
}
