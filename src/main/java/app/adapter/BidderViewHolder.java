/*
 * Binds one bidder to a list row: it fills the text views, shows the won marker unless the status
 * is "Lost", and wires the edit and delete icons back to the hosting OtherBiddersFragment. The
 * constructor looks up every view once. bind runs on each use of the row and replaces both click
 * listeners, so they refer to the bidder bound most recently. Deletion passes through a YES/CANCEL
 * confirmation before the fragment's submitBidder is called with the bidder's id.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.biddingdetails.bidders.Bidder;
import np.com.harati.tendernotice.ui.biddingdetails.bidders.OtherBiddersFragment;

public class BidderViewHolder extends RecyclerView.ViewHolder {

    /**
     * Receives the edit and delete actions; the holder shows no result of them itself.
     */
    private final OtherBiddersFragment bidderListener;
    private final Context context;
    private final TextView companyNameView;
    private final TextView contactPersonView;
    private final TextView addressView;
    private final AppCompatImageView wonTenderView;
    private final TextView telephoneView;
    private final TextView mobileView;
    private final TextView emailView;
    private final TextView amountView;
    private final TextView remarkView;
    private final ImageView editButton;
    private final ImageView deleteButton;

    public BidderViewHolder(View itemView, OtherBiddersFragment listener) {
        super(itemView);
        // The item view's context is kept because both dialogs are built from it.
        context = itemView.getContext();
        bidderListener = listener;
        companyNameView = itemView.findViewById(R.id.companyName);
        contactPersonView = itemView.findViewById(R.id.contactPerson);
        addressView = itemView.findViewById(R.id.address);
        wonTenderView = itemView.findViewById(R.id.wonTender);
        telephoneView = itemView.findViewById(R.id.telephone);
        mobileView = itemView.findViewById(R.id.mobile);
        emailView = itemView.findViewById(R.id.email);
        amountView = itemView.findViewById(R.id.amount);
        remarkView = itemView.findViewById(R.id.remark);
        editButton = itemView.findViewById(R.id.editBidder);
        deleteButton = itemView.findViewById(R.id.deleteBidder);
    }

    public void bind(Bidder bidder) {
        // Edit opens the fragment's dialog prefilled with this bidder, with "editBidder" as the
        // action key and "Update" as the button label.
        editButton.setOnClickListener(view -> bidderListener.showBidderDialog(context, "Updating Bidder", bidder, "Update", "editBidder"));
        deleteButton.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Null listeners here, with real ones attached in the show listener, because getButton
            // returns the buttons only once the dialog is showing.
            builder.setPositiveButton("YES", null);
            builder.setNegativeButton("CANCEL", null);
            final AlertDialog dialog = builder.create();
            dialog.setMessage("Do you want to delete bidder information ?");
            dialog.setTitle("Confirmation");
            dialog.setOnShowListener(dialogInterface -> {
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(v -> {
                    // Setting the button's own listener replaces the dialog's automatic dismiss,
                    // so the dialog is closed here before deletion is requested by the bidder's
                    // id.
                    dialog.dismiss();
                    bidderListener.submitBidder("deleteBidder",bidder.getId(),"Deleting Bidder Info");
                });
                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setOnClickListener(v -> {
                    dialog.dismiss();
                });
            });
            dialog.show();
        });
        companyNameView.setText(bidder.getName());
        contactPersonView.setText(bidder.getContactPerson());
        // Telephone, mobile, email, amount, address and remark are parsed as HTML, while name and
        // contact person are set as plain text.
        telephoneView.setText(Html.fromHtml(bidder.getTelephone()));
        mobileView.setText(Html.fromHtml(bidder.getMobile()));
        emailView.setText(Html.fromHtml(bidder.getEmail()));
        amountView.setText(Html.fromHtml(bidder.getAmount()));
        addressView.setText(Html.fromHtml(bidder.getAddress()));
        // Only the exact string "Lost" hides the marker; any other status, including an empty one,
        // shows it. Both branches set visibility, so a recycled row never keeps the previous
        // bidder's marker.
        if (bidder.getWonStatus().equals("Lost")) {
            wonTenderView.setVisibility(View.GONE);
        } else {
            wonTenderView.setVisibility(View.VISIBLE);
        }

        remarkView.setText(Html.fromHtml(bidder.getRemark()));
    }
}
