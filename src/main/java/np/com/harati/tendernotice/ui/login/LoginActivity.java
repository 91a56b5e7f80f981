/*
 * Runs the login screen, which signs a user in with an email and password, with Google, or with
 * Facebook, and hands each path to LoginViewModel. The email form passes validateInput before
 * viewModel.login gets the two strings. The Google and Facebook flows come back through
 * onActivityResult and their SDK callbacks, and both end in socialLogin, which sends a social type
 * and token as a parameter map. observeViewModel listens for the outcome: a user value opens
 * MainActivity as a fresh task and closes this screen, while a status message is shown as a toast.
 * onCreate binds the views, builds the Google client and creates callbackManager, which
 * onActivityResult relies on.
 */
package np.com.harati.tendernotice.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.base.BaseViewModelActivity;
import app.ui.toast.ToastUtil;
import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.forgotpassword.ForgetPasswordActivity;
import np.com.harati.tendernotice.ui.main.MainActivity;
import np.com.harati.tendernotice.ui.register.RegisterActivity;

public class LoginActivity extends BaseViewModelActivity<LoginViewModel> {
    /**
     * googleLoginButton and fbLoginButton are the app's own buttons; fbLoginButton passes its
     * click on to the SDK's facebookLoginButton, which runs the Facebook flow.
     */
    Button googleLoginButton;
    Button fbLoginButton;
    LoginButton facebookLoginButton;
    private TextInputLayout usernameLayout;
    private TextInputLayout passwordLayout;
    private Button signInButton;
    private TextView forgotPasswordView;
    private TextView createAccountView;
    /**
     * Indicator views under each field; both start invisible and the focus listeners in onCreate
     * show one at a time.
     */
    private View usernameIndicator;
    private View passwordIndicator;

    /**
     * Built in onCreate with an ID-token request; launchGoogleSignIn uses it to open the sign-in
     * screen.
     */
    private GoogleSignInClient googleSignInClient;
    /**
     * Receives the results forwarded from onActivityResult and hands them to the Facebook
     * callbacks registered in onCreate.
     */
    private CallbackManager callbackManager;

    /**
     * Turns the Google sign-in task into a social login of type "gmail" that sends the account's
     * ID token; getResult throws ApiException when sign-in failed, and any failure other than a
     * cancel shows a toast.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            String token = account.getIdToken();
            socialLogin("gmail", token);
        } catch (ApiException e) {
            // 12501: the user cancelled the sign-in
            if (e.getStatusCode() == 12501) {
                return;
            }
            Toast.makeText(this, "Google login has been failed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With no focused view there is no window token to use, so nothing is hidden.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Looks up every view and sets its starting look: the SDK button gets empty login and logout
     * texts, the Facebook icon as background, no compound drawables and only the email permission.
     * The hints are set in code and both indicators start invisible.
     */
    private void bindViews() {
        usernameLayout = findViewById(R.id.usernameWrapper);
        passwordLayout = findViewById(R.id.passwordWrapper);
        googleLoginButton = findViewById(R.id.btn_google_login);
        fbLoginButton = findViewById(R.id.btn_fb_login);
        facebookLoginButton = findViewById(R.id.fb_login_button);
        facebookLoginButton.setLoginText("");
        facebookLoginButton.setLogoutText("");
        facebookLoginButton.setBackground(ContextCompat.getDrawable(this, R.drawable.com_facebook_button_icon));
        facebookLoginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        facebookLoginButton.setReadPermissions(Arrays.asList("email"));

        signInButton = findViewById(R.id.signInbtn);
        forgotPasswordView = findViewById(R.id.forgetPwd);
        createAccountView = findViewById(R.id.createAccount);

        usernameIndicator = findViewById(R.id.vUsername);
        passwordIndicator = findViewById(R.id.vPassword);

        usernameLayout.setHint("Username");
        passwordLayout.setHint("Password");

        usernameIndicator.setVisibility(View.INVISIBLE);
        passwordIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Signs out of Facebook and of a default Google client, so a later sign-in with either
     * provider starts with no cached account; any exception there is swallowed so the request is
     * still sent. The server gets isSocialLogin "true" plus the token and its type, for example
     * socialType "fb" with a Facebook access token.
     */
    private void socialLogin(String type, String token) {
        //First logout from facebook
        try {
            LoginManager.getInstance().logOut();
            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build());
            mGoogleSignInClient.signOut();
        } catch (Exception ex) {
        }
        Map<String, String> params = new HashMap<>();
        params.put("isSocialLogin", "true");
        params.put("socialToken", token);
        params.put("socialType", type);
        viewModel.login(params);
    }

