/*
 * Robolectric tests of LoginActivity: the e-mail and password form and its validation messages,
 * Google and Facebook sign-in through activity results, and sign-out when the server rejects a
 * session. A successful sign-in writes to PrefsStore and to the "LoginCheck" shared preferences.
 * The tests read these back and compare them with the accounts held by the rule's server,
 * including the Firebase token sent to it. The private helpers fill in and submit the form, answer
 * a pending startActivityForResult, and poll for the next started activity, because server replies
 * arrive asynchronously.
 */
package np.com.harati.tendernotice.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.RequestParams;

import app.prefs.PrefsStore;
import app.remote.api.TenderApiClient;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.forgotpassword.ForgetPasswordActivity;
import np.com.harati.tendernotice.ui.homepage.HomePageActivity;
import np.com.harati.tendernotice.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Built over the same app context the activity writes to, so the test reads exactly what the
     * sign-in saved.
     */
    private final PrefsStore prefs = new PrefsStore(AppRule.context(), false);

    @Test
    public void passwordSignInStoresTheLoginAndOpensMain() {
        LoginActivity login = signIn("member@tender.example", "member123");
        assertEquals(MainActivity.class.getName(), next(login));

        // seededUser is the account whose e-mail and password were typed in, so its codes must
        // equal the stored ones.
        Accounts.User member = app.server.accounts().seededUser();
        assertEquals(member.authenticationCode(), prefs.getAuthenticationCode());
        assertEquals(member.userCode(), prefs.getUserCode());
        assertEquals("member@tender.example", prefs.getUsername());
        SharedPreferences flags = AppRule.context().getSharedPreferences("LoginCheck", 0);
        // Both flags must be true. The false defaults make a missing key fail the assertion.
        assertTrue(flags.getBoolean("isEmailVerified", false) && flags.getBoolean("gcmUsernameSaved", false));
        // The Firebase token the app obtained must have been sent to the server and stored on the
        // member.
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), member.fcmToken());
    }

    @Test
    public void formChecksAndRefusedSignIn() {
        // An address without '@' is refused by the form itself, before any request is made.
        LoginActivity login = signIn("member.tender.example", "member123");
        assertEquals("Please enter a valid email address", error(login, R.id.usernameWrapper));
        // The same activity is reused, so each check reads the error on the field it targets.
        signIn(login, "member@tender.example", "");
        assertEquals("Please enter password", error(login, R.id.passwordWrapper));

        // This form is valid, so it reaches the server. The refusal comes back as a toast, which
        // is polled for because the reply is asynchronous.
        signIn(login, "member@tender.example", "wrong");
        AppRule.waitUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs.isUserLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void googleTokenSignsInThroughTheServer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The click starts an activity for a result. answer checks request code 4005 and returns
        // the idToken extra as the sign-in result.
        login.findViewById(R.id.btn_google_login).performClick();
        // The server maps this token to the seeded member, as the authentication code assertion
        // below shows.
        answer(login, 4005, Activity.RESULT_OK, new Intent().putExtra("idToken", "member@tender.example"));
        assertEquals(MainActivity.class.getName(), next(login));
        assertEquals(app.server.accounts().seededUser().authenticationCode(), prefs.getAuthenticationCode());
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, app.server.accounts().seededUser().fcmToken());
        // The token is checked in both places: on the server account and in local prefs.
        assertEquals(token, prefs.getFcmRegistrationToken());
        // With a signed-in member stored, HomePageActivity forwards straight to MainActivity.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(home));
    }

    @Test
    public void facebookTokenSignsInThroughTheServer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_fb_login).performClick();
        answer(login, 64206, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb123"));
        assertEquals(MainActivity.class.getName(), next(login));
        assertEquals(app.server.accounts().user("fb123@fb.social.example").userCode(), prefs.getUserCode());
        assertEquals(prefs.getFcmRegistrationToken(), app.server.accounts().user("fb123@fb.social.example").fcmToken());
        // Without this check, an empty token on both sides would pass the equality check above.
        assertFalse(prefs.getFcmRegistrationToken().isEmpty());
    }

    /** Backing out of Google's sign-in returns no data: nothing happens, no crash. */
    @Test
    public void cancelledGoogleSignInStaysQuiet() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_google_login).performClick();
        // A cancelled result carries null data. The assertions show there is no toast and no
        // navigation.
        answer(login, 4005, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** A loopj request answered "User Authentication Failed" signs the member out. */
    @Test
    public void staleSessionIsSentToLogin() {
        Accounts.User member = app.signIn();
        // Only the authentication code is replaced, with "stale", so the server refuses the next
        // authenticated request.
        prefs.saveLoginCredentials(member.email(), member.password(), "stale", member.userCode());
        // ForgetPasswordActivity only provides the Activity that TenderApiClient.getInstance is
        // given.
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        RequestParams params = new RequestParams();
        params.put("parentTask", "AndroidApp");
        params.put("childTask", "paypalPaymentApp");
        params.put("userCode", prefs.getUserCode());
        params.put("authenticationCode", prefs.getAuthenticationCode());
        // A one-element array lets the lambda record the call, since captured locals must be
        // effectively final.
        boolean[] answered = {false};
        TenderApiClient.getInstance(screen).getWithMessage("authenticateUser", "", params, (status, headers, reply) -> answered[0] = true);

        Intent intent = nextIntent(screen);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK means the login screen replaces the whole back stack, not just
        // the current screen.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(prefs.isUserLoggedIn());
        // The callback must not run: the rejection is handled before the caller sees a reply.
        assertFalse(answered[0]);
    }

    private static LoginActivity signIn(String email, String password) {
        return signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, password);
    }

    /**
     * Types into the EditTexts inside the two TextInputLayouts and clicks sign in; it returns the
     * same activity so checks can be chained.
     */
    private static LoginActivity signIn(LoginActivity login, String email, String password) {
        ((TextInputLayout) login.findViewById(R.id.usernameWrapper)).getEditText().setText(email);
        ((TextInputLayout) login.findViewById(R.id.passwordWrapper)).getEditText().setText(password);
        login.findViewById(R.id.signInbtn).performClick();
        return login;
    }

    private static String error(Activity activity, int wrapper) {
        // String.valueOf turns a null error into the text "null", so the comparison fails plainly
        // rather than throwing.
        return String.valueOf(((TextInputLayout) activity.findViewById(wrapper)).getError());
    }

    private static void answer(Activity activity, int requestCode, int resultCode, Intent data) {
        // The for-result record holds the request code and the intent. The intent was also put on
        // the plain started list, so the next line drains it there; later next() calls then see
        // only activities started after the result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        shadowOf(activity).getNextStartedActivity();
        // receiveResult hands the original request intent, result code and data to the activity's
        // onActivityResult.
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
    }

    private static Intent nextIntent(Activity activity) {
        // peek does not consume the intent, so the poll leaves it for getNextStartedActivity.
        AppRule.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String next(Activity activity) {
        return nextIntent(activity).getComponent().getClassName();
    }
}
