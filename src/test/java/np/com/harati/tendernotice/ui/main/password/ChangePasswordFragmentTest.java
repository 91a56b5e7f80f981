/*
 * Robolectric tests for the change-password form shown in `MainActivity`. `submit` signs in, shows
 * the fragment, fills the old, new and confirm fields and taps the button. The tests then check
 * the stub server's user record, the stored credentials in `PrefsStore`, the field errors and the
 * toasts. They cover a successful change, empty or mismatched fields, and a wrong old password.
 */
package np.com.harati.tendernotice.ui.main.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.material.textfield.TextInputLayout;

import app.prefs.PrefsStore;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.MainActivity;
import np.com.harati.tendernotice.ui.main.dashboard.DashboardFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordFragmentTest {

    @Rule
    public AppRule app = new AppRule();

    private MainActivity main;
    /**
     * Opened on the same context the app uses, so it reads back what the app stored.
     */
    private final PrefsStore prefs = new PrefsStore(AppRule.context(), false);

    /** Fills the three fields of the change-password screen shown in MainActivity and taps the button. */
    private Accounts.User submit(String oldPassword, String newPassword, String confirm) {
        // The returned user is the stub server's record, so `password()` later reflects any change
        // the server accepted.
        Accounts.User user = app.signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRule.waitUntil(() -> main.getMenu() != null);
        // `commitNow` makes the form's fields available to the `field` lookups that follow.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new ChangePasswordFragment()).commitNow();
        field(R.id.oldPasswordWrapper).getEditText().setText(oldPassword);
        field(R.id.newPasswordWrapper).getEditText().setText(newPassword);
        field(R.id.newPasswordConfirmWrapper).getEditText().setText(confirm);
        main.findViewById(R.id.changePasswordBtn).performClick();
        return user;
    }

    private TextInputLayout field(int id) {
        return main.findViewById(id);
    }

    @Test
    public void theNewPasswordAndCodesAreStoredAndTheDashboardOpens() {
        Accounts.User user = submit("member123", "fresh456", "fresh456");
        // The switch to the dashboard marks the request as finished.
        AppRule.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DashboardFragment);
        assertEquals("fresh456", user.password());
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        // The next automatic login sends the stored password and codes.
        assertEquals(user.password(), prefs.getPassword());
        assertEquals(user.authenticationCode(), prefs.getAuthenticationCode());
    }

    @Test
    public void emptyOrUnequalFieldsSendNothing() {
        // With all three fields empty, each field gets its own "required" error.
        submit("", "", "");
        assertEquals("Old Password required", field(R.id.oldPasswordWrapper).getError());
        assertEquals("New Password required", field(R.id.newPasswordWrapper).getError());
        assertEquals("Confirm password required", field(R.id.newPasswordConfirmWrapper).getError());

        // The second attempt reuses the form that `submit` left open, without signing in again.
        field(R.id.oldPasswordWrapper).getEditText().setText("member123");
        field(R.id.newPasswordWrapper).getEditText().setText("fresh456");
        field(R.id.newPasswordConfirmWrapper).getEditText().setText("fresh457");
        main.findViewById(R.id.changePasswordBtn).performClick();
        // A confirm field differing from the new password by one character gets both a field error
        // and a toast.
        assertEquals("Confirm password must be same as new password", field(R.id.newPasswordConfirmWrapper).getError());
        assertEquals("New password and Confirm password doesn't match.", ShadowToast.getTextOfLatestToast());
        AppRule.waitUntil(() -> true);
        // The server still holds the seeded password, so neither attempt changed it.
        assertEquals("member123", app.server.accounts().seededUser().password());
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndNothingStored() {
        Accounts.User user = submit("member124", "fresh456", "fresh456");
        // The stored code is read before the wait, so it can be compared with the server's code
        // after the refusal.
        String authCode = prefs.getAuthenticationCode();
        AppRule.waitUntil(() -> "The old password is not correct".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the form stays shown instead of moving to the dashboard.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ChangePasswordFragment);
        // The stored password is still the seeded "member123", not the new one.
        assertEquals("member123", prefs.getPassword());
        assertEquals(authCode, user.authenticationCode());
    }
}