    /**
     * Request code 4005 must match the check in onActivityResult, which routes the result to
     * handleGoogleSignInResult.
     */
    private void launchGoogleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 4005);
    }

    /**
     * The user value is set only after a successful login; the flags clear the back stack so Back
     * from MainActivity cannot return here. The status pair holds a title and a message, and only
     * the message is shown.
     */
    private void observeViewModel() {
        viewModel.getUser().observe(this, response -> {
            //Launch Main Page
            Intent mainActivity = new Intent(this, MainActivity.class);
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainActivity);
            finish();
        });

        viewModel.getStatusMessage().observe(this, pair -> {
            ToastUtil.showToast(pair.second, this);
        });
    }

    /**
     * Checks the username against the Android email pattern and the password for emptiness,
     * setting or clearing each field's error. The password is checked only once the username
     * passes: with username "abc" the email error is set, false is returned and the password field
     * is left as it was.
     */
    private boolean validateInput() {
        String username = usernameLayout.getEditText().getText().toString();
        String password = passwordLayout.getEditText().getText().toString();

        boolean isValid = true;
        if (TextUtils.isEmpty(username) || !Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
            usernameLayout.setError("Please enter a valid email address");
            isValid = false;
        } else {
            usernameLayout.setErrorEnabled(false);
            if (TextUtils.isEmpty(password)) {
                passwordLayout.setError("Please enter password");
                isValid = false;
            } else {
                passwordLayout.setErrorEnabled(false);
            }
        }
        return isValid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to the Facebook SDK first, since its login screen also returns here;
        // the Google result is picked out by request code 4005.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4005) {
            handleGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
            Log.i("fbdetails", String.valueOf(data));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is set up before setContentView because the layout holds the SDK's
        // LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());
        setContentView(R.layout.activity_login);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        bindViews();

        // The same clientId string is used for the ID token and the server auth code;
        // handleGoogleSignInResult sends only the ID token.
        GoogleSignInOptions.Builder gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        gso.requestIdToken(getString(R.string.clientId));
        gso.requestServerAuthCode(getString(R.string.clientId)).requestEmail();

        googleSignInClient = GoogleSignIn.getClient(this, gso.build());

        // add underline forgot password TextView
        forgotPasswordView.setPaintFlags(forgotPasswordView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgotPasswordView.setOnClickListener(v -> {
            Intent forgetPasswordActivity = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
            startActivity(forgetPasswordActivity);
        });

        // add underline to Create Account TextView
        createAccountView.setPaintFlags(createAccountView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        createAccountView.setOnClickListener(v -> {
            Intent registerActivity = new Intent(LoginActivity.this, RegisterActivity.class);
            startActivity(registerActivity);
        });


        // The keyboard is hidden on every tap, even when validation fails and no request is sent.
        signInButton.setOnClickListener(v -> {
            hideKeyboard();
            if (validateInput())
                viewModel.login
                        (usernameLayout.getEditText().getText().toString(),
                                passwordLayout.getEditText().getText().toString());
        });

        // Each listener acts only on gaining focus; losing focus changes nothing, since the other
        // field's listener swaps the indicators.
        usernameLayout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    usernameIndicator.setVisibility(View.VISIBLE);
                    passwordIndicator.setVisibility(View.INVISIBLE);
                }
            }
        });

        passwordLayout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    usernameIndicator.setVisibility(View.INVISIBLE);
                    passwordIndicator.setVisibility(View.VISIBLE);
                }
            }
        });

        googleLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchGoogleSignIn();
            }
        });

        // Clicking the SDK button runs its login flow with the email permission set in bindViews.
        fbLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                facebookLoginButton.performClick();
            }
        });

        // Must exist before the callbacks below are registered and before onActivityResult
        // forwards to it.
        callbackManager = CallbackManager.Factory.create();
        // On success the access token goes to socialLogin as type "fb"; a cancel does nothing and
        // an error shows the SDK message.
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onError(FacebookException e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                Log.i("fbloginerr", e.getMessage() + "");
            }

            @Override
            public void onSuccess(LoginResult result) {
                Log.i("fbtokena", "Facebook access token received");
                Toast.makeText(getApplicationContext(), result.getAccessToken().getToken(), Toast.LENGTH_SHORT).show();
                socialLogin("fb", result.getAccessToken().getToken());
                Log.i("fbtokena", "Facebook access token received");

            }

            @Override
            public void onCancel() {
            }
        });

        // Repeats the same handling on the shared LoginManager with the same callbackManager; its
        // error toast stays longer.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onError(FacebookException e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("fbloginerr", e.getMessage() + "");
            }

            @Override
            public void onSuccess(LoginResult result) {
                Log.i("fbtokena", "Facebook access token received");
                Toast.makeText(getApplicationContext(), result.getAccessToken().getToken(), Toast.LENGTH_SHORT).show();
                socialLogin("fb", result.getAccessToken().getToken());
                Log.i("fbtokena", "Facebook access token received");
            }

            @Override
            public void onCancel() {
            }
        });


        observeViewModel();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }
}
