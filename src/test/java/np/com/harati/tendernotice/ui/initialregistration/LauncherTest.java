/*
 * Robolectric tests of how InitialAppRegistrationActivity starts the app. When the device is
 * online it forwards to HomePageActivity and finishes. When the device is offline, or a request
 * has just failed, it stays put and shows a Retry button. A Retry click forwards once the network
 * or the API address works again. Each test builds activities with setup(), reads the intents they
 * started through their shadows, and uses the AppRule field for the app context, the server and
 * the polling helpers.
 */
package np.com.harati.tendernotice.ui.initialregistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.homepage.HomePageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * JUnit requires the rule to be public. aFailedRequestWaitsForRetry uses its server to point
     * the app back at a working API address.
     */
    @Rule
    public AppRule app = new AppRule();

    /** The README's start command runs this one: it prints what the screen shows. */
    @Test
    public void onlineItGoesOnToTheGuestNoticeList() {
        InitialAppRegistrationActivity launcher = launch();
        // getNextStartedActivity removes the intent it returns, so it is read once here and reused
        // for building the home screen.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // Building the home screen from the launcher's own intent gives HomePageActivity exactly
        // the extras the launcher sent.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, next).setup().get();
        // The notice list arrives asynchronously, so the test polls until a known publisher shows
        // before printing the screen.
        AppRule.waitUntil(() -> AppRule.screenText(home).contains("Department of Roads"));
        System.out.println("--- the screen shows ---\n" + AppRule.screenText(home));
    }

    @Test
    public void offlineItShowsRetryUntilOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) AppRule.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back before Retry; clearing it with
        // null makes the device look offline.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        InitialAppRegistrationActivity launcher = launch();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        View retry = launcher.findViewById(R.id.retryButton);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Restoring the saved network before the click sends Retry down the online path, which
        // starts HomePageActivity.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        retry.performClick();
        assertEquals(HomePageActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    /** A failed request (server unreachable while online) waits here for Retry instead of looping. */
    @Test
    public void aFailedRequestWaitsForRetry() {
        // The tendernotice.api property overrides the API base. Port 1 on loopback is an address
        // this test treats as unreachable.
        System.setProperty("tendernotice.api", "http://127.0.0.1:1/androidApp/");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
        // that follows still returns it.
        AppRule.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent error = shadowOf(home).getNextStartedActivity();
        assertEquals(InitialAppRegistrationActivity.class.getName(), error.getComponent().getClassName());
        InitialAppRegistrationActivity launcher = Robolectric.buildActivity(InitialAppRegistrationActivity.class, error).setup().get();
        // Started from the error intent rather than ACTION_MAIN, the launcher must not forward on
        // its own; this is the check that it waits instead of looping.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // The app is pointed back at the rule's server before Retry, so the second attempt can
        // succeed.
        app.server.exportSystemProperties();
        launcher.findViewById(R.id.retryButton).performClick();
        assertEquals(HomePageActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * ACTION_MAIN imitates a launch from the home screen, and setup() takes the activity through
     * create, start and resume.
     */
    private static InitialAppRegistrationActivity launch() {
        return Robolectric.buildActivity(InitialAppRegistrationActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }
}
