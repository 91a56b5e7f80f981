/*
 * Binds one selectable tag in the tag-editing list and toggles its selection through the hosting
 * EditTagsActivity. A non-empty name shows its first character as a badge and the full name,
 * coloured dark primary when selected and black otherwise. A tap calls toggleTag with the row's
 * position and recolours the name from the value it returns.
 */
package app.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import app.model.TagItem;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.edittags.EditTagsActivity;

public class TagEditViewHolder extends RecyclerView.ViewHolder {

    private EditTagsActivity activity;
    private View rootView;
    private TextView tagNumberView;
    private TextView tagNameView;

    public TagEditViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        // The item view must be inflated with an EditTagsActivity context; any other context makes
        // this cast throw ClassCastException.
        activity = (EditTagsActivity) itemView.getContext();
        tagNameView = itemView.findViewById(R.id.tagName);
        tagNumberView = itemView.findViewById(R.id.tagNumber);
    }

    public void bind(TagItem ti, int position) {

        // An empty name clears the row's text and listener, so a recycled row keeps no old ones.
        if (!ti.getTagName().equals("")) {
            // The non-empty check above guarantees a first character; for example "Roads" gives
            // the badge "R".
            tagNumberView.setText(ti.getTagName().substring(0, 1));
            tagNameView.setText(ti.getTagName());
            // selected must be non-null here, because the Boolean is unboxed for the condition.
            tagNameView.setTextColor(ti.getSelected() ? ContextCompat.getColor(activity, R.color.colorPrimaryDark) : Color.BLACK);
            Log.i("tagsModelS" + position, "" + ti.getSelected());
            // The position captured at bind time is what toggleTag receives, even if the row has
            // moved since.
            rootView.setOnClickListener(v -> {
                // The colour follows toggleTag's result here, and getSelected when the row is bound.
                boolean isSelected = activity.toggleTag(position, ti);
                if (isSelected) {
                    tagNameView.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
                } else {
                    tagNameView.setTextColor(Color.BLACK);
                }
            });
        } else {
            tagNumberView.setText("");
            tagNameView.setText("");
            rootView.setOnClickListener(null);
        }

    }
}
