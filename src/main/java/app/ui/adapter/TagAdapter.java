/*
 * Shows each TagItem's name as one row, using the inflated row view directly as its TextView.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.TagItem;

import java.util.List;

import np.com.harati.tendernotice.R;

/**
 * A raw adapter type, so holders are plain RecyclerView.ViewHolder instances, and the cast in
 * onBindViewHolder relies on the selected_tags layout's root being a TextView.
 */
public class TagAdapter extends RecyclerView.Adapter {

    private List<TagItem> tags;

    public TagAdapter(List<TagItem> tags) {
        this.tags = tags;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // the row layout itself is the tag's TextView
        ((TextView) holder.itemView).setText(tags.get(position).getTagName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_tags, parent, false);
        return new TagViewHolder(v);
    }

    /**
     * Holds no view references, since binding works on itemView directly.
     */
    class TagViewHolder extends RecyclerView.ViewHolder{

        public TagViewHolder(View itemView) {
            super(itemView);
        }
    }

}
