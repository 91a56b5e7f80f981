/*
 * Drives ForgetPasswordActivity against the server: a reset for a known address, the form's checks
 * and an unknown address, and a double tap. send fills the email field and presses reset,
 * returning the field's wrapper so its error can be read.
 */
package np.com.harati.tendernotice.ui.forgotpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.google.android.material.textfield.TextInputLayout;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void theServersMessageIsShownAndTheMailSent() {
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        send(screen, "member@tender.example");
        AppRule.waitUntil(() -> "A new password has been sent to member@tender.example".equals(ShadowToast.getTextOfLatestToast()));
        // The server's outbox records the reset mail, addressed to the member.
        assertEquals("member@tender.example", app.server.outbox().get(0).to);
    }

    @Test
    public void formChecksAndUnknownAddress() {
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        TextInputLayout email = send(screen, "");
        // String.valueOf turns a missing error into "null", so a failed check gives a readable
        // mismatch instead of an exception.
        assertEquals("User email required", String.valueOf(email.getError()));
        send(screen, "nobody");
        assertEquals("User email Invalid", String.valueOf(email.getError()));

        send(screen, "nobody@tender.example");
        AppRule.waitUntil(() -> "No account is registered with nobody@tender.example".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.server.outbox().isEmpty());
    }

    /** A double tap sends two requests at once; once both are answered no progress dialog is left. */
    @Test
    public void aDoubleTapLeavesNoProgressDialogBehind() {
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        send(screen, "member@tender.example");
        send(screen, "member@tender.example");
        // Two toasts mean both requests were answered; each tap showed its own progress dialog,
        // and both must have been dismissed.
        AppRule.waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
    }

    private static TextInputLayout send(ForgetPasswordActivity screen, String address) {
        TextInputLayout email = screen.findViewById(R.id.emailWrapper);
        email.getEditText().setText(address);
        screen.findViewById(R.id.resetbtn).performClick();
        return email;
    }
}
