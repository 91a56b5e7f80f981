/*
 * Runs a two-step payment for a subscription package inside the main screen: the user signs in to
 * the payment service, reviews the checkout figures the server returns, then confirms or cancels.
 * Sign-in is by username and password, or by a Google or Facebook token that is obtained only
 * after the user accepts the policy dialog. Both routes end in performLogin, which posts the
 * package amounts from the fragment arguments. A successful reply goes to showCheckoutDetails,
 * which stores userCode, authenticationCode and netAmount, then swaps the login panel for the
 * transaction panel. submitPayment reads those stored values, so it must only run after a
 * successful checkout reply.
 */
package np.com.harati.tendernotice.ui.main.payment3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import app.prefs.PrefsStore;

import app.remote.api.TenderApiClient;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Objects;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWithMobaletFragment extends Fragment implements View.OnClickListener {
    /**
     * Hidden SDK button used only as a trigger: showPolicyDialog calls performClick on it once the
     * user agrees, so the visible custom Facebook button never starts a login by itself.
     */
    LoginButton facebookLoginButton;
    /**
     * Shared by the LoginButton and LoginManager registrations; onActivityResult must forward
     * every result to it, or Facebook logins never reach their callbacks.
     */
    private CallbackManager callbackManager;
    private GoogleSignInClient googleSignInClient;
    private TextInputLayout usernameLayout, passwordLayout;
    private Button loginButton;
    private View loginWrapper, transactionInfoWrapper;
    private Button confirmPaymentButton, cancelPaymentButton;
    Button googleLoginButton;
    private ImageView serviceImage;
    private TextView usernameText, amountText, discountText, netAmountText,
            serviceNameText, packageDiscountPercentageText,
            packageDiscountAmountText, mobaletDiscountPercentageText,
            mobaletDiscountAmountText;
    private LinearLayout subTotalLayout, packageDiscountLayout;
    private TextView subTotalAmountText, packageNameText, packageAmountText, descriptionText;
    private View usernameUnderline, passwordUnderline;
    private PrefsStore userSession;
    private ProgressDialog progressDialog;
    /**
     * Both stay null until showCheckoutDetails parses a successful login reply, and submitPayment
     * sends them as they stand.
     */
    private String userCode, authenticationCode;
    RequestParams requestParams = new RequestParams();
    /**
     * The base URL comes from the tendernotice.mobalet system property, with a built-in default.
     * Both request paths are appended to it, so it must end with a slash. netAmount is filled from
     * the checkout reply and becomes the amount that submitPayment charges.
     */
    private String baseUrl = System.getProperty("tendernotice.mobalet", "https://www.paybyonline.com/"), netAmount = "";

    /**
     * An empty socialPlatform means password login. performLogin and showCheckoutDetails branch on
     * it, and every failure path clears both fields, so a later password attempt is not sent as a
     * social one.
     */
    String socialToken = "", socialPlatform = "";

    /**
     * Shows the consent dialog in front of both social logins. provider "GOOGLE" starts Google
     * sign-in; any other value triggers the Facebook button. Cancelling just closes the dialog and
     * no token is requested.
     */
    private void showPolicyDialog(String provider) {
        final AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.custom_alert_dialog).create();
        dialog.setCancelable(true);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_confirm_dialog, null);
        ((AppCompatTextView) view.findViewById(R.id.txvTitle)).setText("Policy Agreement");
        AppCompatTextView agreeButton = view.findViewById(R.id.txvYes);
        AppCompatTextView cancelButton = view.findViewById(R.id.txvCancel);
        TextView messageView = view.findViewById(R.id.txvMsg);

        // Without LinkMovementMethod the clickable spans below would render but never receive
        // taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString agreementText = new SpannableString("I agree to Mobalet's terms and usage for my personal data to be processed according to Mobalet's privacy policy.");

        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.paybyonline.com/pboHome/privacy"));
                startActivity(intent);
            }
        };

        ClickableSpan termClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.paybyonline.com/pboHome/terms"));
                startActivity(intent);
            }
        };

        agreementText.setSpan(termClick, 21, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 97 to 111 covers the 14 characters of "privacy policy", ending just before the final
        // period.
        agreementText.setSpan(privacyClick, 97, 111, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageView.setText(agreementText);

        agreeButton.setText("Agree");
        agreeButton.setOnClickListener(v -> {
            // Dismissing first keeps the dialog from staying over the sign-in screen that follows.
            dialog.dismiss();
            if (provider.equals("GOOGLE")) {
                startGoogleSignIn();
            } else {
                facebookLoginButton.performClick();
            }
        });
        cancelButton.setOnClickListener(v -> dialog.dismiss());
        dialog.setView(view);
        dialog.setTitle(null);
        dialog.show();
    }

    /**
     * Second request of the flow. It sends the codes from the login reply together with the
     * package id from the arguments. It runs only from the confirm button, which
     * showCheckoutDetails wires up after a successful login.
     */
    private void submitPayment() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("userCode", userCode);
        requestParams.put("authenticationCode", authenticationCode);
        requestParams.put("secretServiceId", "YOUR_SECRET_SERVICE_ID");
        requestParams.put("username", userSession.getUsername());
        // getArguments must carry "paymentId"; a missing bundle throws here, before the progress
        // dialog is shown.
        requestParams.put("planId", getArguments().getString("paymentId"));
        // netAmount is the string taken unchanged from the checkout reply's "netAmount", not
        // recomputed on the device.
        requestParams.put("amount", netAmount);
        // make request now
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);     // 20 seconds for the timeout
        progressDialog.show();
        client.post(baseUrl + "paymentApi/apiPaymentCheckout", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                progressDialog.dismiss();
                loginButton.setText("Login");
                loginButton.setEnabled(true);
                if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    Toast.makeText(getActivity(), "Requested resource not found", Toast.LENGTH_LONG).show();
                } else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    Toast.makeText(getActivity(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "Device might not be connected to the internet", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                progressDialog.dismiss();
                try {
                    showTransactionResult(response);
                } catch (JSONException e) {
                    loginButton.setEnabled(true);
                    loginButton.setText("Login");
                    Toast.makeText(getActivity(), "Response Error, payment not completed", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps the "toPayAmount" argument to display text, e.g. "6480" gives "24 Months Package [Rs.
     * 6480]". The match is on exact strings, so "6480.00" or any unlisted amount yields an empty
     * string. A missing argument throws NullPointerException through requireNonNull.
     */
    private String getPackageDescriptionWithAmount() {
        switch (Objects.requireNonNull(getArguments().getString("toPayAmount"))) {
            case "3600":
                return "12 Months Package [Rs. 3600]";
            case "6480":
                return "24 Months Package [Rs. 6480]";
            case "14400":
                return "60 Months Package [Rs. 14400]";
            case "25200":
                return "Life Time Package [Rs. 25200]";
            default:
                return "";
        }
    }


    /**
     * Same four amounts as getPackageDescriptionWithAmount without the price suffix; both switches
     * must be kept in step when packages change.
     */
    private String getPackageName() {
        switch (Objects.requireNonNull(getArguments().getString("toPayAmount"))) {
            case "3600":
                return "12 Months Package";
            case "6480":
                return "24 Months Package";
            case "14400":
                return "60 Months Package";
            case "25200":
                return "Life Time Package";
            default:
                return "";
        }
    }


    /**
     * Shows the server's "message" twice, as a toast and in a modal dialog. Both getString calls
     * run before the dialog is built, so a reply without "message" throws before anything is
     * shown.
     */
    private void showTransactionResult(final JSONObject response) throws JSONException {
        Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Transaction Detail");
        builder.setMessage(response.getString("message"));
        // The OK button runs getActivity().getSupportFragmentManager().popBackStack() only when "success" is true; otherwise it just dismisses
        // the dialog.
        builder.setPositiveButton("OK", (dialog, which) -> {
            // The "success" flag is read only when OK is tapped, so a reply lacking it leaves the
            // dialog up with only a logged stack trace.
            try {
                if (response.getBoolean("success")) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    dialog.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        // Not cancelable, so back or an outside tap cannot close it; OK is the only exit.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Called from onActivityResult with request code 4005. getResult throws ApiException on any
     * sign-in failure. On success the ID token, which exists because onViewCreated requested one,
     * becomes the social token for performLogin.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            socialPlatform = "GMAIL";
            socialToken = account.getIdToken();
            performLogin();
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            if (e.getStatusCode() == 12501) {
                //Google sign in cancelled
                return;
            }
            Toast.makeText(getContext(), "Google login has been failed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * First request of the flow. The fields sent depend on socialPlatform: password login sends
     * the typed credentials, and social login sends the platform name and token. Both add the
     * amounts from the fragment arguments. The button is disabled until a callback re-enables it,
     * which keeps a second tap from sending a duplicate request while one is pending.
     */
    private void performLogin() {
        progressDialog.show();
        loginButton.setText("Wait..");
        loginButton.setEnabled(false);

        RequestParams requestParams = new RequestParams();
        if (socialPlatform.trim().isEmpty()) {
            requestParams.put("isSocial", false);
            requestParams.put("password", passwordLayout.getEditText().getText().toString());
            requestParams.put("username", usernameLayout.getEditText().getText().toString());
        } else {
            requestParams.put("isSocial", true);
            requestParams.put("socialPlatform", socialPlatform);
            requestParams.put("token", socialToken);
        }
        requestParams.put("secretServiceId", "YOUR_SECRET_SERVICE_ID");
        // "amount" and "thirdPartyNetAmount" both carry "toPayAmount", while
        // "thirdPartyOriginalAmount" carries the "amount" argument. For example, arguments
        // amount=4000 and toPayAmount=3600 send 3600, 4000 and 3600.
        requestParams.put("amount", getArguments().getString("toPayAmount"));
        requestParams.put("thirdPartyOriginalAmount", getArguments().getString("amount"));
        requestParams.put("thirdPartyNetAmount", getArguments().getString("toPayAmount"));

        // make request now
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);     // 20 seconds for the timeout
        client.post(baseUrl + "paymentApi/apiLogin", requestParams, new JsonHttpResponseHandler() {
            // loopj picks between the two onFailure overloads by whether the error body parses as
            // JSON. Both reset the button and the social fields and toast the same messages.
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                progressDialog.dismiss();
                loginButton.setEnabled(true);
                loginButton.setText("Login");
                socialPlatform = "";
                socialToken = "";
                if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    Toast.makeText(getActivity(), "Requested resource not found", Toast.LENGTH_LONG).show();
                } else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    Toast.makeText(getActivity(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "Device might not be connected to the internet", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                loginButton.setEnabled(true);
                progressDialog.dismiss();
                loginButton.setText("Login");
                socialPlatform = "";
                socialToken = "";
                if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    Toast.makeText(getActivity(), "Requested resource not found", Toast.LENGTH_LONG).show();
                } else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    Toast.makeText(getActivity(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "Device might not be connected to the internet", Toast.LENGTH_LONG).show();
                }
            }

            // A 2xx reply can still carry success=false; showCheckoutDetails handles that case
            // itself, and only a JSONException brings the code to the catch below.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                progressDialog.dismiss();
                try {
                    showCheckoutDetails(response);
                    Log.i("checkingResponse", "success=" + response.optBoolean("success"));
                } catch (JSONException e) {
                    loginButton.setEnabled(true);
                    loginButton.setText("Login");
                    socialPlatform = "";
                    socialToken = "";
                    // A parse error can occur after showCheckoutDetails has already swapped the
                    // panels, so the login panel is restored explicitly here.
                    loginWrapper.setVisibility(View.VISIBLE);
                    transactionInfoWrapper.setVisibility(View.INVISIBLE);
                    Toast.makeText(getActivity(), "Response Error, payment not completed", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Request code 4005 is the value onActivityResult checks to route the result to
     * handleGoogleSignInResult.
     */
    private void startGoogleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 4005);
    }

    /**
     * On success=true it fills every label of the transaction panel from "data" and stores the
     * values submitPayment needs, then switches panels and wires the confirm and cancel buttons.
     * On success=false it toasts the server message for social logins or a generic one for
     * password logins, then resets the login state. Missing keys throw JSONException to the
     * caller.
     */
    private void showCheckoutDetails(JSONObject response) throws JSONException {
        if (response.getBoolean("success")) {
            JSONObject data = response.getJSONObject("data");
            JSONObject showDiscount = data.getJSONObject("showDiscount");
            authenticationCode = data.getString("authenticationCode");
            userCode = data.getString("userCode");
            // Errors while loading the image, including a missing "serviceImage" key, are only
            // logged, so the rest of the checkout still shows.
            try {
                Picasso.with(getContext()).load(data.getString("serviceImage")).into(serviceImage);
            } catch (Exception e) {
                Log.d("PayByMobalet", "Error loading image by picasso");
            }
            serviceNameText.setText(data.getString("serviceName"));
            usernameText.setText(userSession.getUsername());
            packageNameText.setText(getPackageName());
            // The amount strings are parsed to float before formatting, so "3600" displays as the
            // resource's formatted number.
            packageAmountText.setText(getString(R.string.text_amount_in_npr, Float.parseFloat(data.getString("thirdPartyOriginalAmount"))));

            // An exact string comparison: only "0.00%" hides the subtotal and package discount
            // rows, while "0%" or "10.00%" takes the else branch.
            if (data.getString("thirdPartyDiscount").equals("0.00%")) {
                subTotalLayout.setVisibility(View.GONE);
                packageDiscountLayout.setVisibility(View.GONE);
            } else {
                subTotalLayout.setVisibility(View.VISIBLE);
                subTotalAmountText.setText(getString(R.string.text_amount_in_npr, Float.parseFloat(data.getString("purchasedValue"))));
                packageDiscountPercentageText.setText(getString(R.string.text_package_discount, data.getString("thirdPartyDiscount")));
                packageDiscountAmountText.setText(getString(R.string.text_amount_in_npr, Float.parseFloat(data.getString("thirdPartyDiscountAmount"))));
            }

            mobaletDiscountPercentageText.setText(getString(R.string.text_mobalet_discount, Float.parseFloat(showDiscount.getString("disPer"))));
            mobaletDiscountAmountText.setText(getString(R.string.text_amount_in_npr, Float.parseFloat(data.getString("amount"))));

            // These two show the raw reply strings after "NPR ", while the net amount below goes
            // through float parsing and the string resource.
            amountText.setText("NPR " + data.getString("purchasedValue"));
            discountText.setText("NPR " + data.getString("amount"));
            netAmountText.setText(getString(R.string.text_amount_in_npr, Float.parseFloat(data.getString("netAmount"))));
            descriptionText.setText(getPackageDescriptionWithAmount());
            // Stored after every label is set, so a parse failure above leaves the previous
            // netAmount in place.
            netAmount = data.getString("netAmount");

            loginWrapper.setVisibility(View.INVISIBLE);
            transactionInfoWrapper.setVisibility(View.VISIBLE);
            // Listeners are set on each successful login, replacing any earlier ones, so confirm
            // always uses the latest codes.
            confirmPaymentButton.setOnClickListener(view -> submitPayment());
            cancelPaymentButton.setOnClickListener(view -> getActivity().getSupportFragmentManager().popBackStack());
        } else {
            // A non-empty socialPlatform means this reply came from a social login.
            if (!socialPlatform.trim().isEmpty()) {
                Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "Login Failed", Toast.LENGTH_SHORT).show();
            }
            loginButton.setEnabled(true);
            loginButton.setText("Login");
            socialPlatform = "";
            socialToken = "";
        }
    }


    /**
     * Only inflates the layout; every lookup and listener is set in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pay_with_mobalet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressDialog = new ProgressDialog(getContext());
        // Not cancelable, so the user cannot dismiss it while a request is pending; each response
        // callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Processing");
        progressDialog.setMessage("Please wait ..");
        googleLoginButton = view.findViewById(R.id.btn_google_login);
        facebookLoginButton = view.findViewById(R.id.fb_login_button);
        // Empty texts together with the icon background leave the SDK button showing only the
        // Facebook icon.
        facebookLoginButton.setLoginText("");
        facebookLoginButton.setLogoutText("");
        facebookLoginButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.com_facebook_button_icon));
        facebookLoginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        facebookLoginButton.setReadPermissions(Arrays.asList("email"));
        // Started from this fragment, the login result reaches onActivityResult below.
        facebookLoginButton.setFragment(this);
        // requestIdToken is what makes account.getIdToken return a token in
        // handleGoogleSignInResult; without it the social token would be null.
        GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        gsoBuilder
                .requestIdToken(getString(R.string.clientId))
                .requestServerAuthCode(getString(R.string.clientId))
                .requestEmail();
        GoogleSignInOptions gso = gsoBuilder.build();

        googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

        TenderApiClient.getInstance(getActivity());

        loginButton = view.findViewById(R.id.loginBtn);
        loginButton.setOnClickListener(this);
        usernameLayout = view.findViewById(R.id.usernameWrapper);
        passwordLayout = view.findViewById(R.id.passwordWrapper);
        usernameUnderline = view.findViewById(R.id.vUsername);
        passwordUnderline = view.findViewById(R.id.vPassword);
        // Both underlines start hidden; the focus listeners below then show exactly one of them,
        // matching the focused field. Losing focus hides neither.
        usernameUnderline.setVisibility(View.INVISIBLE);
        passwordUnderline.setVisibility(View.INVISIBLE);
        usernameLayout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    usernameUnderline.setVisibility(View.VISIBLE);
                    passwordUnderline.setVisibility(View.INVISIBLE);
                }
            }
        });
        passwordLayout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    usernameUnderline.setVisibility(View.INVISIBLE);
                    passwordUnderline.setVisibility(View.VISIBLE);
                }
            }
        });


        loginWrapper = view.findViewById(R.id.cl_login_wrapper);
        transactionInfoWrapper = view.findViewById(R.id.cl_transaction_info_wrapper);
        confirmPaymentButton = view.findViewById(R.id.btn_confirm_payment);
        cancelPaymentButton = view.findViewById(R.id.btn_cancel_payment);
        serviceImage = view.findViewById(R.id.iv_service_image);
        usernameText = view.findViewById(R.id.tv_username);
        amountText = view.findViewById(R.id.tv_amount);
        discountText = view.findViewById(R.id.tv_discount);
        netAmountText = view.findViewById(R.id.tv_net_amount);
        serviceNameText = view.findViewById(R.id.tv_service_name);
        descriptionText = view.findViewById(R.id.tv_description);
        packageNameText = view.findViewById(R.id.tv_package_name);
        packageAmountText = view.findViewById(R.id.tv_package_amount);
        packageDiscountPercentageText = view.findViewById(R.id.tv_package_discount_percentage);
        packageDiscountAmountText = view.findViewById(R.id.tv_package_discount_amount);
        mobaletDiscountPercentageText = view.findViewById(R.id.tv_mobalet_discount_percentage);
        mobaletDiscountAmountText = view.findViewById(R.id.tv_mobalet_discount_amount);
        subTotalAmountText = view.findViewById(R.id.tv_sub_total_amount);
        subTotalLayout = view.findViewById(R.id.ll_sub_total);
        packageDiscountLayout = view.findViewById(R.id.ll_package_discount);


        // The visible Facebook button only opens the policy dialog; login starts from there.
        Button fbLoginButton = view.findViewById(R.id.btn_fb_login);
        fbLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPolicyDialog("FB");
            }
        });
        googleLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPolicyDialog("GOOGLE");
            }
        });

        // Created after the buttons but before both registerCallback calls, which need it.
        callbackManager = CallbackManager.Factory.create();

        // The button's callback and the LoginManager callback below share callbackManager, and
        // both set the Facebook token and call performLogin on success. Cancel is ignored, and
        // errors show the SDK message.
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(@NonNull FacebookException e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                socialPlatform = "FACEBOOK";
                socialToken = loginResult.getAccessToken().getToken();
                performLogin();
            }
        });


        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(@NonNull FacebookException e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                socialPlatform = "FACEBOOK";
                socialToken = loginResult.getAccessToken().getToken();
                performLogin();
            }
        });
        ((MainActivity) getActivity()).setToolbarTitle("Pay With Mobalet", "");
        // Created last, so it exists only after view setup. Its username is read only in the
        // network callbacks and in submitPayment, all of which run after this.
        userSession = new PrefsStore(getActivity(), false);
    }

    /**
     * Handles only the password login button. The username must be non-blank after trimming, but
     * the password is checked untrimmed, so a password of spaces passes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loginBtn:
                if (usernameLayout.getEditText().getText().toString().trim().isEmpty() || passwordLayout.getEditText().getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please provide valid username/password", Toast.LENGTH_SHORT).show();
                    return;
                }
                performLogin();
                break;
        }
    }

    /**
     * Every result is first passed to the Facebook callbackManager, whatever its request code.
     * Only code 4005, from startGoogleSignIn, is then parsed as a Google sign-in result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4005) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }
    }
}
