/*
 * Sends an invitation from EmailActivity and checks what the server's SMTP side received. invite
 * signs in, fills the addresses and the message, and presses send; tests then wait for the result
 * toast or read the field's error.
 */
package np.com.harati.tendernotice.ui.emailactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import jakarta.mail.internet.MimeMessage;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailActivityTest {

    @Rule
    public AppRule app = new AppRule();

    private EmailActivity invite(String addresses) {
        app.signIn();
        Intent intent = new Intent(AppRule.context(), EmailActivity.class).putExtra("visitUrl", "https://portal.example/");
        EmailActivity activity = Robolectric.buildActivity(EmailActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.emailAddressField)).setText(addresses);
        ((EditText) activity.findViewById(R.id.messageField)).setText("Have a look");
        activity.findViewById(R.id.sendButton).performClick();
        return activity;
    }

    @Test
    public void theInvitationGoesOutOverSmtp() throws Exception {
        invite("ann@friends.example, bob@friends.example");
        AppRule.waitUntil(() -> "Emails Sent".equals(ShadowToast.getTextOfLatestToast()));
        MimeMessage[] received = app.server.smtp().getReceivedMessages();
        // Two comma-separated addresses give two messages; only the first is checked for sender,
        // subject and body.
        assertEquals(2, received.length);
        // The sender and the subject's opening both name the signed-in member.
        assertEquals("member@tender.example", received[0].getFrom()[0].toString());
        assertTrue(received[0].getSubject().startsWith("member@tender.example has shared and recommended"));
        String body = received[0].getContent().toString();
        assertTrue(body, body.contains("Have a look") && body.contains("https://portal.example/"));
    }

    @Test
    public void aWrongAddressSendsNothing() {
        EmailActivity activity = invite("ann@friends.example, ann at friends");
        // One bad address stops the whole list: nothing is received, and the toast and field error
        // are already set right after the click, without any waiting.
        assertEquals("Please check your email addresses", ShadowToast.getTextOfLatestToast());
        assertEquals("Error", ((EditText) activity.findViewById(R.id.emailAddressField)).getError().toString());
        assertEquals(0, app.server.smtp().getReceivedMessages().length);
    }
}
