/*
 * Checks the tag editor reached from a notice's detail screen: the grid of all tags with the
 * notice's own tags highlighted, the row of selected tags, typing a new tag, and the tags saved
 * back. editTagsOf and update both go through NoticeDetailActivity, so each test starts and ends
 * on the screen that sends and shows the tags. They use the intents Robolectric recorded rather
 * than building them by hand.
 */
package np.com.harati.tendernotice.ui.edittags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.noticedetail.NoticeDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditTagsActivityTest {

    @Rule
    public AppRule app = new AppRule();

    /** Opens the notice, taps its tag editor and starts the editor with the intent the detail screen sent. */
    private EditTagsActivity editTagsOf(String noticeId) {
        app.signIn();
        Intent intent = new Intent(AppRule.context(), NoticeDetailActivity.class).putExtra("NoticeId", noticeId);
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
        TextView provider = detail.findViewById(R.id.noticeProvider);
        // A filled provider text is the sign the notice has loaded before its tag editor is
        // tapped.
        AppRule.waitUntil(() -> provider.getText().length() > 0);
        detail.findViewById(R.id.serviceTagsEdit).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(EditTagsActivity.class, edit).setup().get();
    }

    /** The texts of the list's rows, joined by "|". */
    private static String rows(EditTagsActivity activity, int listId, int textId) {
        // Only queued main-thread work is run here, with no waiting for other threads.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(listId);
        StringBuilder text = new StringBuilder();
        // getChildCount counts the rows laid out, not the adapter's items, so rows off screen
        // would be missed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A textId of 0 means the row itself is the TextView, as in the selected-tags list;
            // rows are joined by "|" with none at either end, giving for example
            // "bridges|hospital|roads".
            text.append(text.length() > 0 ? "|" : "").append(((TextView) (textId == 0 ? row : row.findViewById(textId))).getText());
        }
        return text.toString();
    }

    /**
     * The tests end each entry with a comma, and the assertions show the tag added without it.
     */
    private static void type(EditTagsActivity activity, String text) {
        ((TextView) activity.findViewById(R.id.tagNameEdit)).setText(text);
    }

    /** Presses Update and returns the tags the detail screen it opens shows. */
    private static String update(EditTagsActivity activity) {
        activity.findViewById(R.id.updateBtn).performClick();
        // Update finishes the editor and starts a fresh detail screen, built here so the saved
        // tags are read back as that screen shows them.
        AppRule.waitUntil(activity::isFinishing);
        Intent back = shadowOf(activity).getNextStartedActivity();
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, back).setup().get();
        TextView provider = detail.findViewById(R.id.noticeProvider);
        AppRule.waitUntil(() -> provider.getText().length() > 0);
        return ((TextView) detail.findViewById(R.id.serviceTags)).getText().toString();
    }

    /** Run at a phone's size: the tag editor fills the screen, so all three tags show in the grid. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void removingATagLeavesTheOtherOnTheNotice() {
        EditTagsActivity activity = editTagsOf("1");
        assertEquals("bridges|hospital|roads", rows(activity, R.id.addedTagView, R.id.tagName));
        assertEquals("bridges|roads", rows(activity, R.id.selectedTags, 0));
        RecyclerView grid = activity.findViewById(R.id.addedTagView);
        // The third tile's bottom lies within the grid's height, so all three are laid out on
        // screen.
        assertTrue(grid.getChildAt(2).getBottom() <= grid.getHeight());

        // Tapping the first tile, bridges, takes it out of the selection.
        grid.getChildAt(0).performClick();
        assertEquals("roads", rows(activity, R.id.selectedTags, 0));
        assertEquals("roads", update(activity));
    }

    @Test
    public void theNoticesOwnTagsShowSelectedInTheGrid() {
        EditTagsActivity activity = editTagsOf("1");
        assertEquals("bridges|hospital|roads", rows(activity, R.id.addedTagView, R.id.tagName));
        RecyclerView grid = activity.findViewById(R.id.addedTagView);
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimaryDark),
                ((TextView) grid.getChildAt(0).findViewById(R.id.tagName)).getCurrentTextColor());
        // Tile 1, hospital, is not one of notice 1's tags and keeps plain black text.
        assertEquals(Color.BLACK, ((TextView) grid.getChildAt(1).findViewById(R.id.tagName)).getCurrentTextColor());
    }

    @Test
    public void aTypedTagIsAddedOnceAndKeepsTheOnlyTagThere() {
        EditTagsActivity activity = editTagsOf("2");
        type(activity, "roads,");
        // roads is refused because it is already in the grid, though notice 2 does not carry it.
        assertEquals("Tag Already Used", ShadowToast.getTextOfLatestToast());
        type(activity, "urgent,");
        assertEquals("bridges|hospital|roads|urgent", rows(activity, R.id.addedTagView, R.id.tagName));
        assertEquals("hospital|urgent", rows(activity, R.id.selectedTags, 0));
        // The detail screen joins the saved tags with a comma and a space.
        assertEquals("hospital, urgent", update(activity));
    }

    @Test
    public void aTypedTagOnAnUntaggedNoticeShowsYourTags() {
        EditTagsActivity activity = editTagsOf("3");
        // Notice 3 has no tags, so the tagInfos section stays hidden until one is typed.
        assertEquals(View.GONE, activity.findViewById(R.id.tagInfos).getVisibility());
        type(activity, "urgent,");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tagInfos).getVisibility());
        assertEquals("urgent", rows(activity, R.id.selectedTags, 0));
    }
}
