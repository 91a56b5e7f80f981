/*
 * Asks the server to send a password reset link to an email address the user types in. The send
 * button checks the field for an empty value first and then checks its format, showing a different
 * error for each. A valid address is put into requestParams under "username" and sent to the
 * "forgotPassword" endpoint through TenderApiClient. The "msg" value of the JSON reply is shown as
 * a toast. requestParams is created once in onCreate and kept across taps.
 */
package np.com.harati.tendernotice.ui.forgotpassword;

import android.os.Bundle;
import android.util.Patterns;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.loopj.android.http.RequestParams;

import app.remote.api.TenderApiClient;

import np.com.harati.tendernotice.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity {

    private TextInputLayout emailWrapper;
    private RequestParams requestParams;
    private String email;

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Runs full screen, so the status bar is hidden.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImageView backArrow = findViewById(R.id.backArrow);

        requestParams = new RequestParams();

        emailWrapper = findViewById(R.id.emailWrapper);

        Button sendLink = findViewById(R.id.resetbtn);
        sendLink.setOnClickListener(view -> {
            // The text is not trimmed, so an address with a leading or trailing space passes this
            // check but fails the pattern below.
            if (emailWrapper.getEditText().getText().toString().isEmpty()) {
                emailWrapper.setError("User email required");
            } else if (!Patterns.EMAIL_ADDRESS.matcher(emailWrapper.getEditText().getText().toString()).matches()) {
                emailWrapper.setError("User email Invalid");
            } else {
                // email keeps the last submitted address, and the same string is sent as the
                // username parameter.
                email = emailWrapper.getEditText().getText().toString();
                requestParams.put("username", email);
                sendResetLink();
            }
        });

        backArrow.setOnClickListener(view -> onBackPressed());
    }

    private void sendResetLink() {

        // The callback given here handles a reply that carries status, headers and a JSON body.
        TenderApiClient.getInstance( this ).getWithMessage( "forgotPassword", "Sending Forget Password Link", requestParams, (statusCode, headers, response) -> {
            try {
                showResponseMessage(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void showResponseMessage(JSONObject response) throws JSONException {
        // org.json's getString throws JSONException when the "msg" key is missing.
        Toast.makeText(this, response.getString("msg"), Toast.LENGTH_LONG).show();
    }

}
