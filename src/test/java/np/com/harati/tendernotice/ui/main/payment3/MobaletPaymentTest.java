/*
 * Robolectric tests for paying the 24-month package through Mobalet. Each test signs in, then
 * `open` shows `BankInfoFragment` or `PayWithMobaletFragment` with the package arguments. The
 * tests cover launching an installed Mobalet app, falling back to the store page or a browser when
 * it is missing, password, Google and Facebook logins, and the checkout's unpaid, paid and cancel
 * outcomes. `waitForCheckout` is the common point where a login counts as done.
 */
package np.com.harati.tendernotice.ui.main.payment3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 24 months package (7200, 10% off: 6480) paid through Mobalet. */
@RunWith(RobolectricTestRunner.class)
public class MobaletPaymentTest {

    @Rule
    public AppRule app = new AppRule();

    private MainActivity main;

    @Before
    public void openMain() {
        app.signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRule.waitUntil(() -> main.getMenu() != null);
    }

    /**
     * Arguments come as key and value pairs, so an odd count would fail on `args[i + 1]`.
     */
    private Fragment open(Fragment screen, String... args) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < args.length; i += 2) bundle.putString(args[i], args[i + 1]);
        screen.setArguments(bundle);
        // Adding to the back stack lets the fragment's own "go back" steps return to the earlier
        // screen. `commit` is asynchronous, so the wait below is needed.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).addToBackStack(null).commit();
        AppRule.waitUntil(() -> screen.isResumed());
        return screen;
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Dialog views are looked up in the dialog, not in the activity.
     */
    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * Price 7200 with 10% off gives 6480 to pay; the discount text matches the package screen.
     */
    private Fragment openBankInfo() {
        return open(new BankInfoFragment(), "paymentId", "2", "actualPrice", "7200", "toPayAmount", "6480", "discount", "10% Discount Rs. 6480");
    }

    private Fragment openMobalet() {
        return open(new PayWithMobaletFragment(), "paymentId", "2", "amount", "7200", "toPayAmount", "6480");
    }

    /**
     * Fills both login fields and submits; the caller waits for the outcome.
     */
    private void login(String username, String password) {
        ((TextInputLayout) main.findViewById(R.id.usernameWrapper)).getEditText().setText(username);
        ((TextInputLayout) main.findViewById(R.id.passwordWrapper)).getEditText().setText(password);
        main.findViewById(R.id.loginBtn).performClick();
    }

    private void waitForCheckout() {
        // The transaction info block shows only after a successful login, whatever the method.
        AppRule.waitUntil(() -> main.findViewById(R.id.cl_transaction_info_wrapper).isShown());
    }

    @Test
    public void anInstalledMobaletAppIsLaunchedWithThePackage() throws Exception {
        ComponentName mobalet = new ComponentName("com.paybyonline.ebiz", "com.paybyonline.ebiz.MainActivity");
        // A launcher activity registered for Mobalet's package makes the app appear installed.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(mobalet);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(mobalet, launcher);
        openBankInfo();
        // Tapping the discount text starts the app with the package details as a JSON extra.
        main.findViewById(R.id.discount_tv).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("com.paybyonline.ebiz", started.getComponent().getPackageName());
        JSONObject detail = new JSONObject(started.getStringExtra("TENDER_NOTICE_PACKAGE_DETAIL"));
        assertEquals("2", detail.getString("packageId"));
        // The user id sent is the signed-in member's email.
        assertEquals("member@tender.example", detail.getString("userId"));
    }

    @Test
    public void withoutTheAppItOffersTheStoreOrLoginHere() {
        openBankInfo();
        // With no Mobalet app installed, the tap shows a dialog instead of starting anything.
        main.findViewById(R.id.mobalet).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Mobalet App Not Installed", ((TextView) dialog.findViewById(R.id.txvTitle)).getText().toString());
        click(dialog, R.id.txvYes);
        assertEquals("market://details?id=com.paybyonline.ebiz", shadowOf(main).getNextStartedActivity().getDataString());

        main.findViewById(R.id.mobalet).performClick();
        // "Cancel" switches to logging in within this app, carrying the amount to pay.
        click(ShadowDialog.getLatestDialog(), R.id.txvCancel);
        AppRule.waitUntil(() -> shown() instanceof PayWithMobaletFragment);
        assertEquals("6480", shown().getArguments().getString("toPayAmount"));
    }

    @Test
    public void withoutAStoreAppDownloadOpensTheStorePageInABrowser() {
        shadowOf(main.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("browser.example", "browser.example.Browser");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, web);
        openBankInfo();
        main.findViewById(R.id.mobalet).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.txvYes);
        // When the store link cannot open, the fallback opens the store's web page instead.
        assertEquals("https://play.google.com/store/apps/details?id=com.paybyonline.ebiz", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPasswordLoginShowsTheCheckoutAndAWrongOneFails() {
        openMobalet();
        // An empty password is refused at once with a toast, before any request is sent.
        login("wallet", "");
        assertEquals("Please provide valid username/password", ShadowToast.getTextOfLatestToast());
        login("wallet", "secret");
        waitForCheckout();
        String screen = AppRule.screenText(main);
        assertTrue(screen, screen.contains("24 Months Package"));
        // 720 is 10% of 7200, and 7200 minus 720 leaves the 6480 total.
        assertTrue(screen, screen.contains("Package discount (10.00%)\nNPR 720.00"));
        assertTrue(screen, screen.contains("NPR 6480.00"));

        // A fresh fragment is opened for the wrong-password case, so the earlier checkout is not
        // on screen.
        openMobalet();
        login("wallet", "wrong");
        AppRule.waitUntil(() -> "Login Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.findViewById(R.id.cl_transaction_info_wrapper).isShown());
    }

    @Test
    public void googleLoginAfterThePolicyWithItsLinks() {
        openMobalet();
        main.findViewById(R.id.btn_google_login).performClick();
        Dialog policy = ShadowDialog.getLatestDialog();
        TextView terms = policy.findViewById(R.id.txvMsg);
        Spanned text = (Spanned) terms.getText();
        // Each pair holds the visible link text and the path it should open; the span under that
        // text is clicked directly.
        for (String[] link : new String[][]{{"terms and usage", "terms"}, {"privacy policy", "privacy"}}) {
            int at = text.toString().indexOf(link[0]);
            text.getSpans(at, at + link[0].length(), ClickableSpan.class)[0].onClick(terms);
            assertEquals("https://www.paybyonline.com/pboHome/" + link[1], shadowOf(main).getNextStartedActivity().getDataString());
        }

        // Accepting the policy starts Google sign-in for a result; an `idToken` extra stands in
        // for its answer.
        click(policy, R.id.txvYes);
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("idToken", "google-1"));
        waitForCheckout();
    }

    @Test
    public void facebookLoginAfterThePolicy() {
        openMobalet();
        main.findViewById(R.id.btn_fb_login).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.txvYes);
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        // The Facebook login result carries an `access_token` extra, and then the checkout
        // appears.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-1"));
        waitForCheckout();
    }

    @Test
    public void aCheckoutIsUnpaidUntilSetPaidThenGoesBack() {
        openMobalet();
        login("wallet", "secret");
        waitForCheckout();
        // Before the server marks the payment paid, confirming reports it as not completed.
        main.findViewById(R.id.btn_confirm_payment).performClick();
        AppRule.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The payment was not completed", ((TextView) result.findViewById(android.R.id.message)).getText().toString());
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRule.waitUntil(() -> !result.isShowing());
        // After the unpaid result the Mobalet screen stays shown.
        assertTrue(shown() instanceof PayWithMobaletFragment);

        // Marks this member's package 2 as paid on the stub server.
        app.server.mobalet().setPaid("member@tender.example", "2");
        main.findViewById(R.id.btn_confirm_payment).performClick();
        // The new dialog must differ from the first, which is still the latest dialog until the
        // reply comes.
        AppRule.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != result);
        AlertDialog paid = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) paid.findViewById(android.R.id.message)).getText().toString().startsWith("Payment successful"));
        paid.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog leaves the Mobalet screen through the back stack.
        AppRule.waitUntil(() -> !(shown() instanceof PayWithMobaletFragment));
    }

    @Test
    public void cancelGoesBack() {
        openMobalet();
        login("wallet", "secret");
        waitForCheckout();
        // Cancelling leaves the checkout without paying, popping the Mobalet screen.
        main.findViewById(R.id.btn_cancel_payment).performClick();
        AppRule.waitUntil(() -> !(shown() instanceof PayWithMobaletFragment));
    }
}
