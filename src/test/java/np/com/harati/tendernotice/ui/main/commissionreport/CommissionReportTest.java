/*
 * Robolectric tests for the commission report. Each test puts a `CommissionReportFragment` into
 * `MainActivity`'s content frame, then checks the totals, the per-partner rows, the empty message
 * for a member with no partners, and the advanced search dialog's date and partner filters.
 * `openReport` fills the `main` and `report` fields that every other helper reads, so it must run
 * first in each test.
 */
package np.com.harati.tendernotice.ui.main.commissionreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

import app.prefs.PrefsStore;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.MainActivity;
import np.com.harati.tendernotice.ui.main.dashboard.DashboardFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Accounts;

/** The seeded member has one partner, registered 10 days ago, who paid USD 30 (10% commission). */
@RunWith(RobolectricTestRunner.class)
public class CommissionReportTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Both fields are set by `openReport` and are null before it runs.
     */
    private MainActivity main;
    private CommissionReportFragment report;

    /**
     * Does not sign in; the caller stores credentials first, either through `app.signIn()` or
     * directly in `PrefsStore`.
     */
    private void openReport() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRule.waitUntil(() -> main.getMenu() != null);
        report = new CommissionReportFragment();
        // `commitNow` attaches the fragment at once, so its views can be looked up on the next
        // line.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, report).commitNow();
    }

    private void openMembersReport() {
        app.signIn();
        openReport();
        // The report loads asynchronously; the partner row's text appearing on screen marks the
        // load as done.
        AppRule.waitUntil(() -> AppRule.screenText(main).contains("Ram Thapa"));
    }

    private boolean empty() {
        // `isShown` is true only if the view and every ancestor are visible, so a hidden parent
        // counts as not empty.
        return main.findViewById(R.id.emptyMessage).isShown();
    }

    /**
     * Opens the search dialog and clicks the given views in order, for example a date button then
     * a radio button. With no ids it just returns the open dialog.
     */
    private AlertDialog filter(int... clicks) {
        report.showAdvancedSearchDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int id : clicks) dialog.findViewById(id).performClick();
        return dialog;
    }

    private DatePicker pick(Button button) {
        button.performClick();
        AppRule.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("Date Picker") != null);
        // The date picker lives in a `DialogFragment` tagged "Date Picker", so its `DatePicker` is
        // reached through that fragment's dialog.
        return ((DatePickerDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Date Picker")).getDialog()).getDatePicker();
    }

    @Test
    public void totalsAndOneRowPerPartner() {
        openMembersReport();
        String screen = AppRule.screenText(main);
        // USD 3.00 is 10% of the partner's USD 30 payment; nothing has been claimed, so claimed
        // stays 0.00.
        assertTrue(screen, screen.contains("Assigned commission: Rs 0.00 / USD 3.00\nClaimed commission: Rs 0.00 / USD 0.00"));
        assertTrue(screen, screen.contains("partner@tender.example\nAssociated: "));
        assertTrue(screen, screen.contains("Total paid: Rs 0.00 / USD 30.00\nAssigned commission: Rs 0.00 / USD 3.00"));

        // Home returns to the dashboard, its tab and its full list.
        main.getHomeButton().performClick();
        // Each step of the check runs only if the one before holds, so the wait survives the
        // moment before the dashboard or its list exists.
        AppRule.waitUntil(() -> shownFragment() instanceof DashboardFragment
                && ((DashboardFragment) shownFragment()).getNoticeList() != null
                && ((DashboardFragment) shownFragment()).getNoticeList().size() == 8);
        assertEquals(0, main.getTabLayout().getSelectedTabPosition());
    }

    private Fragment shownFragment() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void aUserWithoutPartnersSeesTheEmptyMessage() {
        // The partner account has no partners of its own, so its report shows the empty message.
        Accounts.User partner = app.server.accounts().user("partner@tender.example");
        new PrefsStore(AppRule.context(), false).saveLoginCredentials(partner.email(), partner.password(),
                partner.authenticationCode(), partner.userCode());
        openReport();
        AppRule.waitUntil(this::empty);
    }

    @Test
    public void presetRangesAndThePartnerChoiceFilter() {
        openMembersReport();
        // The partner registered 10 days ago, so "last seven" leaves no rows while "last thirty"
        // keeps the row.
        filter(R.id.registeredDateButton, R.id.registered_last_seven_radioButton).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRule.waitUntil(this::empty);
        filter(R.id.registeredDateButton, R.id.registered_last_thirty_radioButton).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRule.waitUntil(() -> !empty());
        AlertDialog partners = filter();
        ((Spinner) partners.findViewById(R.id.partnerSpinner)).setSelection(1);
        partners.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRule.waitUntil(this::empty);
    }

    @Test
    public void datesBetweenArePickedAndReadBack() {
        openMembersReport();
        // Switches both the associated and the registered date to a between range; this should
        // reveal the date layout.
        AlertDialog dialog = filter(R.id.associatedDateButton, R.id.dateBetween_radioButton,
                R.id.registeredDateButton, R.id.registered_dateBetween_radioButton);
        assertTrue(dialog.findViewById(R.id.dateLayout).isShown());
        Calendar day = Calendar.getInstance();
        // Five days ago is later than the partner's registration ten days ago.
        day.add(Calendar.DAY_OF_MONTH, -5);
        Button from = dialog.findViewById(R.id.registeredsetSelectedDateBtnFrom);
        DatePicker picker = pick(from);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((DatePickerDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Date Picker")).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String text = from.getText().toString();

        picker = pick(from);
        // The button shows day-month-year with a 1-based month, so picker month index 0 would read
        // as 1. Reopening the picker must load back the same date.
        assertEquals(text, picker.getDayOfMonth() + "-" + (picker.getMonth() + 1) + "-" + picker.getYear());
        assertEquals(day.get(Calendar.YEAR), picker.getYear());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A range starting five days ago leaves out the partner registered ten days ago, so the
        // list empties.
        AppRule.waitUntil(this::empty);
    }
}
