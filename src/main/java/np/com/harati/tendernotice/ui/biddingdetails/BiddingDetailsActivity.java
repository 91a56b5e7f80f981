/*
 * Hosts the tabbed bidding details screen for a single Notice, which comes from the launching
 * intent under "noticeForBidder" and is exposed through getNotice. The window runs fullscreen, and
 * leaving the screen asks the PrefsStore session to request an activity reload.
 */
package np.com.harati.tendernotice.ui.biddingdetails;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import app.base.BaseViewModelActivity;
import app.prefs.PrefsStore;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.biddingdetails.tabs.BiddingDetailsTabsFragment;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;

public class BiddingDetailsActivity extends BaseViewModelActivity<BiddingDetailsPresenter> {
    private Notice notice;
    private PrefsStore session;

    public Notice getNotice() {
        return notice;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        session.requestActivityReload();
    }

    /**
     * Sets up the toolbar and the tabbed bidding details fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bidding_details);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // onBackPressed uses this session, so it must exist before any back navigation can happen.
        session = new PrefsStore(BiddingDetailsActivity.this, false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Set up the action bar.
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // This handler requests a reload and then calls onBackPressed, which requests it again, so
        // the up button requests it twice.
        toolbar.setNavigationOnClickListener(view -> {
            session.requestActivityReload();
            onBackPressed();
        });

        replaceFragment(R.id.content_notice_details, new BiddingDetailsTabsFragment(), false);
        // getNotice returns null until this line has run.
        notice = (Notice) getIntent().getSerializableExtra("noticeForBidder");
    }
}
