/*
 * Covers where HomePageActivity sends the user on start: a signed-in member goes to MainActivity,
 * an outdated install is signed out and shown a store dialog, and a member without a push token
 * signs in again. A refused silent sign-in stays on the notice list, and a guest sees the list
 * with sign-in, register and web links. next waits for and takes the activity the screen starts,
 * and clickSpan fires a clickable span found by its text.
 */
package np.com.harati.tendernotice.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;

import app.prefs.PrefsStore;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;
import np.com.harati.tendernotice.ui.login.LoginActivity;
import np.com.harati.tendernotice.ui.main.MainActivity;
import np.com.harati.tendernotice.ui.notloggedinnoticedetail.NotLoggedNoticeDetailsActivity;
import np.com.harati.tendernotice.ui.register.RegisterActivity;
import np.com.harati.tendernotice.ui.webview.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void upToDateMemberGoesToMain() {
        app.signIn();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void outdatedInstallIsSignedOutAndOnlyOffersTheStore() {
        app.signIn();
        // The server reports a later version than the installed one, which makes start-up treat
        // the install as outdated.
        app.server.accounts().setLatestVersion(2, "2.0");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        AppRule.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(new PrefsStore(home, false).isUserLoggedIn());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=np.com.harati.tendernotice", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void memberWithoutPushTokenSignsInAgainWithIt() {
        Accounts.User member = app.signIn();
        PrefsStore prefs = new PrefsStore(AppRule.context(), false);
        // Clearing the token sends start-up through a fresh sign-in.
        prefs.setFcmRegistrationToken("");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(home));

        // The token Firebase hands out must be both stored locally and recorded by the server
        // against the member.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, prefs.getFcmRegistrationToken());
        assertEquals(token, member.fcmToken());
    }

    /** A stored password the server no longer takes leaves the member on the notice list. */
    @Test
    public void refusedSilentSignInShowsTheNoticeList() {
        Accounts.User member = app.signIn();
        PrefsStore prefs = new PrefsStore(AppRule.context(), false);
        // The stored password no longer matches the server's, so the silent sign-in is refused.
        prefs.saveLoginCredentials(member.email(), "old-password", member.authenticationCode(), member.userCode());
        prefs.setFcmRegistrationToken("");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        AppRule.waitUntil(() -> AppRule.screenText(home).contains("Department of Roads"));
        // No activity is started and the token stays empty, so the refused sign-in stored nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("", prefs.getFcmRegistrationToken());
    }

    @Test
    public void guestListLinksAndRows() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        AppRule.waitUntil(() -> AppRule.screenText(home).contains("Department of Roads"));
        TextView prompt = home.findViewById(R.id.totalPublishedNotice);
        assertEquals(LoginActivity.class.getName(), clickSpan(home, prompt, "Sign in"));
        assertEquals(RegisterActivity.class.getName(), clickSpan(home, prompt, "Register now"));
        assertEquals(WebViewActivity.class.getName(), clickSpan(home, home.findViewById(R.id.webview), "WEB MODE"));

        RecyclerView list = home.findViewById(R.id.recyclerView);
        // The row at adapter position 1 is clicked, and its Notice travels as a Serializable
        // extra.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(NotLoggedNoticeDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Department of Roads", ((Notice) detail.getSerializableExtra("NoticeDetails")).getPublisher());
    }

    private static String next(Activity activity) {
        // peek leaves the intent in the queue so the wait can poll it; getNextStartedActivity then
        // takes it.
        AppRule.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String clickSpan(Activity activity, TextView view, String phrase) {
        Spanned text = (Spanned) view.getText();
        // The phrase must occur in the text; the first ClickableSpan overlapping its range is
        // clicked directly, as a tap would.
        int at = text.toString().indexOf(phrase);
        text.getSpans(at, at + phrase.length(), ClickableSpan.class)[0].onClick(view);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
