/*
 * Holds the six text views of one payment-history row and copies a PaymentInfo's values into them.
 * The views are found once in the constructor and bind overwrites every one, so a recycled row
 * shows nothing from its previous payment.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PaymentInfo;

import np.com.harati.tendernotice.R;

public class PaymentViewHolder extends RecyclerView.ViewHolder {

    private final TextView payDateView;
    private final TextView expireDateView;
    private final TextView payAmountView;
    private final TextView payMethodView;
    private final TextView payStatusView;
    private final TextView remarksView;

    public PaymentViewHolder(View itemView) {
        super(itemView);
        payDateView = itemView.findViewById(R.id.paydate);
        expireDateView = itemView.findViewById(R.id.expireDate);
        payAmountView = itemView.findViewById(R.id.payAmount);
        payMethodView = itemView.findViewById(R.id.payMethod);
        payStatusView = itemView.findViewById(R.id.payStatus);
        remarksView = itemView.findViewById(R.id.remarks);
    }

    /**
     * Each getter's value is shown as it is, with no formatting or fallback text.
     */
    public void bind(PaymentInfo pi) {
        payDateView.setText(pi.getPayDate());
        expireDateView.setText(pi.getExpireDate());
        payAmountView.setText(pi.getPayAmount());
        payMethodView.setText(pi.getPayMethod());
        payStatusView.setText(pi.getPayStatus());
        remarksView.setText(pi.getRemarks());
    }
}
