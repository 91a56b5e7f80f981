/*
 * Shows a contact page inside a WebView and adjusts the host activity's toolbar, tabs and menu
 * items to suit it. onCreateView only inflates the layout. onViewCreated configures and loads the
 * WebView, and hides the progress bar when the page finishes. It then sets the toolbar title,
 * hides the tab layout and two menu items, and clears the current tab. The host must be
 * MainActivity, because getActivity() is cast to it.
 */
package np.com.harati.tendernotice.ui.main.contactus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.MainActivity;

public class ContactUsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_us, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebView webView = view.findViewById(R.id.contactUsWebView);
        String postUrl;
        // The address comes from the "tendernotice.contactUs" system property when it is set;
        // otherwise the built-in default is used.
        postUrl=System.getProperty("tendernotice.contactUs", "http://203.0.113.10:8080/frontPage/defaultPage?domainUrl=6");

        final ProgressBar progressBar = view.findViewById(R.id.webProgressBar);

        webView.getSettings().setSupportZoom(true);
        // Clearing the cache and history before loading makes each visit fetch the page afresh and
        // leaves no earlier pages for back navigation inside the WebView.
        webView.clearCache(true);
        webView.clearHistory();

        webView.setHorizontalScrollBarEnabled(false);

        // The progress bar is only ever hidden here, never shown again, so it disappears after the
        // first finished page load.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);

            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport together with overview mode lays the page out at its declared width and
        // zooms out to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Loading starts only after the client and settings are in place, so the first finished
        // load reaches the progress bar.
        webView.loadUrl(postUrl);

        ((MainActivity) getActivity()).setToolbarTitle("Contact Us", "Contact Us");
        ((MainActivity) getActivity()).getTabLayout().setVisibility(View.GONE);

        ((MainActivity) getActivity()).getGrowByNetworkItem().setVisible(false);
        ((MainActivity) getActivity()).getSearchMenuItem().setVisible(false);
        ((MainActivity) getActivity()).setCurrentTab("");
    }



}
