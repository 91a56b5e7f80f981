/*
 * Reserves room below each row but the last and paints a line in the divider colour into that gap.
 */
package np.com.harati.tendernotice.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import np.com.harati.tendernotice.R;

/**
 * Draws a thin line between consecutive rows.
 */
public class LineDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int lineHeight;

    public LineDividerItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.line_divider));
        // One density-scaled pixel, and never thinner than one: density 2.75 rounds to 3, while
        // 0.4 rounds to 0 and is raised to 1.
        lineHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only rows before the last adapter item get the bottom offset, so the list does not end
        // with an empty strip.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, lineHeight);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Stops one short of the child count, so no line is drawn under the last attached child.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // Adding translationY keeps the line with its row while an animation is moving the
            // row.
            float top = child.getBottom() + child.getTranslationY();
            canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + lineHeight, paint);
        }
    }
}
