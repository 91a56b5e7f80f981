/*
 * Shows a web page in a WebView, loading the "urlToLoad" intent extra, or a fixed portal address
 * when the extra is absent. A WebViewClient keeps every link navigation inside the view and shows
 * or hides the progress bar as pages start, finish or fail. A touch listener drops multi-touch and
 * pins single-finger gestures to their starting x, so content scrolls vertically but not sideways.
 */
package np.com.harati.tendernotice.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import np.com.harati.tendernotice.R;

public class WebViewActivity extends AppCompatActivity {
    private WebView webView;

    private ProgressBar progressBar;

    /**
     * Set on ACTION_DOWN and read by the later MOVE, UP and CANCEL events of the same gesture.
     */
    private float touchStartX;

    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    private void setupWebView() {
        webView.setWebChromeClient(new ChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                invalidateOptionsMenu();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                invalidateOptionsMenu();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Hidden on error as well as on finish, so the bar does not stay visible after a
                // failed load.
                progressBar.setVisibility(View.GONE);
                invalidateOptionsMenu();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this view and returning true keeps every link inside the app
                // rather than handing it to another app.
                webView.loadUrl(url);
                return true;
            }
        });
        webView.getSettings().setSupportZoom(true);
        // Cache and history are cleared before the first load, so each opening starts fresh with
        // no back history.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOnTouchListener((v, event) -> {
            // Returning true consumes the event, so the WebView never sees two-finger input and
            // pinch zoom cannot happen despite setSupportZoom.
            if (event.getPointerCount() > 1) {
                //Multi touch detected
                return true;
            }

            final int action = event.getAction();
            final float x = event.getX();
            // Lock horizontal movement to the x position where the touch started
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = x;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    // Example: a touch down at x=120 that moves to x=300 is rewritten to x=120
                    // with its real y, so only vertical motion reaches the WebView. Returning
                    // false then lets the WebView handle the edited event.
                    event.setLocation(touchStartX, event.getY());
                    break;
            }

            return false;

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
        String urlToLoad = getIntent().getStringExtra("urlToLoad");

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        setupWebView();

        if (urlToLoad != null) {
            webView.loadUrl(urlToLoad);
        } else {
            webView.loadUrl("https://portal.example/");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button, shown as a close icon, goes back and then finishes. The result of super
        // is still returned.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The constructor ignores its argument and nothing is overridden, so this behaves as a plain
     * WebChromeClient.
     */
    private class ChromeClient extends WebChromeClient {
        ChromeClient(Context context) {
        }
    }
}
