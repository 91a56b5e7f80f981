/*
 * Shows commission figures in a list whose first row sums up the totals and whose later rows each
 * describe one partner. onCreateViewHolder picks the layout from getItemViewType, and
 * onBindViewHolder fills the holder by its class, so both rely on position 0 being the only
 * summary position. All figures arrive as strings and are joined into fixed English labels without
 * any formatting.
 */
package app.tender.client.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.tender.client.core.adapter.model.PartnerCommission;

import java.util.List;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.commissionreport.CommissionReportFragment;

/**
 * The commission report: the summary totals in the first row, then one row per partner.
 */
public class CommissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SUMMARY = 0;
    private static final int TYPE_PARTNER = 1;

    /**
     * Partner rows are offset by one from this list because the summary takes position 0.
     */
    private List<PartnerCommission> commissions;
    private CommissionReportFragment.CommissionSummary summary;

    public CommissionAdapter(List<PartnerCommission> commissions, CommissionReportFragment.CommissionSummary summary) {
        this.commissions = commissions;
        this.summary = summary;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_SUMMARY : TYPE_PARTNER;
    }

    @Override
    public int getItemCount() {
        // The extra row is the summary, so an empty list still shows one row: the totals.
        return commissions.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_SUMMARY) {
            return new SummaryViewHolder(inflater.inflate(R.layout.commission_summary, parent, false));
        }
        return new PartnerViewHolder(inflater.inflate(R.layout.commission_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatching on the holder class agrees with the view type, because only TYPE_SUMMARY
        // creates a SummaryViewHolder.
        if (holder instanceof SummaryViewHolder) {
            SummaryViewHolder summaryHolder = (SummaryViewHolder) holder;
            // String concatenation prints a null value as the word null rather than failing.
            summaryHolder.assignedView.setText("Assigned commission: Rs " + summary.getAssignedNrs() + " / USD " + summary.getAssignedUsd());
            summaryHolder.claimedView.setText("Claimed commission: Rs " + summary.getClaimedNrs() + " / USD " + summary.getClaimedUsd());
        } else {
            PartnerViewHolder partnerHolder = (PartnerViewHolder) holder;
            // Subtracting one undoes the summary offset: position 3 reads commissions.get(2).
            PartnerCommission commission = commissions.get(position - 1);
            partnerHolder.userNameView.setText(commission.getPartnerUserName());
            partnerHolder.emailView.setText(commission.getPartnerEmail());
            partnerHolder.associatedView.setText("Associated: " + commission.getPartnerAssociatedDate() + " by " + commission.getPartnerAssociatedBy());
            partnerHolder.redirectedView.setText("Redirected: " + commission.getRedirectedDate());
            partnerHolder.registeredView.setText("Registered: " + commission.getRegisteredDate());
            partnerHolder.totalPaidView.setText("Total paid: Rs " + commission.getTotalPaidNrs() + " / USD " + commission.getTotalPaidUsd());
            partnerHolder.assignedView.setText("Assigned commission: Rs " + commission.getAssignedCommissionNrs() + " / USD " + commission.getAssignedCommissionUsd());
            partnerHolder.paidView.setText("Paid commission: Rs " + commission.getPaidCommissionNrs() + " / USD " + commission.getPaidCommissionUsd());
        }
    }

    /**
     * Looks up its two TextViews once, when created, so rebinding does no view search.
     */
    static class SummaryViewHolder extends RecyclerView.ViewHolder {
        private TextView assignedView;
        private TextView claimedView;

        SummaryViewHolder(View itemView) {
            super(itemView);
            assignedView = itemView.findViewById(R.id.assignedCommission);
            claimedView = itemView.findViewById(R.id.claimedCommission);
        }
    }

    /**
     * Caches all eight partner TextViews for the same reason as the summary holder.
     */
    static class PartnerViewHolder extends RecyclerView.ViewHolder {
        private TextView userNameView;
        private TextView emailView;
        private TextView associatedView;
        private TextView redirectedView;
        private TextView registeredView;
        private TextView totalPaidView;
        private TextView assignedView;
        private TextView paidView;

        PartnerViewHolder(View itemView) {
            super(itemView);
            userNameView = itemView.findViewById(R.id.partnerUserName);
            emailView = itemView.findViewById(R.id.partnerEmail);
            associatedView = itemView.findViewById(R.id.partnerAssociated);
            redirectedView = itemView.findViewById(R.id.partnerRedirected);
            registeredView = itemView.findViewById(R.id.partnerRegistered);
            totalPaidView = itemView.findViewById(R.id.partnerTotalPaid);
            assignedView = itemView.findViewById(R.id.partnerAssignedCommission);
            paidView = itemView.findViewById(R.id.partnerPaidCommission);
        }
    }
}
