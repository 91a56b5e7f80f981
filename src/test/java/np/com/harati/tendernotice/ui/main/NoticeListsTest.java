/*
 * Robolectric tests for the main screen's tabs run against the stub server's seeded member. They
 * cover tag lists and opening a tag's notices, the awarded, participated and noted tabs, and the
 * up arrow. They also check empty tabs for a member with no marks, and the intents that open a
 * notice or its linked notice. Most tests begin with `MainScreens.start` and read rows through the
 * helpers in `MainScreens`.
 */
package np.com.harati.tendernotice.ui.main;

import static np.com.harati.tendernotice.ui.main.MainScreens.emptyMessageShown;
import static np.com.harati.tendernotice.ui.main.MainScreens.list;
import static np.com.harati.tendernotice.ui.main.MainScreens.publishers;
import static np.com.harati.tendernotice.ui.main.MainScreens.selectTab;
import static np.com.harati.tendernotice.ui.main.MainScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;
import np.com.harati.tendernotice.ui.main.dashboard.DashboardFragment;
import np.com.harati.tendernotice.ui.main.notice.NoticeListFragment;
import np.com.harati.tendernotice.ui.noticedetail.NoticeDetailActivity;

import app.prefs.PrefsStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class NoticeListsTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void myTagsListsTheTagsAndATagOpensItsNotices() {
        MainActivity main = MainScreens.start(app);
        selectTab(main, 1);
        assertEquals(Arrays.asList("bridges", "hospital", "roads"), texts(main, R.id.tagName));
        // Counts are compared as the text shown in each row: "roads" carries two notices, the
        // other two tags one each.
        assertEquals(Arrays.asList("1", "1", "2"), texts(main, R.id.tagCount));

        // Adapter position 2 is the third tag, "roads", so the opened list should hold its two
        // notices.
        list(main).findViewHolderForAdapterPosition(2).itemView.performClick();
        AppRule.waitUntil(() -> MainScreens.shown(main) instanceof NoticeListFragment && publishers(main).size() == 2);
        assertEquals(Arrays.asList("Construction of a 12 km feeder road with two culverts",
                "Corrigendum: feeder road bid deadline extended"), texts(main, R.id.description));

        // An advanced search stays within the tag's notices.
        MainScreens.menu(main, R.id.action_advanced_search);
        // The dialog is built after the menu click, so the test waits for it to be the latest
        // dialog and showing before casting.
        AppRule.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.searchTextField)).setText("corrigendum");
        // "corrigendum" matches only one of the tag's two notices, so the list shrinks from 2 rows
        // to 1 instead of searching all notices.
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRule.waitUntil(() -> publishers(main).size() == 1);
        assertEquals(Arrays.asList("Corrigendum: feeder road bid deadline extended"), texts(main, R.id.description));
    }

    @Test
    public void awardedAndParticipatedListTheMembersTenders() {
        MainActivity main = MainScreens.start(app);
        selectTab(main, 2);
        assertEquals(Arrays.asList("Central Hospital"), publishers(main));
        // Each tab sets the action bar title, checked right after its list appears.
        assertEquals("Awarded", main.getSupportActionBar().getTitle());
        selectTab(main, 3);
        assertEquals(Arrays.asList("Department of Roads", "Central Hospital"), publishers(main));
        assertEquals("Participated", main.getSupportActionBar().getTitle());
    }

    @Test
    public void tendersWithNotesShowTheNotes() {
        MainActivity main = MainScreens.start(app);
        selectTab(main, 4);
        assertEquals(Arrays.asList("Department of Roads"), publishers(main));
        assertEquals(Arrays.asList("Note: Site visit on Friday"), texts(main, R.id.note));

        // The up arrow returns to the dashboard, its tab and its full list, where it isn't shown.
        ArrayList<View> up = new ArrayList<>();
        // The up arrow has no id of its own here, so it is found by its content description inside
        // the toolbar.
        main.findViewById(R.id.toolbar).findViewsWithText(up, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        up.get(0).performClick();
        // Back on the dashboard the full list has 8 rows, the count the seeded data gives for all
        // notices.
        AppRule.waitUntil(() -> MainScreens.shown(main) instanceof DashboardFragment && publishers(main).size() == 8);
        assertEquals(0, main.getTabLayout().getSelectedTabPosition());
        // Masking with `DISPLAY_HOME_AS_UP` gives 0 only when the up arrow flag has been cleared.
        assertEquals(0, main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void aMemberWithoutMarksSeesEmptyLists() {
        // Storing the partner's credentials directly, instead of calling `app.signIn()`, makes the
        // activity log in as the partner, who has no marks of their own.
        Accounts.User partner = app.server.accounts().user("partner@tender.example");
        new PrefsStore(AppRule.context(), false).saveLoginCredentials(partner.email(), partner.password(),
                partner.authenticationCode(), partner.userCode());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dashboard still shows all 8 notices; only the member-specific tabs are empty.
        AppRule.waitUntil(() -> publishers(main).size() == 8);
        // Tabs 1 to 4 are tags, awarded, participated and noted, and each should show the empty
        // message.
        for (int tab = 1; tab <= 4; tab++) {
            selectTab(main, tab);
            assertTrue(emptyMessageShown(main));
        }
    }

    @Test
    public void aRowOpensItsNoticeAndTheLinkItsLinkedNotice() {
        MainActivity main = MainScreens.start(app);
        list(main).findViewHolderForAdapterPosition(2).itemView.performClick();
        // `getNextStartedActivity` removes the intent it returns, so the next call sees only the
        // intent started after it.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("NoticeId"));

        // The corrigendum (row 5) links to notice 1.
        list(main).findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.linkedNotice).performClick();
        Intent linked = shadowOf(main).getNextStartedActivity();
        assertEquals("1", linked.getStringExtra("NoticeId"));
        // `NoticeId` carries the linked notice, 1, while the serialized `NoticeDetails` is still
        // the clicked row's notice, 5.
        assertEquals("5", ((Notice) linked.getSerializableExtra("NoticeDetails")).getId());
    }
}
