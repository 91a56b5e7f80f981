/*
 * Lists payment plans, one row per BidderInfo, showing the price, the duration and a monthly rate
 * rounded up, with an order button. Pressing the button replaces the activity's content frame with
 * a PayPalPaymentFragment that receives the plan's fields as string arguments. The adapter keeps
 * the caller's list as given. It takes its Context from the parent in onCreateViewHolder, and the
 * click handler casts that Context to AppCompatActivity.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.model.BidderInfo;

import java.util.List;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.payment3.PayPalPaymentFragment;

public class PaymentPlanAdapter extends RecyclerView.Adapter<PaymentPlanAdapter.PlanViewHolder> {

    private List<BidderInfo> plans;  /* remark field of this is price in usd
                                        contact person is  pay period month
                                        company is pay plan id
                                        telephone is pay period id*/

    private Context context;
    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public PaymentPlanAdapter(List<BidderInfo> plans) {
        this.plans = plans;
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(PlanViewHolder holder, final int position) {
        BidderInfo plan = plans.get(position);
        String price = "$ "+ plan.getRemark();
        holder.priceText.setText(price);
        holder.durationText.setText(plan.getContactPerson());
        holder.discountText.setText(" USD "+plan.getRemark());
        // Rounds up: integer division, plus one when there is a remainder. For example, 100 gives
        // 8 remainder 4, so 9, while 120 gives exactly 10. parseInt throws NumberFormatException
        // for a remark that is not a whole number, such as a decimal price.
        int monthlyRate = Integer.parseInt(plan.getRemark())/12;
        int mod = Integer.parseInt(plan.getRemark())%12;
        if(mod!=0){
            monthlyRate += 1;
        }
        holder.monthlyRateText.setText("Monthly USD$ : "+monthlyRate+"");

        holder.orderNowButton.setOnClickListener(v-> {
                    Bundle args = new Bundle();
            // getCompany is sent under both "id" and "payPlan", getRemark as the USD amount and
            // getTelephone as the period.
            args.putString("id", plan.getCompany());
            args.putString("usdAmount", plan.getRemark());
            args.putString("period", plan.getTelephone());
            args.putString("payPlan", plan.getCompany());
            Fragment fragment = new PayPalPaymentFragment();
            fragment.setArguments(args);
                    // The row's context must be an AppCompatActivity. addToBackStack lets Back
                    // return to this plan list after the fragment replaces content_frame.
                    FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.content_frame, fragment);
                    transaction.commit();
                });
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Recorded here so the order button's click handler can reach the activity's fragment
        // manager.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.payment_information_data_new, parent, false);
        return new PlanViewHolder(itemView);
    }

    public class PlanViewHolder extends RecyclerView.ViewHolder {
        private TextView priceText;
        private TextView discountText;
        private TextView  durationText;
        private TextView monthlyRateText;
        private Button orderNowButton;
        public PlanViewHolder(View itemView) {
            super(itemView);
            priceText = itemView.findViewById(R.id.packagePrice);
            discountText = itemView.findViewById(R.id.packageDiscount);
            durationText = itemView.findViewById(R.id.packageDuration);
            monthlyRateText = itemView.findViewById(R.id.packageMonthlyRate);
            orderNowButton = itemView.findViewById(R.id.orderNowBtn);


        }
    }

}
