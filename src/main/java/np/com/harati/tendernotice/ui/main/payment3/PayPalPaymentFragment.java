/*
 * Sells a subscription plan for a dollar amount and shows the plan details, with one button for a
 * credit card and one for PayPal. The fields are filled in a set order: onCreateView sets the plan
 * id and formatted amount, onViewCreated builds the PayPal configuration and starts the PayPal
 * service, and the click handler then uses both. A PayPal result comes back through
 * onActivityResult and goes to verifyPayment. That method reports an approved payment to the app's
 * API and shows a success dialog once the server accepts it.
 */
package np.com.harati.tendernotice.ui.main.payment3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.loopj.android.http.RequestParams;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import cz.msebera.android.httpclient.Header;

import app.prefs.PrefsStore;
import app.remote.api.TenderApiClient;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import np.com.harati.tendernotice.R;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"ValidFragment"})
public class PayPalPaymentFragment extends Fragment implements View.OnClickListener {
    // Built in onViewCreated and reused in onClick, so the PayPal service and the payment screen
    // get the same configuration.
    private PayPalConfiguration paypalConfig;
    private String environment;
    private PrefsStore authInfo;
    // Both are set in onCreateView. totalAmount always holds two decimals and is shared by the
    // card dialog, the PayPal payment and the verification request.
    private String totalAmount, planId;

    // Reads create_time, id and state from the confirmation's "response" object. It packs them
    // with the stored user codes into API parameters, and sends them only for an approved payment.
    private void verifyPayment(JSONObject jsonObject) {
        try {
            // If any of these keys is missing, a JSONException skips the rest of the method,
            // including the request and the log line.
            JSONObject jsonRes = jsonObject.getJSONObject("response");
            String created_time = jsonRes.getString("create_time");
            String id = jsonRes.getString("id");
            String state = jsonRes.getString("state");

            RequestParams params = new RequestParams();
            params.put("parentTask", "AndroidApp");
            params.put("childTask", "paypalPaymentApp");
            params.put("totalPay", totalAmount);
            params.put("paymentDate", created_time);
            params.put("paymentId", id);
            params.put("payPlan", getArguments().getString("payPlan"));
            // access token is the PayPal payment id followed by the stored token
            params.put("accessToken", id + authInfo.getPassword());
            params.put("userCode", authInfo.getUserCode());
            params.put("authenticationCode", authInfo.getAuthenticationCode());

            // Any other state sends nothing, and the user sees no message here.
            if (state.equals("approved")) {
                TenderApiClient.getInstance(getActivity()).getWithMessage("authenticateUser", "Processing Payment..",
                        params, (int statusCode, Header[] headers, JSONObject response) -> {
                                try {
                                    String message = response.getString("msgTitle");
                                    // Lowercasing first means "Success" or "SUCCESS" also counts.
                                    // Any other title leaves the screen as it is.
                                    if (message.toLowerCase().equals("success")) {
                                        // payment confirmed by the server
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setTitle("Payment Success");
                                        builder.setMessage("Payment was successful");
                                        builder.setPositiveButton("OK", null);
                                        final AlertDialog alert = builder.create();
                                        // positive button just dismisses the dialog
                                        alert.setOnShowListener(new DialogInterface.OnShowListener() {
                                            @Override
                                            public void onShow(DialogInterface dialogInterface) {
                                                // The dialog's buttons exist only once it is shown,
                                                // so the button is looked up inside onShow.
                                                Button button = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                                                button.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        alert.dismiss();
                                                    }
                                                });
                                            }
                                        });
                                        alert.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                        });
            }

            // Logs the whole confirmation with four-space indents, whether or not it was approved.
            Log.i("paymentExample", jsonObject.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // Opens the card payment dialog for the same plan and amount that the PayPal path uses.
    private void showCreditCardDialog() {
        final StripePaymentDialog dialog = new StripePaymentDialog(getActivity());
        // Resizing the window keeps the card fields visible while the keyboard is open.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setPaymentDetails(planId, totalAmount);
        dialog.show();
    }

    // Fills the plan view from the fragment's arguments "id", "usdAmount" and "period". It must
    // run before onClick, because the click handler needs totalAmount.
    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.global_fragment_pay_period, container, false);
        TextView totalAmountView = rootView.findViewById(R.id.amount);
        TextView period = rootView.findViewById(R.id.period);
        TextView appendTextView = rootView.findViewById(R.id.globalappendTextView);
        Button creditCardButton = rootView.findViewById(R.id.creditCardBtn);
        Button paypalButton = rootView.findViewById(R.id.paypalBtn);

        creditCardButton.setOnClickListener(this);
        paypalButton.setOnClickListener(this);

        appendTextView.setText(Html.fromHtml("You can deposit in our following Bank Accounts and email us at " + "<font color='blue'>support@vendor.example</font>" + "with a copy of scanned payment copy." +
                "Please allow us maximum 48 hours to verify account once you confirm us"), TextView.BufferType.SPANNABLE);


        DecimalFormat decimalFormatter = new DecimalFormat("0.00");
        planId = getArguments().getString("id");
        // Example: a usdAmount of "12.5" becomes "12.50" and shows as "$12.50". A value that is
        // not a number throws NumberFormatException when the view is created.
        totalAmount = decimalFormatter.format(Double.parseDouble(getArguments().getString("usdAmount")));
        totalAmountView.setText("$" + totalAmount);
        period.setText("for " + getArguments().getString("period") + " months");
        return rootView;
    }

