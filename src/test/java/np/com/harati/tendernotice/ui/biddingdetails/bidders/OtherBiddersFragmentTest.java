/*
 * Exercises the Other Bidders tab of BiddingDetailsActivity: the floating action menu, adding,
 * editing and deleting a bidder through dialogs, the add dialog's checks, and a failed list load.
 * Each test starts from the @Before state, the second tab of notice 3 showing its empty message,
 * and reaches dialogs through shownDialog, which takes ShadowDialog's latest dialog. rows reads
 * every TextView in the list so tests can search it for names and amounts.
 */
package np.com.harati.tendernotice.ui.biddingdetails.bidders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TabWidget;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.biddingdetails.BiddingDetailsActivity;
import np.com.harati.tendernotice.ui.biddingdetails.BiddingDetailsActivityTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherBiddersFragmentTest {

    @Rule
    public AppRule app = new AppRule();
    private BiddingDetailsActivity activity;

    @Before
    public void openTheTab() {
        activity = BiddingDetailsActivityTest.open(app, "{id:'3'}");
        ((TabWidget) activity.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        // The null check is needed because the tab's views exist only once the tab switch has been
        // processed; an empty message that shows means notice 3 starts with no bidders.
        AppRule.waitUntil(() -> activity.findViewById(R.id.emptyMessage) != null
                && activity.findViewById(R.id.emptyMessage).getVisibility() == View.VISIBLE);
    }

    private AlertDialog openAddDialog() {
        // Add sits in the floating menu, which has to be opened before its item can be clicked.
        activity.findViewById(R.id.fabSetting).performClick();
        activity.findViewById(R.id.addBidder).performClick();
        return shownDialog();
    }

    /** The latest dialog once its show listener (which wires its buttons) has run. */
    static AlertDialog shownDialog() {
        AppRule.waitUntil(() -> true);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void fill(AlertDialog dialog, int wrapper, String text) {
        ((TextInputLayout) dialog.findViewById(wrapper)).getEditText().setText(text);
    }

    private String rows() {
        RecyclerView list = activity.findViewById(R.id.bidderList);
        AppRule.waitUntil(() -> true);
        StringBuilder text = new StringBuilder();
        collectRows(list, text);
        return text.toString();
    }

    private static void collectRows(View v, StringBuilder text) {
        // Unlike AppRule.screenText this ignores visibility and puts "|" after every text, empty
        // ones included, so a row reads as its fields joined by bars.
        if (v instanceof android.widget.TextView) text.append(((android.widget.TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectRows(((android.view.ViewGroup) v).getChildAt(i), text);
        }
    }

    @Test
    public void theFabMenuOpensAndCloses() {
        View menu = activity.findViewById(R.id.cvFab1);
        assertEquals(View.GONE, menu.getVisibility());
        activity.findViewById(R.id.fabSetting).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // An open menu dims the container to 0.3 alpha and closing it restores 1; the 0.01 delta
        // allows for float rounding.
        assertEquals(0.3f, activity.findViewById(R.id.container).getAlpha(), 0.01);
        activity.findViewById(R.id.fabSetting).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(1f, activity.findViewById(R.id.container).getAlpha(), 0.01);
    }

    @Test
    public void addEditAndDeleteABidder() {
        AlertDialog add = openAddDialog();
        fill(add, R.id.companyNameWrapper, "Everest Builders");
        fill(add, R.id.biddingAmountWrapper, "1500000");
        fill(add, R.id.emailWrapper, "bids@everest.example");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRule.waitUntil(() -> rows().contains("Everest Builders"));
        // The first save also hides the empty message; from here the list holds one row, so child
        // 0 is the new bidder.
        assertEquals(View.GONE, activity.findViewById(R.id.emptyMessage).getVisibility());

        RecyclerView list = activity.findViewById(R.id.bidderList);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.wonTender).getVisibility());
        list.getChildAt(0).findViewById(R.id.editBidder).performClick();
        AlertDialog edit = shownDialog();
        // The edit dialog comes back filled with the stored amount, so it reads the saved bidder
        // rather than starting blank.
        assertEquals("1500000", ((TextInputLayout) edit.findViewById(R.id.biddingAmountWrapper)).getEditText().getText().toString());
        fill(edit, R.id.biddingAmountWrapper, "1400000");
        ((android.widget.CheckBox) edit.findViewById(R.id.input_wonCheck)).setChecked(true);
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRule.waitUntil(() -> rows().contains("1400000"));
        // The ticked won box shows as the row's wonTender badge once the save is applied.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.wonTender).getVisibility());

        list.getChildAt(0).findViewById(R.id.deleteBidder).performClick();
        // Delete asks for confirmation first; the row goes once that dialog's positive button is
        // pressed.
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRule.waitUntil(() -> activity.findViewById(R.id.emptyMessage).getVisibility() == View.VISIBLE);
        assertFalse(rows().contains("Everest Builders"));
    }

    @Test
    public void aFailedListShowsTheServersMessage() {
        // A second activity is opened for notice 99, for which the server's error text is expected
        // as a toast.
        BiddingDetailsActivity other = BiddingDetailsActivityTest.open(app, "{id:'99'}");
        ((TabWidget) other.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        AppRule.waitUntil(() -> "Notice 99 not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theDialogRefusesAMissingNameABadAmountAndABadEmail() {
        AlertDialog add = openAddDialog();
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog stays open after a failed check, so errors are read off the same dialog
        // across all three submits.
        assertTrue(add.isShowing());
        assertEquals("Please enter company name", ((TextInputLayout) add.findViewById(R.id.companyNameWrapper)).getError());

        fill(add, R.id.companyNameWrapper, "Everest Builders");
        fill(add, R.id.biddingAmountWrapper, "15 lakh");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please enter valid Amount", ((TextInputLayout) add.findViewById(R.id.biddingAmountWrapper)).getError());

        // The amount is cleared so that the bad email is the remaining fault on this submit.
        fill(add, R.id.biddingAmountWrapper, "");
        fill(add, R.id.emailWrapper, "everest.example");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please enter valid email", ((TextInputLayout) add.findViewById(R.id.emailWrapper)).getError());
        assertTrue(add.isShowing());
    }
}
