package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
// A plain Application: these rules need no app graph.
@Config(application = android.app.Application.class)
public class PrefsStoreTest {

    @Test
    public void keepsTheLoginAcrossInstancesUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        new PrefsStore(context, false).saveLoginCredentials("ann@example.org", "secret", "auth-1", "user-1");

        PrefsStore later = new PrefsStore(context, false);
        assertTrue(later.isUserLoggedIn());
        assertEquals("user-1", later.getUserCode());
        assertEquals("auth-1", later.getAuthenticationCode());

        later.clear();
        PrefsStore afterClear = new PrefsStore(context, false);
        assertFalse(afterClear.isUserLoggedIn());
        assertEquals("", afterClear.getSecurityCode());
    }
}