    // Stops the PayPal service that onViewCreated started, so it does not keep running after the
    // fragment is gone.
    @Override
    public void onDestroy() {
        getActivity().stopService(new Intent(getActivity(), PayPalService.class));
        super.onDestroy();
    }

    // Builds the PayPal configuration and starts the SDK's background service before the user can
    // tap the PayPal button.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the configuration to the SDK's live environment rather than a sandbox one.
        environment = "live";
        authInfo = new PrefsStore(getActivity(), false);


        PayPalConfiguration config = new PayPalConfiguration()
                .environment(environment)
                .clientId(getString(R.string.paypal_client_id));
        paypalConfig = config;

        Intent intent = new Intent(getActivity(), PayPalService.class);
        // The SDK reads the configuration from this extra key. The same key is used again when the
        // payment screen is launched.
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", paypalConfig);
        getActivity().startService(intent);
    }

    // Chooses the payment path by the id of the clicked button. Clicks from any other view do
    // nothing.
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.creditCardBtn: {
                showCreditCardDialog();
                break;
            }
            case R.id.paypalBtn: {
                // Building the amount from the two-decimal string keeps it exact for the SDK, for
                // example "12.50" becomes 12.50 USD. The "sale" intent names an immediate payment.
                PayPalPayment payment = new PayPalPayment(new BigDecimal(totalAmount), "USD", "Tender Notice Subscription (" + getArguments().getString("period") + " months)", "sale");

                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                intent.putExtra("com.paypal.android.sdk.paypalConfiguration", paypalConfig);
                intent.putExtra("com.paypal.android.sdk.payment", payment);
                // Request code 0 is not checked when the result returns.
                startActivityForResult(intent, 0);
            }
            break;
        }
    }

    // Handles the PayPal screen's result by resultCode alone. RESULT_OK with a confirmation goes
    // to verifyPayment, a cancel shows a toast, and code 2 is only logged.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            PaymentConfirmation confirm =
                    data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
            // With no confirmation extra, an OK result does nothing more.
            if (confirm != null) {
                verifyPayment(confirm.toJSONObject());

            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.i("paymentExample", "The user canceled.");
            Toast.makeText(getActivity(), "Payment Cancelled", Toast.LENGTH_SHORT).show();
        } else if (resultCode == 2) {
            // invalid payment or configuration extras
            Log.i("paymentExample", "An invalid Payment or PayPalConfiguration was submitted.");
        }
    }

}
