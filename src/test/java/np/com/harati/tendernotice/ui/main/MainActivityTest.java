/*
 * Robolectric tests of MainActivity for a signed-in member. They cover the dashboard contents and
 * stored flags, text search and sorting on each tab, the advanced search dialogs, reloading on
 * request, e-mail verification, sharing, the menu screens and a narrow-screen layout check.
 * MainScreens provides the helpers for starting, picking tabs, searching, opening menu items and
 * reading the list. The rule's server supplies the accounts, notices, outbox and URLs the
 * assertions compare against. Server replies arrive asynchronously, so each check after a request
 * polls with AppRule.waitUntil, and dialog() waits the same way.
 */
package np.com.harati.tendernotice.ui.main;

import static np.com.harati.tendernotice.ui.main.MainScreens.emptyMessageShown;
import static np.com.harati.tendernotice.ui.main.MainScreens.list;
import static np.com.harati.tendernotice.ui.main.MainScreens.menu;
import static np.com.harati.tendernotice.ui.main.MainScreens.publishers;
import static np.com.harati.tendernotice.ui.main.MainScreens.search;
import static np.com.harati.tendernotice.ui.main.MainScreens.selectTab;
import static np.com.harati.tendernotice.ui.main.MainScreens.shown;
import static np.com.harati.tendernotice.ui.main.MainScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.commissionreport.CommissionReportFragment;
import np.com.harati.tendernotice.ui.main.contactus.ContactUsFragment;
import np.com.harati.tendernotice.ui.main.password.ChangePasswordFragment;
import np.com.harati.tendernotice.ui.main.payment.PaymentHistoryFragment;
import np.com.harati.tendernotice.ui.main.payment2.PaymentInformationFragment;
import np.com.harati.tendernotice.ui.main.profile.UserProfileFragment;
import np.com.harati.tendernotice.ui.webview.WebViewActivity;
import np.com.harati.tendernotice.ui.emailactivity.EmailActivity;

