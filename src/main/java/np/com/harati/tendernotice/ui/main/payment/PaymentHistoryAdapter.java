/*
 * Shows a list of PaymentInfo entries in a RecyclerView, inflating payment_history_list for each
 * row and leaving the filling of each row to PaymentViewHolder.bind.
 */
package np.com.harati.tendernotice.ui.main.payment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PaymentViewHolder;
import app.model.PaymentInfo;

import java.util.ArrayList;
import java.util.List;

import np.com.harati.tendernotice.R;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentViewHolder> {
    private List<PaymentInfo> items;

    public PaymentHistoryAdapter(List<PaymentInfo> items) {{
        Log.i("mgtttt","paymentHistoryModel");
        // Copies the list, so later changes to the caller's list do not change what is shown;
        // passing a null list throws here.
        this.items = new ArrayList<>(items);
    }}


    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i("mgtttt","onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_history_list, parent, false);
        return new PaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        Log.i("mgtttt","onBindViewHolder");
        // position is always below getItemCount, so get never goes out of range.
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        // Logs the current item count each time RecyclerView asks for it.
        Log.i("mgtttt","onBindViewHolder"+items.size());
        return items.size();
    }
}
