/*
 * Dialog that collects card details, turns them into a Stripe token and sends that token with the
 * payment plan to the app's server. setPaymentDetails needs to be called before the dialog is
 * first shown, because onCreate prints the amount on the pay button. Tapping Pay validates the
 * fields with Card.validateCard and requests a token with a StripeTokenCallback. That callback
 * calls submitPayment, and handleResponse reports the server's reply in a toast before dismissing
 * the dialog. progressBar is shared with the callback: it is shown when a token is requested and
 * hidden when the server replies or tokenisation fails.
 */
package np.com.harati.tendernotice.ui.main.payment3;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.prefs.PrefsStore;
import app.remote.api.TenderApiClient;

import com.loopj.android.http.RequestParams;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.android.Stripe;

import np.com.harati.tendernotice.R;

import org.json.JSONException;
import org.json.JSONObject;

public class StripePaymentDialog extends AlertDialog {

    /**
     * Package-private so that StripeTokenCallback can hide it on a token error.
     */
    ProgressBar progressBar;
    /**
     * Read from the spinner at each tap and sent as both cardType and payBy.
     */
    private String cardType;
    private String planCode;
    /**
     * Empty until setPaymentDetails runs; in that case the button reads "Pay $".
     */
    private String totalPay="";
    public StripePaymentDialog(Context context) {
        super(context);
    }


    /**
     * Only a msgTitle equal to "success" ignoring case, such as "Success", counts as paid; any
     * other title shows the failure toast. A missing msgTitle key makes getString throw
     * JSONException, so dismiss is skipped and the dialog stays open.
     */
    private void handleResponse(JSONObject res) throws JSONException {
        String msgTitle = res.getString("msgTitle");
        if(msgTitle.toLowerCase().equals("success")){
            Toast.makeText(getContext(), "Payment Successful", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(getContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
        }

        dismiss();
    }

    /**
     * Called by StripeTokenCallback once Stripe has issued a token. The token id is the only card
     * data in the request, and planCode and totalPay come from setPaymentDetails.
     */
    final void submitPayment(String paymentNote, Token token) {

        TenderApiClient apiClient = TenderApiClient.getInstance(getContext());
        PrefsStore userSession = new PrefsStore(getContext(), false);
        RequestParams params;
        params = new RequestParams();
        params.put("parentTask", "AndroidApp");
        params.put("childTask", "requestCreditDebitPaymentApp");
        params.put("userCode", userSession.getUserCode());
        params.put("authenticationCode", userSession.getAuthenticationCode());
        params.put("payPlan", planCode);
        params.put("totalPay", totalPay);
        params.put("cardType",cardType);
        params.put("paymentNote",paymentNote);
        params.put("stripeToken",token.getId());
        params.put("payBy",cardType);
        apiClient.getWithMessage("authenticateUser", "Making Payment", params, (statusCode, headers, response) -> {
            try {
                handleResponse(response);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("Exception",e+"");
            }
            progressBar.setVisibility(View.GONE);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Let the card fields take focus and bring up the keyboard
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.layout_stripe_payment);
        progressBar=findViewById(R.id.progressBarStripe);

        final Button payBtn = (Button) findViewById(R.id.payBtn);
        // Built once in onCreate, so a setPaymentDetails call after the dialog was first shown
        // does not change the button.
        String buttonText="Pay $"+totalPay;
        payBtn.setText(buttonText);
        final EditText cardNumberEdit = (EditText) findViewById(R.id.creditCardNumber);
        final EditText cvcEdit = (EditText) findViewById(R.id.cvc);
        final EditText month = (EditText) findViewById(R.id.expiration);
        final EditText year = (EditText) findViewById(R.id.expirationYear);
        final EditText paymentNote=(EditText)findViewById(R.id.paymentNote);

        final Spinner card=(Spinner)findViewById(R.id.cardType);

        payBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    String cardNumber = cardNumberEdit.getText().toString();
                    String cVC = cvcEdit.getText().toString();
                    cardType=card.getSelectedItem().toString();
                    // parseInt throws NumberFormatException on empty or non-numeric expiry text,
                    // which the catch below turns into the "Please enter date" toast.
                    int expMonth = Integer.parseInt(month.getText().toString());
                    int expYear = Integer.parseInt(year.getText().toString());
                    String note = paymentNote.getText().toString();
                    // This local card shadows the Spinner named card above; from here on, card is
                    // the Stripe Card.
                    Card card = new Card(cardNumber, expMonth,  expYear, cVC);

                    // No token is requested and the progress bar stays hidden when validation
                    // fails.
                    if (card.validateCard()) {
                        if(progressBar!=null)
                            progressBar.setVisibility(View.VISIBLE);

                        // createToken reports asynchronously to StripeTokenCallback, which
                        // captures the note as read at this tap; the key comes from the stripe_key
                        // string resource.
                        new Stripe(getContext(), getContext().getString(R.string.stripe_key
                        )).createToken(card, new StripeTokenCallback(StripePaymentDialog.this,note));

                    } else {
                        Toast.makeText(getContext(), "Invalid Card", Toast.LENGTH_LONG).show();
                    }
                } catch (NumberFormatException e1) {
                    Toast.makeText(getContext(), "Please enter date", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Both values go into the payment request unchanged, and totalPay also becomes the button text
     * when this is set before onCreate.
     */
    public void setPaymentDetails(String planCode, String totalPay) {
        this.planCode=planCode;
        this.totalPay=totalPay;
    }
}
