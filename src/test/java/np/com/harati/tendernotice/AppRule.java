/*
 * Gives each test its own StubServer and the helpers the UI tests share. before starts the server
 * and exports its system properties before the test body builds any activity, and after stops it
 * whether the test passed or not. signIn writes a stored login into PrefsStore so that screens
 * open as a member. waitUntil steps the Robolectric main looper while other threads deliver
 * replies, and screenText flattens the visible view tree into lines that tests search with
 * contains.
 */
package np.com.harati.tendernotice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.prefs.PrefsStore;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import stubserver.Accounts;
import stubserver.StubServer;

/** A fresh backend stand-in for each test, the app pointed at it, and waiting for its replies. */
public class AppRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws IOException {
        server = StubServer.start(0);
        server.exportSystemProperties();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Stores the seeded member's login as a sign-in does, push token included. */
    public Accounts.User signIn() {
        Accounts.User user = server.accounts().seededUser();
        PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication(), false);
        prefs.saveLoginCredentials(user.email(), user.password(), user.authenticationCode(), user.userCode());
        prefs.setFcmRegistrationToken("token");
        return user;
    }

    /** Runs the main looper until the condition holds (replies come from other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        // The 15 s deadline is wall-clock time, while each pass advances the main looper's clock
        // by 50 ms, so a condition that never holds costs about 15 s of real time before the test
        // fails.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is tested after idling, so waitUntil(() -> true) runs exactly one 50
            // ms idle pass; tests use that to let queued main-thread work, such as dialog
            // listeners, run.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts the activity's screen shows, one line each. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden or gone view ends the walk for its whole subtree, and empty texts add no line,
        // so only visible, non-empty texts appear, in depth-first order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
