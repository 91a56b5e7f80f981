// Stand-in for the PayPal Android SDK's com.paypal.android.sdk.payments.PaymentActivity. It answers
// unpaid: it finishes at once with RESULT_CANCELED, unless a test has called approveNextPayment;
// then that one start finishes with RESULT_OK and an approved PaymentConfirmation in the extra
// EXTRA_RESULT_CONFIRMATION.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";

    private static String approvedPaymentId;

    // Test hook: the next PaymentActivity approves a payment with this id.
    public static void approveNextPayment(String paymentId) {
        approvedPaymentId = paymentId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (approvedPaymentId == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_CONFIRMATION, new PaymentConfirmation(approvedPaymentId)));
            approvedPaymentId = null;
        }
        finish();
    }
}
