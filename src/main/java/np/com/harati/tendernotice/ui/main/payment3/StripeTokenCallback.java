/*
 * Receives the result of Stripe tokenisation for a StripePaymentDialog, and on success passes the
 * token and the note on to submitPayment.
 */
package np.com.harati.tendernotice.ui.main.payment3;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.stripe.android.TokenCallback;
import com.stripe.android.model.Token;

class StripeTokenCallback implements TokenCallback {

    final StripePaymentDialog paymentDialog;

    /**
     * Captured when Pay was tapped, so later edits to the note field do not change what is sent.
     */
    final String paymentNote;

    StripeTokenCallback(StripePaymentDialog paymentDialog, String paymentNote) {
        this.paymentDialog = paymentDialog;
        this.paymentNote = paymentNote;
    }

    @Override
    public void onError(Exception error) {
        // No payment request is sent: the progress bar stops and a toast tells why.
        paymentDialog.progressBar.setVisibility(View.GONE);
        Toast.makeText(paymentDialog.getContext(), "Stripe token error", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Token token) {
        Log.d("stripetoken", token.toString());
        paymentDialog.submitPayment(paymentNote, token);
    }
}
