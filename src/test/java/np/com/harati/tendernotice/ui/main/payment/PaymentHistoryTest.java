/*
 * Robolectric tests for the payment history list. `openHistory` puts a `PaymentHistoryFragment`
 * into `MainActivity`'s content frame for whichever account is stored. One test uses the seeded
 * member, whose payment row appears; the other uses a freshly registered account with no payments,
 * which gets the empty message.
 */
package np.com.harati.tendernotice.ui.main.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import app.prefs.PrefsStore;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.MainActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentHistoryTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Does not sign in; the account comes from credentials the caller stored first.
     */
    private MainActivity openHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRule.waitUntil(() -> main.getMenu() != null);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new PaymentHistoryFragment()).commitNow();
        return main;
    }

    @Test
    public void theMembersPaymentsAreListed() {
        app.signIn();
        MainActivity main = openHistory();
        // The progress dialog is already showing right after `commitNow`, before the history
        // arrives.
        assertEquals("Obtaining Payment History", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        AppRule.waitUntil(() -> AppRule.screenText(main).contains("NPR 3600.00\nMobalet\nPaid\n12 Months Package"));
    }

    @Test
    public void anAccountWithoutPaymentsSeesTheEmptyMessage() throws Exception {
        // `setDoOutput(true)` turns the request into a POST to the stub server's `registerUser`
        // endpoint. `%40` is the form-encoded "@".
        HttpURLConnection register = (HttpURLConnection) new URL(app.server.apiUrl() + "registerUser").openConnection();
        register.setDoOutput(true);
        register.getOutputStream().write("user=new%40tender.example&password=pw".getBytes());
        // The `\A` delimiter makes `Scanner.next()` return the whole reply body as one token.
        JSONObject reply = new JSONObject(new Scanner(register.getInputStream()).useDelimiter("\\A").next());
        // The codes in the reply let the app log in as the new account.
        new PrefsStore(AppRule.context(), false).saveLoginCredentials("new@tender.example", "pw",
                reply.getString("authenticationCode"), reply.getString("userCode"));
        MainActivity main = openHistory();
        AppRule.waitUntil(() -> main.findViewById(R.id.emptyMessage).isShown());
    }
}
