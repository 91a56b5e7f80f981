/*
 * Collects sign-up details, validates them and hands them to RegisterViewModel for the register
 * request. A successful register reply saves the credentials and starts the view model's login.
 * The view model's success event then opens MainActivity and closes this screen. The username,
 * password and partnerCode fields are filled by validateInputs, read by submitRegistration and
 * reused by handleRegisterResponse, so validation must run before submitting.
 */
package np.com.harati.tendernotice.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

import app.base.BaseViewModelActivity;
import app.prefs.PrefsStore;
import app.ui.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.login.LoginActivity;
import np.com.harati.tendernotice.ui.main.MainActivity;

import org.json.JSONObject;

public class RegisterActivity extends BaseViewModelActivity<RegisterViewModel> {

    private String username;
    private String password;
    private String confirmPassword;
    private String partnerCode;
    private PrefsStore userSession;
    private TextInputLayout usernameLayout;
    private TextInputLayout passwordLayout;
    private TextInputLayout confirmPasswordLayout;
    private TextInputLayout partnerCodeLayout;

    /**
     * Reads the fields left by the last validateInputs call. partnerCode may be empty, because
     * validateInputs never checks it.
     */
    private void submitRegistration() {
        Map<String, String> params = new HashMap<>();
        params.put("user", username);
        params.put("password", password);
        params.put("partnerCode", partnerCode);
        params.put("invitingFrom", "Self");
        viewModel.registerUser(params);
    }

    /**
     * JSON keys are read by name, and a missing key throws JSONException, which is shown as a
     * server error. On success the credentials are saved before login(), because login() reads the
     * username and password from a PrefsStore rather than taking them as parameters.
     */
    private void handleRegisterResponse(JSONObject response) {
        try {
            if (response.getString("msgTitle").equals("Success")) {
                userSession.saveLoginCredentials(username, password, response.getString("authenticationCode"), response.getString("userCode"));
                viewModel.login();
            } else {
                Toast.makeText(RegisterActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            ToastUtil.showToast(getString(R.string.server_error), this);
        }
    }

    /**
     * getCurrentFocus() returns null when nothing has focus, and the keyboard is hidden through
     * the focused view's window token, so nothing is done in that case.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Observers use this activity as lifecycle owner, so they stop when it is destroyed. The
     * success observer ignores the posted value and only navigates.
     */
    private void observeViewModel() {
        viewModel.getRegisterResult().observe(this, this::handleRegisterResponse);
        viewModel.getErrorMessage().observe(this, message -> ToastUtil.showToast(message, this));
        viewModel.getSuccessMessage().observe(this, value -> {
            Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
            // finish() after starting MainActivity removes this screen, so pressing back there
            // does not return to registration.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
    }

    /**
     * Checks run in order and stop at the first failure, so only one field shows an error at a
     * time, and each passing field clears its earlier error. For example, password "abc" with
     * confirmation "abd" passes the first two checks and fails the match. The fields are stored
     * even when validation fails.
     */
    private boolean validateInputs() {
        username = usernameLayout.getEditText().getText().toString();
        password = passwordLayout.getEditText().getText().toString();
        partnerCode = partnerCodeLayout.getEditText().getText().toString();
        confirmPassword = confirmPasswordLayout.getEditText().getText().toString();

        if (username.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
            usernameLayout.setError("Please enter a valid email address");
            return false;
        } else {
            usernameLayout.setErrorEnabled(false);
        }

        if (password.isEmpty()) {
            passwordLayout.setError("Please enter password");
            return false;
        } else {
            passwordLayout.setErrorEnabled(false);
        }

        if (!confirmPassword.equals(password)) {
            confirmPasswordLayout.setError("Password not matched.");
            return false;
        } else {
            confirmPasswordLayout.setErrorEnabled(false);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView backArrowImage = findViewById(R.id.backArrow);
        userSession = new PrefsStore(this, false);

        usernameLayout = findViewById(R.id.usernameWrapper);
        passwordLayout = findViewById(R.id.passwordWrapper);
        partnerCodeLayout = findViewById(R.id.partnerCodeWrapper);
        confirmPasswordLayout = findViewById(R.id.confirmPasswordWrapper);
        usernameLayout.setHint("Username");
        passwordLayout.setHint("Password");
        partnerCodeLayout.setHint("Referral ID");
        confirmPasswordLayout.setHint("Confirm Your Password");

        TextView loginLink = findViewById(R.id.link_login);
        // LoginActivity is started without finishing this activity, so back returns to the
        // registration form.
        loginLink.setOnClickListener((View v) -> startActivity(new Intent(RegisterActivity.this, LoginActivity.class)));

        Button signUpButton = findViewById(R.id.signUpbtn);
        signUpButton.setOnClickListener((View v) -> {
            // The keyboard is hidden on every tap, even when validation then fails.
            hideKeyboard();
            if (validateInputs()) {
                submitRegistration();
            }
        });

        backArrowImage.setOnClickListener((View v) -> onBackPressed());

        observeViewModel();
    }
}
