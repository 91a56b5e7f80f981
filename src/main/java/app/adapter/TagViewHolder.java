package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.TagItem;

import np.com.harati.tendernotice.R;

/**
 * bind sets only the two texts and attaches no listener. tagItemView is the whole item view.
 */
public class TagViewHolder extends RecyclerView.ViewHolder {

    private TextView tagNameView;
    private TextView tagCountView;
    public View tagItemView;

    public TagViewHolder(View itemView) {
        super(itemView);
        tagNameView = itemView.findViewById(R.id.tagName);
        tagCountView = itemView.findViewById(R.id.tagCount);
        tagItemView = itemView;
    }

    public void bind(TagItem t) {
        tagNameView.setText(t.getTagName());
        // The count is shown as the string it was given.
        tagCountView.setText(t.getTagCount());
    }
}
