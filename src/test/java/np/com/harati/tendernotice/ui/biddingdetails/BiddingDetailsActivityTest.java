/*
 * Opens BiddingDetailsActivity for a Notice built from JSON and checks its three tabs, its summary
 * of the notice and that the toolbar's arrow closes it. The static open helper is shared with the
 * bidder and bid-information tab tests, which then switch tabs on the activity it returns.
 */
package np.com.harati.tendernotice.ui.biddingdetails;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TabWidget;

import com.google.gson.Gson;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BiddingDetailsActivityTest {

    @Rule
    public AppRule app = new AppRule();

    /** Opens bidding details of a notice as NoticeDetailActivity does, signed in. */
    public static BiddingDetailsActivity open(AppRule app, String noticeJson) {
        app.signIn();
        // Gson reads leniently here, which is what lets callers pass unquoted keys and
        // single-quoted values.
        Notice notice = new Gson().fromJson(noticeJson, Notice.class);
        Intent intent = new Intent(AppRule.context(), BiddingDetailsActivity.class).putExtra("noticeForBidder", notice);
        BiddingDetailsActivity activity = Robolectric.buildActivity(BiddingDetailsActivity.class, intent).setup().get();
        // One idle pass lets work posted during setup run before the caller looks at the screen.
        AppRule.waitUntil(() -> true);
        return activity;
    }

    @Test
    public void threeTabsTheNoticeSummaryAndTheArrowLeaves() {
        BiddingDetailsActivity activity = open(app, "{id:'1',publisher:'Department of Roads',newspaper:'Kantipur',daysLeft:'20 days left'}");
        String screen = AppRule.screenText(activity);
        assertTrue(screen, screen.contains("Notice Details\nOther Bidders\nBidding Information"));
        assertTrue(screen, screen.contains("Department of Roads") && screen.contains("Kantipur") && screen.contains("20 days left"));

        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        // Tab index 2 is the third tab, Bidding Information, and the wait looks for the text its
        // fragment shows.
        tabs.getChildTabViewAt(2).performClick();
        AppRule.waitUntil(() -> AppRule.screenText(activity).contains("Quote a Price"));

        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation arrow sits in the toolbar as an ImageButton child, so each such child is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }
}