import app.prefs.PrefsStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Publisher names in dashboard order, one per notice, eight in all to match "Total Notice 8".
     * "Department of Roads" appears twice, so comparisons use ordered lists, not sets.
     */
    private static final List<String> DASHBOARD = Arrays.asList("Department of Roads", "Central Hospital",
            "District Education Office", "Water Supply Board", "Department of Roads", "Municipal Office",
            "Airport Authority", "Health Directorate");

    /**
     * Polls until the latest dialog is an AlertDialog that is showing, so callers can click its
     * buttons at once.
     */
    private static AlertDialog dialog() {
        AppRule.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void dashboardShowsItsHeaderNoticesAndAdsAndStoresTheFlags() {
        MainActivity main = MainScreens.start(app);
        assertEquals(DASHBOARD, publishers(main));
        String screen = AppRule.screenText(main);
        assertTrue(screen, screen.contains("Total Notice 8"));
        // (?s) lets '.' match newlines, so an expiry date written as digits in yyyy-MM-dd form can
        // sit anywhere in the multi-line screen text.
        assertTrue(screen, screen.matches("(?s).*Account Expiry Date \\d{4}-\\d\\d-\\d\\d.*"));
        assertTrue(screen, screen.contains("Notices for you: 8 notices from 3 newspapers"));
        assertFalse(emptyMessageShown(main));
        // The member is paid up and verified: advanced search allowed, nothing to verify.
        SharedPreferences prefs = main.getSharedPreferences("LoginCheck", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("advancedSearch", false));
        assertFalse(prefs.getBoolean("isUserExpired", true));
        // The server has no push token of the member's: stored as not saved.
        assertFalse(prefs.getBoolean("gcmUsernameSaved", true));
        // A verified member gets no verification dialog, so no AlertDialog has been shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // Adapter position 6 is the row expected to carry the ad image. Clicking it opens
        // WebViewActivity with the contact-us URL.
        list(main).findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.adImage).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(app.server.contactUsUrl(), web.getStringExtra("urlToLoad"));
    }

    @Test
    public void searchFiltersTheListOfEachScreen() {
        MainActivity main = MainScreens.start(app);
        // The search ignores case: "PATIENT" finds the Central Hospital notice, whose text
        // includes "patient monitors".
        search(main, "PATIENT");
        assertEquals(Arrays.asList("Central Hospital"), publishers(main));
        search(main, "no such notice");
        assertTrue(publishers(main).isEmpty());
        assertTrue(emptyMessageShown(main));
        // An empty query brings back the full list in its original order and hides the empty
        // message.
        search(main, "");
        assertEquals(DASHBOARD, publishers(main));
        assertFalse(emptyMessageShown(main));

        selectTab(main, 1);
        search(main, "road");
        // Tab 1 lists tags, so its rows are read through R.id.tagName rather than through
        // publishers.
        assertEquals(Arrays.asList("roads"), texts(main, R.id.tagName));

        selectTab(main, 3);
        search(main, "hospital");
        assertEquals(Arrays.asList("Central Hospital"), publishers(main));

        selectTab(main, 4);
        // On tab 4 the search matches note text: "hospital" finds nothing here, while "feeder"
        // finds the Department of Roads tender.
        search(main, "hospital");
        assertTrue(publishers(main).isEmpty());
        search(main, "feeder");
        assertEquals(Arrays.asList("Department of Roads"), publishers(main));
    }

    @Test
    public void searchingBeforeAListHasArrivedLeavesTheListToLoad() {
        MainActivity main = MainScreens.start(app);
        // Each tab's screen is shown and searched at once, before its list's reply is handled.
        for (int tab : new int[]{1, 2, 4}) {
            // The previous tab's query is cleared first, so each tab starts unfiltered.
            search(main, "");
            main.getTabLayout().getTabAt(tab).select();
            // Pending transactions are run twice, so a transaction committed while the first batch
            // runs is also done before the search.
            main.getSupportFragmentManager().executePendingTransactions();
            main.getSupportFragmentManager().executePendingTransactions();
            search(main, "road");
            // Tab 1 rows show tags and tabs 2 and 4 show providers, so the test waits on the view
            // that tab fills.
            int id = tab == 1 ? R.id.tagName : R.id.provider;
            AppRule.waitUntil(() -> !texts(main, id).isEmpty());
        }
        // After the loop, tab 4 is shown, filtered by "road".
        assertEquals(Arrays.asList("Department of Roads"), publishers(main));
    }

    @Test
    public void anErrorStatusFromTheServerIsReported() {
        app.signIn();
        // Every request of the app gets the stand-in server's 404 page.
        System.setProperty("tendernotice.api", app.server.baseUrl() + "gone/");
        // Built directly, because every reply is an error page and no list will load.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String serverError = main.getString(R.string.server_error);
        // The dashboard and the e-mail verification check.
        AppRule.waitUntil(() -> serverError.equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 2);

        // Resetting the toast count lets the next poll see only the error from sharing.
        ShadowToast.reset();
        share(main, "ann@friends.example");
        AppRule.waitUntil(() -> serverError.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sortByNameAndReverseOrderTheListShown() {
        MainActivity main = MainScreens.start(app);
        // Sorting by name is ascending and keeps both Department of Roads entries.
        main.getSortByNameButton().performClick();
        assertEquals(Arrays.asList("Airport Authority", "Central Hospital", "Department of Roads", "Department of Roads",
                "District Education Office", "Health Directorate", "Municipal Office", "Water Supply Board"), publishers(main));
        main.getSortByOrderButton().performClick();
        // Reversing the name-sorted list puts its last entry, Water Supply Board, first.
        assertEquals("Water Supply Board", publishers(main).get(0));

        selectTab(main, 3);
        main.getSortByOrderButton().performClick();
        // Tab 3 holds two notices, and reverse order puts Central Hospital first.
        assertEquals(Arrays.asList("Central Hospital", "Department of Roads"), publishers(main));
        // Searching after a sort still finds every notice of the list.
        search(main, "roads");
        search(main, "");
        // Both notices come back after the filter is cleared, so sorting did not drop any from the
        // list the search uses.
        assertEquals(2, publishers(main).size());
    }

    @Test
    public void advancedSearchOffersTheServersOptionsAndShowsTheResult() {
        MainActivity main = MainScreens.start(app);
        menu(main, R.id.action_advanced_search);
        AlertDialog form = dialog();
        Spinner category = form.findViewById(R.id.categorySpinner);
        // The category spinner holds the server's four options, with Consulting at position 3.
        assertEquals(4, category.getCount());
        assertEquals("Consulting", category.getItemAtPosition(3));
        category.setSelection(3);
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRule.waitUntil(() -> publishers(main).size() == 2);
        assertEquals(Arrays.asList("Water Supply Board", "Health Directorate"), publishers(main));
        assertTrue(AppRule.screenText(main).contains("Advanced Search Result"));

        // Tenders with notes: the search result replaces what the text filter left.
        selectTab(main, 4);
        // "nothing" empties the notes list first, so the checks below show the search result
        // replaced the filtered list.
        search(main, "nothing");
        menu(main, R.id.action_advanced_search);
        AlertDialog notesForm = dialog();
        ((EditText) notesForm.findViewById(R.id.searchTextField)).setText("feeder");
        notesForm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRule.waitUntil(() -> !publishers(main).isEmpty());
        assertEquals(Arrays.asList("Department of Roads"), publishers(main));
        assertFalse(emptyMessageShown(main));

        // A date the server can't read: its message is shown.
        selectTab(main, 0);
        menu(main, R.id.action_advanced_search);
        AlertDialog badForm = dialog();
        ((EditText) badForm.findViewById(R.id.publishedFromField)).setText("1/2/2026");
        badForm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRule.waitUntil(() -> "Dates must be written as yyyy-MM-dd".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theDashboardReloadsWhenBiddingDetailsAskedForIt() {
        app.signIn();
        // The controller is kept so the test can drive pause and resume on this activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        AppRule.waitUntil(() -> publishers(main).size() == 8);
        main.getSortByOrderButton().performClick();
        // Reverse order puts the last dashboard entry, Health Directorate, first.
        assertEquals("Health Directorate", publishers(main).get(0));

        controller.pause().resume();
        // A plain pause and resume keeps the sorted order, so no reload happened.
        assertEquals("Health Directorate", publishers(main).get(0));
        // requestActivityReload marks a reload in prefs. The next resume fetches the dashboard
        // again, in server order with Department of Roads first.
        new PrefsStore(main, false).requestActivityReload();
        controller.pause().resume();
        AppRule.waitUntil(() -> publishers(main).get(0).equals("Department of Roads"));
    }

    @Test
    public void anUnverifiedMemberCanHaveTheLinkSent() {
        Accounts.User partner = app.server.accounts().user("partner@tender.example");
        // Saving the partner's credentials directly makes MainActivity start signed in as that
        // unverified member.
        new PrefsStore(AppRule.context(), false).saveLoginCredentials(partner.email(), partner.password(),
                partner.authenticationCode(), partner.userCode());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The verification dialog appears on start; its positive button asks the server to send
        // the link.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRule.waitUntil(() -> ("A verification link has been sent to " + partner.email()).equals(ShadowToast.getTextOfLatestToast()));
        StubServer.Mail mail = app.server.outbox().get(0);
        assertEquals(partner.email(), mail.to);
        assertTrue(mail.body.contains("verifyEmail"));
    }

    @Test
    public void shareSendsTheListShownToTheAddressesGiven() {
        MainActivity main = MainScreens.start(app);
        selectTab(main, 3);
        // Two addresses separated by a comma give one mail per address, in the order given.
        share(main, "ann@friends.example, bob@friends.example");
        AppRule.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("The notice list has been shared"));
        List<StubServer.Mail> sent = app.server.outbox();
        assertEquals(Arrays.asList("ann@friends.example", "bob@friends.example"), Arrays.asList(sent.get(0).to, sent.get(1).to));
        // The subject counts the two notices shown on tab 3.
        assertTrue(sent.get(0).subject.contains("shared 2 tender notices"));
        assertTrue(sent.get(0).body.contains("Central Hospital: Supply of patient monitors"));

        share(main, "ann@friends.example, not an address");
        AppRule.waitUntil(() -> "not an address is not a valid e-mail address".equals(ShadowToast.getTextOfLatestToast()));
        // One bad address stops the whole share, so the outbox still holds only the two earlier
        // mails.
        assertEquals(2, app.server.outbox().size());
    }

    private static void share(MainActivity main, String addresses) {
        main.getShareToFriendsButton().performClick();
        AlertDialog share = dialog();
        ((EditText) share.findViewById(R.id.emailAddressField)).setText(addresses);
        share.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theMenuOpensTheScreensWithoutATab() {
        MainActivity main = MainScreens.start(app);
        menu(main, R.id.action_contact_us);
        AppRule.waitUntil(() -> shown(main) instanceof ContactUsFragment);
        // The shadow WebView reports the last URL loaded, which must be the contact-us URL.
        assertEquals(app.server.contactUsUrl(),
                shadowOf((android.webkit.WebView) main.findViewById(R.id.contactUsWebView)).getLastLoadedUrl());

        menu(main, R.id.action_invite_friends);
        Intent invite = shadowOf(main).getNextStartedActivity();
        assertEquals(EmailActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("https://portal.example/", invite.getStringExtra("visitUrl"));

        // items and screens are matched by index: each menu item must show the fragment at the
        // same position.
        int[] items = {R.id.action_profile, R.id.action_change_password, R.id.action_subscription,
                R.id.action_payment_history, R.id.action_commission_report};
        Class<?>[] screens = {UserProfileFragment.class, ChangePasswordFragment.class, PaymentInformationFragment.class,
                PaymentHistoryFragment.class, CommissionReportFragment.class};
        for (int i = 0; i < items.length; i++) {
            menu(main, items[i]);
            // Copied into a local so the lambda captures a value that is effectively final.
            Class<?> screen = screens[i];
            AppRule.waitUntil(() -> screen.isInstance(shown(main)));
        }
        // On the report, advanced search is the report's filter dialog.
        menu(main, R.id.action_advanced_search);
        // While the commission report is shown, advanced search opens the report's dialog, which
        // contains partnerSpinner.
        assertTrue(dialog().findViewById(R.id.partnerSpinner) != null);

        main.getProfileImageView().performClick();
        AppRule.waitUntil(() -> shown(main) instanceof UserProfileFragment);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theToolbarAndTheButtonBarShowWholeOnANarrowPhone() {
        MainActivity main = MainScreens.start(app);
        assertShownWhole(main, "Notice List");
        menu(main, R.id.action_change_password);
        AppRule.waitUntil(() -> shown(main) instanceof ChangePasswordFragment);
        assertShownWhole(main, "Change Password");
    }

    /** The title, the menu items, the four buttons and the picture lie on the screen, none cut. */
    private static void assertShownWhole(MainActivity main, String title) {
        // Idling the main looper runs the pending layout passes before anything is measured.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        TextView titleView = null;
        // The loop picks the toolbar child whose text equals the title. An ellipsis count of 0 on
        // its first line means the title is not cut.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && title.contentEquals(((TextView) child).getText())) {
                titleView = (TextView) child;
            }
        }
        assertTrue(title, titleView != null && titleView.getLayout().getEllipsisCount(0) == 0);
        ArrayList<View> overflow = new ArrayList<>();
        // The overflow button has no id, so it is found by its content description.
        toolbar.findViewsWithText(overflow, "More options", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        int screenWidth = main.getWindow().getDecorView().getWidth();
        // Each view must be wholly on screen: its visible rect has the view's own nonzero size and
        // it lies between 0 and the window width.
        for (View view : Arrays.asList(titleView, main.findViewById(R.id.action_search), overflow.get(0), main.getHomeButton(),
                main.getSortByNameButton(), main.getSortByOrderButton(), main.getShareToFriendsButton(), main.getProfileImageView())) {
            Rect rect = new Rect();
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            assertTrue(view.toString(), view.getGlobalVisibleRect(rect) && rect.width() == view.getWidth()
                    && rect.height() == view.getHeight() && view.getWidth() > 0 && view.getHeight() > 0
                    && at[0] >= 0 && at[0] + view.getWidth() <= screenWidth);
        }
        // A share button that wraps onto two lines would count as cut, even when it fits within
        // the screen.
        assertEquals(1, ((TextView) main.getShareToFriendsButton()).getLineCount());
    }
}
