/*
 * Drives RegisterActivity under Robolectric against the stub server that AppRule provides, filling
 * the four form fields and clicking sign-up through fill. A successful sign-up must open
 * MainActivity and leave in PrefsStore the server's authentication code, the typed password and
 * the push token the server recorded. Bad input must mark the field, and a taken address or a
 * stopped server must show a toast, store no sign-in and start nothing.
 */
package np.com.harati.tendernotice.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.material.textfield.TextInputLayout;

import app.prefs.PrefsStore;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void registeringSignsInWithThePushTokenAndOpensMain() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(register, "new@tender.example", "secret1", "secret1", "TN1001");
        // The request runs after the click, so the test waits until a start is queued; peek leaves
        // it queued for the get on the next line.
        AppRule.waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        Accounts.User user = app.server.accounts().user("new@tender.example");
        PrefsStore prefs = new PrefsStore(register, false);
        assertEquals(user.authenticationCode(), prefs.getAuthenticationCode());
        assertEquals("secret1", prefs.getPassword());
        // Checked first because the server keeps "" until a sign-in sends a token, and two empty
        // strings would also pass the next comparison.
        assertFalse(user.fcmToken().isEmpty());
        assertEquals(user.fcmToken(), prefs.getFcmRegistrationToken());
    }

    @Test
    public void formChecksAndRefusedRegistration() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // One activity serves every step, and these three checks are read right after the click
        // with no wait, so the form is checked before any request is made.
        fill(register, "new.tender.example", "secret1", "secret1", "");
        assertEquals("Please enter a valid email address", error(register, R.id.usernameWrapper));
        fill(register, "new@tender.example", "", "", "");
        assertEquals("Please enter password", error(register, R.id.passwordWrapper));
        fill(register, "new@tender.example", "secret1", "secret2", "");
        assertEquals("Password not matched.", error(register, R.id.confirmPasswordWrapper));

        fill(register, "member@tender.example", "secret1", "secret1", "");
        AppRule.waitUntil(() -> "The username member@tender.example is already taken".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new PrefsStore(register, false).isUserLoggedIn());
        // getNextStartedActivity removes what it returns, so null here means no step of this test
        // has started anything so far.
        assertNull(shadowOf(register).getNextStartedActivity());

        // Stopping the server has to be the last step, since no later request in this test could
        // reach it.
        app.server.stop();
        fill(register, "new@tender.example", "secret1", "secret1", "");
        AppRule.waitUntil(() -> register.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    private static void fill(RegisterActivity register, String email, String password, String confirm, String partner) {
        text(register, R.id.usernameWrapper, email);
        text(register, R.id.passwordWrapper, password);
        text(register, R.id.confirmPasswordWrapper, confirm);
        text(register, R.id.partnerCodeWrapper, partner);
        register.findViewById(R.id.signUpbtn).performClick();
    }

    private static void text(RegisterActivity register, int wrapper, String value) {
        ((TextInputLayout) register.findViewById(wrapper)).getEditText().setText(value);
    }

    private static String error(RegisterActivity register, int wrapper) {
        // String.valueOf turns a missing error into "null", so an absent error fails the
        // comparison instead of throwing.
        return String.valueOf(((TextInputLayout) register.findViewById(wrapper)).getError());
    }
}
