/*
 * Robolectric test for the guest notice detail screen, reached the way a user reaches it: the
 * guest home list is loaded from the stub server, a row is clicked, and the intent that click
 * starts is reused to build NotLoggedNoticeDetailsActivity. The test checks that the Notice's
 * fields appear on screen and that the buttons, the two links inside the notice-count text and the
 * image each start the expected screen.
 */
package np.com.harati.tendernotice.ui.notloggedinnoticedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.homepage.HomePageActivity;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;
import np.com.harati.tendernotice.ui.login.LoginActivity;
import np.com.harati.tendernotice.ui.noticezoom.NoticeImageZoomActivity;
import np.com.harati.tendernotice.ui.register.RegisterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guest's notice detail and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class GuestNoticeDetailTest {

    /**
     * The rule supplies the stub server behind the home list; no sign-in is done here.
     */
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void showsTheNoticeAndLeadsToSignInSignUpAndZoom() {
        // The notice is read from the intent the list built, so the screen is checked against
        // exactly what it was given.
        Intent row = guestRow();
        Notice notice = (Notice) row.getSerializableExtra("NoticeDetails");
        NotLoggedNoticeDetailsActivity detail = Robolectric.buildActivity(NotLoggedNoticeDetailsActivity.class, row).setup().get();
        String screen = AppRule.screenText(detail);
        for (String field : new String[] {notice.getPublisher(), notice.getDescription(), notice.getPublishedDate(),
                notice.getSubmissionDate(), notice.getNewspaper(), notice.getCategory(), notice.getIndustry(), notice.getClassification()}) {
            assertTrue(field, screen.contains(field));
        }

        assertEquals(LoginActivity.class.getName(), click(detail, R.id.loginBtn).getComponent().getClassName());
        assertEquals(RegisterActivity.class.getName(), click(detail, R.id.signUpBtn).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), clickSpan(detail, "Sign in"));
        assertEquals(RegisterActivity.class.getName(), clickSpan(detail, "Register"));
        Intent zoom = click(detail, R.id.notice_imageDetails);
        assertEquals(NoticeImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(notice.getImage(), zoom.getStringExtra("imageUrl"));
    }

    /** The first row of the guest list, as the list hands it on. */
    private static Intent guestRow() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        AppRule.waitUntil(() -> AppRule.screenText(home).contains("Department of Roads"));
        ((RecyclerView) home.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent row = shadowOf(home).getNextStartedActivity();
        // A missing extra fails here, before the detail screen is built from it.
        assertNotNull(row.getSerializableExtra("NoticeDetails"));
        return row;
    }

    /**
     * Returns the intent the click started, or null when the click starts nothing.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String clickSpan(Activity activity, String phrase) {
        TextView view = activity.findViewById(R.id.totalPublishedNotice);
        Spanned text = (Spanned) view.getText();
        // The phrase's position in the count text picks the ClickableSpan to call directly; the
        // method returns the class name of the screen that span started.
        int at = text.toString().indexOf(phrase);
        text.getSpans(at, at + phrase.length(), ClickableSpan.class)[0].onClick(view);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
