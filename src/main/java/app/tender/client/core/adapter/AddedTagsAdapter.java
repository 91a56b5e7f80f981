/*
 * Binds a list of TagItem values to rows inflated from layout_added_tag, passing each tag and its
 * position to the holder.
 */
package app.tender.client.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TagEditViewHolder;
import app.model.TagItem;

import java.util.ArrayList;

import np.com.harati.tendernotice.R;

/**
 * The tag grid of EditTagsActivity: shows the given list in order, one TagEditViewHolder per tag.
 */
public class AddedTagsAdapter extends RecyclerView.Adapter<TagEditViewHolder> {

    /**
     * This is the caller's list itself, not a copy; changes to it show only after the adapter is
     * notified.
     */
    private ArrayList<TagItem> tags;

    public AddedTagsAdapter(ArrayList<TagItem> tags) {
        this.tags = tags;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public void onBindViewHolder(TagEditViewHolder holder, int position) {
        holder.bind(tags.get(position), position);
    }

    @Override
    public TagEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_added_tag, parent, false);
        return new TagEditViewHolder(view);
    }
}
