/*
 * Feeds a fixed list of bidders to a RecyclerView, one row per bidder. Each row is inflated from
 * the other-bidders row layout and filled by the view holder's bind. The holder also gets the
 * owning fragment, so row actions can call back into it.
 */
package np.com.harati.tendernotice.ui.biddingdetails.bidders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BidderViewHolder;

import java.util.ArrayList;
import java.util.List;

import np.com.harati.tendernotice.R;

public class BidderAdapter extends RecyclerView.Adapter<BidderViewHolder> {

    private List<Bidder> bidders;
    private OtherBiddersFragment listener;

    public BidderAdapter(List<Bidder> bidders, OtherBiddersFragment fragment) {
        // The list is copied, so later changes to the caller's list do not reach the adapter; a
        // new list needs a new adapter.
        this.bidders = new ArrayList<>(bidders);
        listener = fragment;
    }

    @Override
    public int getItemCount() {
        return bidders.size();
    }

    @Override
    public void onBindViewHolder(BidderViewHolder holder, int position) {
        Bidder bidder = bidders.get(position);
        holder.bind(bidder);
    }

    @Override
    public BidderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_list_of_other_bidders, parent, false);

        return new BidderViewHolder(view, listener);
    }
}
