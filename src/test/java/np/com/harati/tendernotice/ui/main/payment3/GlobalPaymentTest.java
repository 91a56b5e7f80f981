/*
 * Robolectric tests for paying the USD 54, 24-month plan through PayPal or by card. `openPlan`
 * shows a `PayPalPaymentFragment` built with the plan's arguments. PayPal is driven by building
 * the `PaymentActivity` from the started intent and feeding its result back to `MainActivity`. The
 * card dialog is filled step by step to reach each check: no date, an invalid month, a token
 * error, then success.
 */
package np.com.harati.tendernotice.ui.main.payment3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.paypal.android.sdk.payments.PaymentActivity;
import com.stripe.android.Stripe;

import java.util.Calendar;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.MainActivity;
import np.com.harati.tendernotice.ui.main.payment.PaymentHistoryFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 24 months plan (USD 54) paid with PayPal or by card. */
@RunWith(RobolectricTestRunner.class)
public class GlobalPaymentTest {

    @Rule
    public AppRule app = new AppRule();

    private MainActivity main;

    @Before
    public void openPlan() {
        app.signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRule.waitUntil(() -> main.getMenu() != null);
        // The fragment reads these four string arguments for the plan id, amount, months and pay
        // plan.
        Bundle args = new Bundle();
        args.putString("id", "2");
        args.putString("usdAmount", "54");
        args.putString("period", "24");
        args.putString("payPlan", "2");
        PayPalPaymentFragment plan = new PayPalPaymentFragment();
        plan.setArguments(args);
        // `commitNow` lets the test find `paypalBtn` at once.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, plan).commitNow();
    }

    /** Clicks PayPal and hands back what the PayPal activity answers. */
    private void payWithPayPal() {
        main.findViewById(R.id.paypalBtn).performClick();
        // Takes the intent the fragment started for a result; this also removes it from the queue.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity paypal = Robolectric.buildActivity(PaymentActivity.class, request.intent).setup().get();
        // The PayPal activity's result code and intent are handed back to `MainActivity`, as if it
        // had finished and returned.
        shadowOf(main).receiveResult(request.intent, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
    }

    @Test
    public void payPalIsCancelledUnlessApprovedThenTheServerRecordsIt() {
        payWithPayPal();
        // Unless a payment is approved first, PayPal's result is treated as cancelled.
        AppRule.waitUntil(() -> "Payment Cancelled".equals(ShadowToast.getTextOfLatestToast()));

        // Only the next PayPal run returns this approved payment id.
        PaymentActivity.approveNextPayment("PAY-54");
        payWithPayPal();
        AppRule.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Payment Success", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());

        // The history shows the payment the server recorded from the approved PayPal result.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new PaymentHistoryFragment()).commitNow();
        AppRule.waitUntil(() -> AppRule.screenText(main).contains("USD 54.00\nPayPal"));
    }

    @Test
    public void cardChecksThenATokenErrorThenAPayment() {
        main.findViewById(R.id.creditCardBtn).performClick();
        // The card form is a dialog, so its views come from the dialog, not the activity.
        Dialog card = ShadowDialog.getLatestDialog();
        View pay = card.findViewById(R.id.payBtn);
        View progress = card.findViewById(R.id.progressBarStripe);
        ((EditText) card.findViewById(R.id.creditCardNumber)).setText("4242424242424242");
        ((EditText) card.findViewById(R.id.cvc)).setText("123");
        // With number and CVC but no expiry date, the check stops with "Please enter date".
        pay.performClick();
        assertEquals("Please enter date", ShadowToast.getTextOfLatestToast());

        ((EditText) card.findViewById(R.id.expiration)).setText("13");
        ((EditText) card.findViewById(R.id.expirationYear)).setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1));
        pay.performClick();
        assertEquals("Invalid Card", ShadowToast.getTextOfLatestToast());

        ((EditText) card.findViewById(R.id.expiration)).setText("12");
        // A valid card starts a token request and shows the progress bar until it answers.
        pay.performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        AppRule.waitUntil(() -> "Stripe token error".equals(ShadowToast.getTextOfLatestToast()));
        // On the token error the progress bar is hidden again.
        assertEquals(View.GONE, progress.getVisibility());

        // The next token request succeeds with this id, so the payment goes through.
        Stripe.setNextTokenId("tok_54");
        pay.performClick();
        AppRule.waitUntil(() -> "Payment Successful".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful payment the card dialog is dismissed.
        assertFalse(card.isShowing());
    }
}
