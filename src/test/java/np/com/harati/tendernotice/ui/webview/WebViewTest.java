/*
 * Checks WebViewActivity under Robolectric. With a "urlToLoad" extra it loads that address, shows
 * the progress bar while a page loads and finishes on the home item; without the extra it loads
 * the portal address.
 */
package np.com.harati.tendernotice.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void loadsTheUrlWithProgressAndCloses() {
        String url = app.server.apiUrl() + "notice?id=1";
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("urlToLoad", url)).setup().get();
        WebView web = screen.findViewById(R.id.webView);
        View progress = screen.findViewById(R.id.progressBar);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView does not call the client itself, so the test calls the activity's
        // own client to start and then finish a page load.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(web, url);
        assertEquals(View.GONE, progress.getVisibility());

        // A menu item with android.R.id.home stands for the toolbar's up arrow.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    /** Without urlToLoad (the guest list's WEB MODE link) it opens the portal; the shadow WebView fetches nothing. */
    @Test
    public void withoutAUrlItOpensThePortal() {
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertEquals("https://portal.example/", shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
