/*
 * Robolectric checks that each listed activity and each main-screen fragment gets a non-null
 * viewModel once created under the app's component, and that each of the bidding screen's three
 * tabs does too. Two further checks confirm that two overlapping loading states followed by one
 * idle state leave no progress dialog showing. Screens that need a session are started after
 * AppRule.signIn. The main-screen fragments are swapped into MainActivity's content_frame one
 * after another.
 */
package app.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.network.module.RequestState;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.biddingdetails.BiddingDetailsActivity;
import np.com.harati.tendernotice.ui.edittags.EditTagsActivity;
import np.com.harati.tendernotice.ui.homepage.HomePageActivity;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;
import np.com.harati.tendernotice.ui.initialregistration.InitialAppRegistrationActivity;
import np.com.harati.tendernotice.ui.login.LoginActivity;
import np.com.harati.tendernotice.ui.main.MainActivity;
import np.com.harati.tendernotice.ui.main.commissionreport.CommissionReportFragment;
import np.com.harati.tendernotice.ui.main.dashboard.DashboardFragment;
import np.com.harati.tendernotice.ui.main.notice.NoticeListFragment;
import np.com.harati.tendernotice.ui.main.notices.TenderWithNoticesFragment;
import np.com.harati.tendernotice.ui.main.password.ChangePasswordFragment;
import np.com.harati.tendernotice.ui.main.payment.PaymentHistoryFragment;
import np.com.harati.tendernotice.ui.main.payment2.PaymentInformationFragment;
import np.com.harati.tendernotice.ui.main.profile.UserProfileFragment;
import np.com.harati.tendernotice.ui.main.tags.TagListFragment;
import np.com.harati.tendernotice.ui.noticedetail.NoticeDetailActivity;
import np.com.harati.tendernotice.ui.register.RegisterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Every activity and fragment of the Dagger maps opens with its view model, through the app's own component. */
@RunWith(RobolectricTestRunner.class)
public class InjectionTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * A shared notice built from JSON with only id and userAllTags set; it goes into the Intent
     * extras below.
     */
    private final Notice notice = new Gson().fromJson("{\"id\":\"1\",\"userAllTags\":\"roads\"}", Notice.class);

    @Test
    public void everyActivityOpensWithItsViewModel() {
        app.signIn();
        // The detail, tag-editing and bidding activities each get the extras built here; the rest
        // start from an empty Intent.
        Intent detail = new Intent().putExtra("NoticeDetails", notice).putExtra("NoticeId", "1");
        Intent tags = new Intent().putExtra("updateField", "Tags").putExtra("allTags", "roads").putExtra("notice", notice);
        Intent bidding = new Intent().putExtra("noticeForBidder", notice);
        List<Object[]> screens = Arrays.asList(
                new Object[]{InitialAppRegistrationActivity.class, new Intent()},
                new Object[]{HomePageActivity.class, new Intent()},
                new Object[]{LoginActivity.class, new Intent()},
                new Object[]{RegisterActivity.class, new Intent()},
                new Object[]{MainActivity.class, new Intent()},
                new Object[]{NoticeDetailActivity.class, detail},
                new Object[]{EditTagsActivity.class, tags},
                new Object[]{BiddingDetailsActivity.class, bidding});
        for (Object[] screen : screens) {
            // The rows are Object[], so the class needs an unchecked cast back to a
            // BaseViewModelActivity type.
            @SuppressWarnings("unchecked")
            Class<? extends BaseViewModelActivity<?>> type = (Class<? extends BaseViewModelActivity<?>>) screen[0];
            // setup() runs the activity through create, start and resume, so injection has
            // happened when viewModel is read; the simple name labels any failure.
            BaseViewModelActivity<?> activity = Robolectric.buildActivity(type, (Intent) screen[1]).setup().get();
            assertNotNull(type.getSimpleName(), activity.viewModel);
        }
    }

    @Test
    public void everyMainScreenOpensWithItsViewModel() {
        app.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until onCreateOptionsMenu has run, so the menu exists before fragments are swapped
        // in.
        AppRule.waitUntil(() -> main.getMenu() != null);
        Bundle tagged = new Bundle();
        tagged.putString("childTask", "userTagNoticeList");
        tagged.putString("tagName", "roads");
        // The tag notice list is given its arguments: the userTagNoticeList childTask and the
        // roads tag.
        NoticeListFragment list = new NoticeListFragment();
        list.setArguments(tagged);
        List<BaseViewModelFragment<?>> screens = Arrays.asList(new DashboardFragment(), new TagListFragment(), list,
                new TenderWithNoticesFragment(), new ChangePasswordFragment(), new UserProfileFragment(),
                new PaymentHistoryFragment(), new PaymentInformationFragment(), new CommissionReportFragment());
        for (BaseViewModelFragment<?> screen : screens) {
            // commitNow attaches the fragment synchronously, so its viewModel can be checked on
            // the next line; each commit replaces the screen before it.
            main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commitNow();
            assertNotNull(screen.getClass().getSimpleName(), screen.viewModel);
        }
    }

    @Test
    public void everyBiddingTabOpensWithItsViewModel() {
        app.signIn();
        FragmentActivity bidding = Robolectric.buildActivity(BiddingDetailsActivity.class,
                new Intent().putExtra("noticeForBidder", notice)).setup().get();
        Fragment tabsFragment = bidding.getSupportFragmentManager().findFragmentById(R.id.content_notice_details);
        FragmentTabHost tabs = (FragmentTabHost) tabsFragment.getView();
        // The loop below walks exactly these three tabs.
        assertEquals(3, tabs.getTabWidget().getTabCount());
        for (int i = 0; i < 3; i++) {
            tabs.setCurrentTab(i);
            // A tab's fragment may appear only after setCurrentTab returns, so the check waits for
            // it under the current tab's tag before reading it.
            AppRule.waitUntil(() -> tabsFragment.getChildFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()) != null);
            BaseViewModelFragment<?> tab = (BaseViewModelFragment<?>) tabsFragment.getChildFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
            assertNotNull(tab.getClass().getSimpleName(), tab.viewModel);
        }
    }

    /** Two loading states before idle (two requests at once) leave no progress dialog up. */
    @Test
    public void aSecondLoadingStateDoesNotStrandTheActivitysDialog() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // LoginActivity is built without signing in.
        assertFalse(loadTwiceThenIdle(login.viewModel));
    }

    @Test
    public void aSecondLoadingStateDoesNotStrandTheFragmentsDialog() {
        app.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRule.waitUntil(() -> main.getMenu() != null);
        ChangePasswordFragment screen = new ChangePasswordFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commitNow();
        assertFalse(loadTwiceThenIdle(screen.viewModel));
    }

    /** Whether a progress dialog that the three states opened is still showing. */
    private static boolean loadTwiceThenIdle(BaseViewModel viewModel) {
        // Dialogs already shown are noted, so after removeAll only those opened by these three
        // states remain.
        List<Dialog> before = new ArrayList<>(ShadowDialog.getShownDialogs());
        viewModel.stateLiveData.setValue(new Pair<>(RequestState.LOADING, "First"));
        viewModel.stateLiveData.setValue(new Pair<>(RequestState.LOADING, "Second"));
        viewModel.stateLiveData.setValue(new Pair<>(RequestState.IDLE, ""));
        List<Dialog> opened = new ArrayList<>(ShadowDialog.getShownDialogs());
        opened.removeAll(before);
        // Each LOADING state opens its own dialog and the IDLE state must dismiss both; the method
        // returns whether any is still up, and both callers expect false.
        assertEquals(2, opened.size());
        return opened.stream().anyMatch(Dialog::isShowing);
    }
}
