/*
 * Shows notices in a RecyclerView with a header row at adapter position 0, notice rows, and up to
 * two image ad rows at positions 6 and 17 when the TenderSummary passed in carries them. The
 * constructor copies the list. For a LinearLayoutManager it also opens a PrefsStore and adds a
 * scroll listener that calls the load-more callback near the end of the list. updateNotices
 * reconciles the list in place with remove, insert and move notifications, while setNotices swaps
 * the whole list. The header content depends on whether PrefsStore reports a signed-in user, and
 * notice rows map adapter positions back to list indexes by subtracting the header and any ad rows
 * above them.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import app.callback.LoadMoreCallback;
import app.adapter.NoticeViewHolder;
import app.model.TenderSummary;
import app.prefs.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;
import np.com.harati.tendernotice.ui.login.LoginActivity;
import np.com.harati.tendernotice.ui.register.RegisterActivity;
import np.com.harati.tendernotice.ui.webview.WebViewActivity;

public class NoticeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // view types
    private static final int VIEW_ITEM = 1;
    /**
     * Row types returned by getItemViewType. onCreateViewHolder inflates a different layout and
     * holder for each one.
     */
    private static final int VIEW_AD = 2;

    /**
     * Set once the scroll listener has fired the load-more callback. While it stays true, later
     * scroll events do not fire the callback again.
     */
    private boolean isLoading;
    /**
     * The last values the scroll listener read from the layout manager.
     */
    private int totalItemCount, lastVisiblePosition;


    // header row with the load-more progress bar
    private static final int VIEW_PROG = 0;

    /**
     * The constructor copies the given list, but setNotices stores the caller's list itself.
     */
    private List<Notice> notices;
    private final String heading, expiryText;
    /**
     * When true, a signed-in user's header shows the total-notice, expiry-date and heading lines.
     */
    private final Boolean showExpiry;

    /**
     * Created only when the RecyclerView has a LinearLayoutManager; otherwise it stays null.
     */
    private PrefsStore session;


    private RecyclerView recyclerView;
    private LoadMoreCallback loadMoreListener;
    private Context context;
    /**
     * Supplies the ad rows. getId and getStatus give the row-6 ad's image and link, and getTitle
     * and getDeadline give the row-17 ad's image and link.
     */
    private TenderSummary adInfo;


    public NoticeListAdapter(List<Notice> notices, RecyclerView recyclerView, String heading, String expiryText, Boolean showExpiry, TenderSummary adInfo) {
        this.notices = new ArrayList<>(notices);
        this.heading = heading;
        this.expiryText = expiryText;
        this.showExpiry = showExpiry;
        this.recyclerView = recyclerView;
        this.adInfo = adInfo;

        // The PrefsStore and the scroll listener are set up only for a linear layout, because the
        // listener relies on findLastVisibleItemPosition.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            this.session = new PrefsStore(recyclerView.getContext(), false);
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            totalItemCount = linearLayoutManager
                                    .getItemCount();
                            lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

                            // Example: with 23 rows and the last visible row at position 18, 23 <=
                            // 23, so the callback runs; with the last visible row at 17, 23 > 22
                            // and nothing happens.
                            if (!isLoading
                                    && totalItemCount <= (lastVisiblePosition + 5)) {
                                if (loadMoreListener != null) {
                                    loadMoreListener.run();
                                }
                                isLoading = true;
                            }
                        }
                    });
        }
    }


    private void insertNotice(int pos, Notice notice) {
        notices.add(pos, notice);
        // List index pos sits at adapter position pos + 1, behind the header row. moveItem and
        // removeItem shift their notify calls in the same way.
        notifyItemInserted(pos + 1);
    }

    private void moveItem(int fromPos, int toPos) {
        Notice notice = notices.remove(fromPos);
        notices.add(toPos, notice);
        notifyItemMoved(fromPos + 1, toPos + 1);
    }

    private void removeItem(int pos) {
        notices.remove(pos);
        notifyItemRemoved(pos + 1);
    }

    /**
     * The three passes must run in this order. Removing first leaves only notices that newNotices
     * still has. Insertion then puts each new notice at its index in newNotices, and the final
     * pass moves the rest into the same order. Matching goes through Notice.equals via contains
     * and indexOf, so among duplicate equal notices only the first copy is found.
     */
    public void updateNotices(List<Notice> newNotices) {

        // Remove items that are no longer present
        removeMissingNotices(newNotices);

        // Add new items
        addNewNotices(newNotices);
        // Move existing items to the correct position
        moveExistingNotices(newNotices);
    }

    private void removeMissingNotices(List<Notice> newNotices) {
        // Walks from the end so that removing index i leaves the indexes still to be checked
        // unchanged.
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (!newNotices.contains(notices.get(i))) {
                removeItem(i);
            }
        }
    }

    private void addNewNotices(List<Notice> newNotices) {
        for (int i = 0, count = newNotices.size(); i < count; i++) {
            Notice notice = newNotices.get(i);
            if (!notices.contains(notice)) {
                insertNotice(i, notice);
            }
        }
    }

    /**
     * Example: the list [A,B,C] and new list [C,A,D] become [A,C] after removal and [A,C,D] after
     * insertion. This loop then leaves D at index 2 and moves A from 0 to 1, giving [C,A,D].
     */
    private void moveExistingNotices(List<Notice> newNotices) {
        for (int toPosition = newNotices.size() - 1; toPosition >= 0; toPosition--) {
            Notice notice = newNotices.get(toPosition);
            int fromPosition = notices.indexOf(notice);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Replaces the list without copying, and notifyDataSetChanged rebinds every row instead of
     * animating individual changes.
     */
    public void setNotices(List<Notice> notices) {
        this.notices = notices;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        if (adInfo != null) {
            // header row, plus the top ad's row once there are 5 notices
            int extraRows = notices.size() >= 5 && getItemViewType(6) == VIEW_AD ? 2 : 1;
            // By the equals contract, equals(null) is false for any non-null value, so this never
            // changes extraRows.
            if (adInfo.getId().equals(null)) {
                extraRows = 0;
            }
            // Example with both ads set: 20 notices give 23 rows and 10 notices give 12. A row at
            // position 17 exists only once there are at least 16 notices.
            if (!adInfo.getTitle().isEmpty() && notices.size() > 15) {
                extraRows++;
            }
            return notices.size() + extraRows;
        }
        // Without ad data, only the header row is added to the notice count.
        return notices.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so the header takes precedence over both ad checks.
        if (isLoadMorePosition(position)) {
            return VIEW_PROG;
        } else if (position==6 && adInfo!=null && !adInfo.getId().isEmpty()) {
            return VIEW_AD;
        } else if (position==17 && adInfo!=null && !adInfo.getTitle().isEmpty()) {
            return VIEW_AD;
        }
        return VIEW_ITEM;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Built up for the header. notAllowMsg holds the membership message or the signed-out
        // prompt, and web_mode holds the link line.
        String notAllowMsg = "", web_mode = "";
        Log.i("position ", position + "");


        // Any exception while binding is logged below, and the views it did not reach are left as
        // they were.
        try {
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).progressBar.setIndeterminate(true);
                if (this.session != null) {
                    if (this.session.getMembershipMessage().length() > 0) {
                        notAllowMsg = notAllowMsg + this.session.getMembershipMessage();
                    }
                    if (!this.session.isUserLoggedIn()) {
                        // For a signed-out user, this prompt replaces any membership message
                        // gathered above.
                        notAllowMsg = "There are only 5 records displayed here. You can view complete details of Tenders and Notices of today's or any other date by Sign in now. If you are not yet registered, Please Register now.";
                        web_mode = "You can also view in WEB MODE";
                        this.recyclerView.setBackgroundResource(R.color.off_white);
                    }

                }
                // Signed-in users get the optional summary lines and the membership message
                // rendered as HTML. Signed-out users get the prompt with clickable links instead.
                if (this.session.isUserLoggedIn()) {
                    Log.i("msg", this.expiryText);
                    if (this.showExpiry.booleanValue()) {

                        ((HeaderViewHolder) holder).headingText.setVisibility(View.VISIBLE);
                        ((HeaderViewHolder) holder).totalNoticeText.setVisibility(View.VISIBLE);
                        ((HeaderViewHolder) holder).descriptionText.setVisibility(View.VISIBLE);

                        //---- start total notices ----//
                        String totalNoticePrepend = "Total Notice ";
                        String totalNotice = totalNoticePrepend + notices.size();
                        SpannableString totalNoticeSpanString = new SpannableString(totalNotice);
                        totalNoticeSpanString.setSpan
                                (new ForegroundColorSpan(Color.parseColor("#0c6092")), totalNoticePrepend.length(),
                                        totalNotice.length(),
                                        0);
                        ((HeaderViewHolder) holder).totalNoticeText.setText(totalNoticeSpanString);
                        //---- end total notices ----//

                        //---- start expiry date  ----/ /
                        String expiryDatePrepend = "Account Expiry Date ";
                        // Keeps the text after the last space of expiryText, so "valid until X"
                        // gives "X". With no space, lastIndexOf returns -1 and the whole text is
                        // kept.
                        String accountExpiryDate = expiryDatePrepend + this.expiryText.substring(this.expiryText.lastIndexOf(" ") + 1, this.expiryText.length());
                        Log.i("ExpireError", accountExpiryDate);
                        SpannableString expiryDateSpanString = new SpannableString(accountExpiryDate);
                        // Offset 19 is the final space of the 20-character prefix, so the colour
                        // covers that space and the date after it.
                        expiryDateSpanString.setSpan(new ForegroundColorSpan(Color.parseColor("#0c6092")), 19,
                                accountExpiryDate.length(),
                                0);
                        ((HeaderViewHolder) holder).headingText.setText(expiryDateSpanString);
                        Log.e("ErrorExpire", accountExpiryDate);
                        //---- end expiry date  ----//

                        //---- start heading  ----/ /
                        if (this.heading.equals("Advanced Search Result")) {
                            ((HeaderViewHolder) holder).descriptionText.setText(this.heading);
                        } else {
                            SpannableString headingSpanString = new SpannableString(this.heading);
                            // Bolds from character 17 to the end. A heading shorter than 17
                            // characters makes setSpan throw, and the catch below logs it, leaving
                            // the header partly bound.
                            headingSpanString.setSpan(new StyleSpan(Typeface.BOLD), 17, this.heading.length(), 0);
                            ((HeaderViewHolder) holder).descriptionText.setText(headingSpanString);
                        }
                        //---- end heading  ----/ /
                    }
                    if (notAllowMsg.length() > 0) {
                        ((HeaderViewHolder) holder).publishedNoticeText.setVisibility(View.VISIBLE);
                        ((HeaderViewHolder) holder).publishedNoticeText.setText(Html.fromHtml(notAllowMsg));
                    } else {
                        ((HeaderViewHolder) holder).publishedNoticeText.setVisibility(View.GONE);
                    }
                } else {
                    SpannableString publishedNoticeSpanString = new SpannableString(notAllowMsg);
                    SpannableString spanWebMode = new SpannableString(web_mode);
                    // Each clickable span covers exactly its phrase: 7 characters for "Sign in",
                    // 12 for "Register now" and 8 for "WEB MODE". Each link opens its activity
                    // from the PrefsStore's context.
                    publishedNoticeSpanString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            session.getContext().startActivity(new Intent(session.getContext(), LoginActivity.class));
                        }
                    }, notAllowMsg.indexOf("Sign in"), notAllowMsg.indexOf("Sign in") +7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    publishedNoticeSpanString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Log.d("main", "link clicked");
                            session.getContext().startActivity(new Intent(session.getContext(), RegisterActivity.class));
                        }
                    }, notAllowMsg.indexOf("Register now"), notAllowMsg.indexOf("Register now") +12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spanWebMode.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            session.getContext().startActivity(new Intent(session.getContext(), WebViewActivity.class));
                        }
                    }, web_mode.indexOf("WEB MODE"), web_mode.indexOf("WEB MODE") +8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ((HeaderViewHolder) holder).publishedNoticeText.setText(publishedNoticeSpanString);
                    ((HeaderViewHolder) holder).publishedNoticeText.setMovementMethod(LinkMovementMethod.getInstance());
                    ((HeaderViewHolder) holder).webModeText.setVisibility(View.VISIBLE);
                    ((HeaderViewHolder) holder).webModeText.setText(spanWebMode);
                    ((HeaderViewHolder) holder).webModeText.setMovementMethod(LinkMovementMethod.getInstance());
                }

            }else if(holder instanceof AdViewHolder) {

                AdViewHolder adViewHolder = (AdViewHolder)holder;
                 // The image URL comes from adInfo.getId, and the page opened in WebViewActivity
                 // comes from adInfo.getStatus, passed as the urlToLoad extra.
                 if (position == 6 && !adInfo.getId().isEmpty()){
                    Picasso.with(context)
                            .load(adInfo.getId())
                            .into(adViewHolder.adImage);
                    String redirectTo = adInfo.getStatus();
                    adViewHolder.adImage.setOnClickListener(view -> {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("urlToLoad", redirectTo);
                        context.startActivity(intent);
                    });
                } else if (position == 17 && !adInfo.getTitle().isEmpty()) {
                     // The position-17 ad uses getTitle for the image and getDeadline for the
                     // link, in the same way.
                     Picasso.with(context)
                             .load(adInfo.getTitle())
                             .into(adViewHolder.adImage);
                     String redirectTo = adInfo.getDeadline();
                     adViewHolder.adImage.setOnClickListener(view -> {
                         Intent intent = new Intent(context, WebViewActivity.class);
                         intent.putExtra("urlToLoad", redirectTo);
                         context.startActivity(intent);
                     });
                 }
            }
            else {
                // Any other holder is a notice row, because onCreateViewHolder creates
                // NoticeViewHolder for every type that is neither the header nor an ad.
                NoticeViewHolder noticeHolder = (NoticeViewHolder) holder;
                Log.i("===>", "onBindViewHolder: NoticeViewHolder list size " + notices.size());

                // Signed-out users still see the rows, but without the linked-notice link.
                if (!session.isUserLoggedIn()) {
                    noticeHolder.hideLinkedNotice();
                }
                // Notice index: the row less the header and the ad rows above it.
                noticeHolder.bind(notices, position - 1 - (position > 6 && getItemViewType(6) == VIEW_AD ? 1 : 0) - (position > 17 && getItemViewType(17) == VIEW_AD ? 1 : 0));

            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for ad binding, which needs it both for Picasso and for starting WebViewActivity.
        context = parent.getContext();
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_PROG) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.load_more_progressbar_item, parent, false);

            vh = new HeaderViewHolder(v);
        } else if (viewType == VIEW_AD){
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.notice_list_ad_row, parent, false);
            vh = new AdViewHolder(v);
        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.dashboard_notices_list, parent, false);
            vh = new NoticeViewHolder(v);
        }
        return vh;
    }


    /**
     * Only position 0 qualifies. That row holds the header texts along with an indeterminate
     * progress bar.
     */
    private boolean isLoadMorePosition(int position) {
        return position == 0;
    }
    /**
     * Holds only the ad image. Its click handler is set on every bind, so a recycled ad row opens
     * the current ad's link.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
        private ImageView adImage;
        AdViewHolder(final View itemView) {
            super(itemView);
            adImage = itemView.findViewById(R.id.adImage);
        }
    }

    /**
     * Holds the header's progress bar and five text views, which onBindViewHolder shows, hides or
     * fills depending on sign-in state.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        TextView publishedNoticeText;
        TextView webModeText;
        TextView descriptionText;
        TextView headingText;
        TextView totalNoticeText;

        HeaderViewHolder(final View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
            publishedNoticeText = itemView.findViewById(R.id.totalPublishedNotice);
            webModeText = itemView.findViewById(R.id.webview);
            descriptionText = itemView.findViewById(R.id.noticePostDescription);
            headingText = itemView.findViewById(R.id.headingMsg);
            totalNoticeText = itemView.findViewById(R.id.totalNotice);

        }
    }
}
