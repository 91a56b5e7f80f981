/*
 * Shows one tender notice in a list row and opens its detail screen on tap. bind stores the notice
 * taken from the list and sets publisher, description, dates, the participated and won markers, an
 * optional note and an optional linked-notice link. The stored notice is what both the row click
 * and the link click later send. A row tap picks the logged-in or not-logged-in detail activity
 * from PrefsStore at click time, while the link always opens NoticeDetailActivity with the linked
 * notice's id. hideLinkedNotice takes effect only for binds that run after it.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PrefsStore;

import java.util.List;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;
import np.com.harati.tendernotice.ui.noticedetail.NoticeDetailActivity;
import np.com.harati.tendernotice.ui.notloggedinnoticedetail.NotLoggedNoticeDetailsActivity;

public class NoticeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Set by bind; both click handlers send whichever notice was bound last.
     */
    private Notice notice;
    private final TextView providerView;
    private final TextView descriptionView;
    private final TextView publishDateView;
    private final TextView remainingDaysView;
    private final AppCompatImageView wonTenderView;
    private final AppCompatImageView participatedView;
    private final TextView noteView;
    /**
     * Only hides the linked-notice link. Row clicks still open details.
     */
    private boolean linkedNoticeHidden = false;
    private final TextView linkedNoticeView;

    public NoticeViewHolder(View itemView) {
        super(itemView);
        CardView cardView = itemView.findViewById(R.id.cardView);
        providerView = itemView.findViewById(R.id.provider);
        descriptionView = itemView.findViewById(R.id.description);
        publishDateView = itemView.findViewById(R.id.publishDate);
        remainingDaysView = itemView.findViewById(R.id.remainingDays);
        wonTenderView = itemView.findViewById(R.id.wonTenderNotify);
        participatedView = itemView.findViewById(R.id.participatedTenderNotify);
        noteView = itemView.findViewById(R.id.note);
        linkedNoticeView = itemView.findViewById(R.id.linkedNotice);
        // The whole row is the click target, handled by onClick below.
        itemView.setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    public void bind(List<Notice> notices, int index) {
        // The adapter gives the index, which skips the header and ad rows above this one.
        notice = notices.get(index);
        providerView.setText(notice.getPublisher());
        descriptionView.setText(notice.getDescription());
        publishDateView.setText(notice.getPublishedDate());
        remainingDaysView.setText(notice.getDaysLeft());
        // Only the exact text "Expired" turns the badge orange; any other days-left text uses the
        // primary colour.
        if (notice.getDaysLeft().equals("Expired")) {
            remainingDaysView.setBackgroundResource(R.color.dark_orange);
        } else {
            remainingDaysView.setBackgroundResource(R.color.colorPrimary);
        }
        // The won marker shows only when the notice is both participated and won; a notice marked
        // won but not participated shows neither marker.
        if (notice.isParticipated()) {
            participatedView.setVisibility(View.VISIBLE);
            if (notice.isWon()) {
                wonTenderView.setVisibility(View.VISIBLE);
            } else {
                wonTenderView.setVisibility(View.GONE);
            }
        } else {
            wonTenderView.setVisibility(View.GONE);
            participatedView.setVisibility(View.GONE);
        }
        // Empty notes make the note INVISIBLE rather than GONE, so the row still reserves its
        // space.
        if (notice.getNotes().length() > 0) {
            noteView.setVisibility(View.VISIBLE);
            noteView.setText("Note: " + notice.getNotes());
        } else {
            noteView.setVisibility(View.INVISIBLE);
        }
        // The link shows only if the notice has a non-empty linked id and hideLinkedNotice has not
        // been called; nothing in this class clears that flag again.
        if (!notice.getLinkedNotice().isEmpty() && !linkedNoticeHidden) {
            linkedNoticeView.setVisibility(View.VISIBLE);
        } else {
            linkedNoticeView.setVisibility(View.GONE);
        }
        // The listener reads the notice field when clicked and sends it with the linked id as
        // NoticeId; FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing detail screen in
        // the task instead of stacking another.
        linkedNoticeView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), NoticeDetailActivity.class);
            intent.putExtra("NoticeDetails", notice);
            intent.putExtra("NoticeId", notice.getLinkedNotice());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            v.getContext().startActivity(intent);
        });
    }

    /**
     * Affects the next bind only; a link already showing stays until the row is rebound.
     */
    public void hideLinkedNotice() {
        linkedNoticeHidden = true;
    }

    @Override
    public void onClick(View view) {
        Log.i("recyclerViewListClicked", "" + getLayoutPosition());
        Context context = view.getContext();
        // Login state is read on each tap, so logging in or out after binding changes the target
        // without a rebind. Both branches send the same extras and differ only in the activity
        // started.
        PrefsStore prefStore = new PrefsStore(context, false);
        boolean userLoggedIn = prefStore.isUserLoggedIn();
        if (userLoggedIn) {
            Intent intent = new Intent(context, NoticeDetailActivity.class);
            intent.putExtra("NoticeDetails", notice);
            intent.putExtra("NoticeId", notice.getId());
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, NotLoggedNoticeDetailsActivity.class);
            intent.putExtra("NoticeDetails", notice);
            intent.putExtra("NoticeId", notice.getId());
            context.startActivity(intent);
        }
    }
}
