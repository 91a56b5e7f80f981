/*
 * Binds each package to a card showing its price, duration, discount and monthly rate, and opens
 * BankInfoFragment for the chosen package when its order button is pressed. The list is held by
 * reference as given. onCreateViewHolder stores the host activity from the parent's context, and
 * the order-button listeners set in onBindViewHolder use that activity to replace the
 * content_frame fragment.
 */
package np.com.harati.tendernotice.ui.main.payment2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.BidderInfo;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.payment3.BankInfoFragment;

public class PaymentPackageAdapter extends RecyclerView.Adapter<PaymentPackageAdapter.PackageViewHolder> {


    private List<BidderInfo> packages;
    /**
     * Taken from the RecyclerView's context, which must therefore be an AppCompatActivity; it is
     * set before any row is bound, since binding follows creation.
     */
    private AppCompatActivity activity;

    public PaymentPackageAdapter(List<BidderInfo> packageList) {
        packages = packageList;
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(PackageViewHolder packageViewHolder, int position) {
        BidderInfo item = packages.get(position);
        String amountValue = "Rs " + item.getAddress();
        packageViewHolder.priceView.setText(amountValue);


        // Both values must parse as numbers, or this throws NumberFormatException. The value later
        // sent as actualPrice is struck through only when it exceeds the value sent as
        // toPayAmount; when it is equal or lower, the plain price stays.
        if(Double.parseDouble(item.getAddress()) <= Double.parseDouble(item.getEmail())) {
            packageViewHolder.durationView.setText(" " + item.getTelephone() + " Months package");
        } else {
            SpannableString spannableString = new SpannableString(amountValue);
            String amount = item.getAddress();
            // Strikes only the number, not the "Rs " prefix: for "5000", amountValue is "Rs 5000",
            // so the span runs from 3 to 7.
            int startIndexCurrency = amountValue.indexOf(item.getAddress());
            int endIndexCurrency = startIndexCurrency + amount.length();
            spannableString.setSpan(new StrikethroughSpan(), startIndexCurrency, endIndexCurrency, 0);
            packageViewHolder.priceView.setText(spannableString);
            packageViewHolder.durationView.setText(" " + item.getTelephone() + " Months package");
        }
        String discountText = item.getMobile() + "% Discount Rs. " + item.getEmail();

        packageViewHolder.discountView.setText(discountText);
        String monthlyRateText = "Monthly Rs : " + item.getAmount();
        packageViewHolder.monthlyRateView.setText(monthlyRateText);


        packageViewHolder.orderButton.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("paymentId", item.getCompany());
            bundle.putString("actualPrice", item.getAddress());
            bundle.putString("toPayAmount", item.getEmail());
            // The discount passed on is the full text shown on the card, such as "10% Discount Rs.
            // 4500", not a bare number.
            bundle.putString("discount",packageViewHolder.discountView.getText().toString());
            Fragment fragment = new BankInfoFragment();
            fragment.setArguments(bundle);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // Added to the back stack so pressing back returns from the bank details to this
            // package list.
            transaction.addToBackStack(null);
            transaction.replace(R.id.content_frame, fragment);
            transaction.commit();

        });

    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        this.activity=(AppCompatActivity) viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.payment_information_data_new, viewGroup, false);
        return new PackageViewHolder(v);
    }

    /**
     * Inner, non-static class; it only caches the card's views so binding does not look them up
     * again.
     */
    public class PackageViewHolder extends RecyclerView.ViewHolder {

        private TextView priceView;
        private Button orderButton;
        private TextView discountView;
        private TextView durationView;
        private TextView monthlyRateView;

        public PackageViewHolder(View itemView) {
            super(itemView);
            priceView = itemView.findViewById(R.id.packagePrice);
            orderButton = itemView.findViewById(R.id.orderNowBtn);
            discountView = itemView.findViewById(R.id.packageDiscount);
            durationView = itemView.findViewById(R.id.packageDuration);
            monthlyRateView = itemView.findViewById(R.id.packageMonthlyRate);
        }
    }
}
