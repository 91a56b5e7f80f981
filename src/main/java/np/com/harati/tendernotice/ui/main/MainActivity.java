/*
 * Hosts the signed-in screens in content_frame and routes the shared toolbar controls to whichever
 * screen is shown there. Tabs, the home button, menu items and the profile image each replace the
 * content_frame fragment. Search, sort, share and advanced search first look up the shown fragment
 * by type and call into it, with shownNoticeList covering the list screens through the fragment
 * recorded by setCurrentFragment. Advanced search takes two steps: the menu asks MainViewModel for
 * the form criteria, and the observed reply builds the dialog whose Search button passes its
 * parameters to the shown screen. Screens call setCurrentTab, setToolbarTitle and the getters back
 * to adjust the shared toolbar and tabs.
 */
package np.com.harati.tendernotice.ui.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import app.base.BaseViewModelActivity;
import app.prefs.PrefsStore;
import app.ui.adapter.NoticeListAdapter;
import app.ui.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.emailactivity.EmailActivity;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;
import np.com.harati.tendernotice.ui.main.commissionreport.CommissionReportFragment;
import np.com.harati.tendernotice.ui.main.contactus.ContactUsFragment;
import np.com.harati.tendernotice.ui.main.dashboard.DashboardFragment;
import np.com.harati.tendernotice.ui.main.fragments.awarded.AwardedFragment;
import np.com.harati.tendernotice.ui.main.notice.NoticeListFragment;
import np.com.harati.tendernotice.ui.main.notices.TenderWithNoticesFragment;
import np.com.harati.tendernotice.ui.main.participated.ParticipatedFragment;
import np.com.harati.tendernotice.ui.main.password.ChangePasswordFragment;
import np.com.harati.tendernotice.ui.main.payment.PaymentHistoryFragment;
import np.com.harati.tendernotice.ui.main.payment2.PaymentInformationFragment;
import np.com.harati.tendernotice.ui.main.profile.UserProfileFragment;
import np.com.harati.tendernotice.ui.main.tags.TagListFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in main screen: toolbar, tabs over the notice lists and the content_frame that the
 * main screens are shown in. Its menu, toolbar buttons and profile image start the search, sorting and
 * sharing of the list shown and the screens that have no tab.
 */
public class MainActivity extends BaseViewModelActivity<MainViewModel> {

    /** childTask of the advanced-search form's options (MainViewModel.loadFormCriteria). */
    private static final String FORM_CRITERIA_TASK = "searchFormCriteria";
    /** childTask of MainViewModel.shareNoticeList. */
    private static final String SHARE_NOTICE_LIST_TASK = "shareNoticeList";
    /** The option lists of the form criteria and the form's spinner for each. */
    private static final String[] CRITERIA = {"newspaper", "category", "industry", "productService", "classification", "district"};
    /**
     * Index i here pairs with CRITERIA[i], since showAdvancedSearchForm fills and reads the
     * spinners by that index, so both arrays must keep the same order and length.
     */
    private static final int[] CRITERIA_SPINNERS = {R.id.newspaperSpinner, R.id.categorySpinner, R.id.industrySpinner,
            R.id.productServiceSpinner, R.id.classificationSpinner, R.id.districtSpinner};
    /** The web site an invitation asks friends to visit (WebViewActivity's page). */
    private static final String VISIT_URL = "https://portal.example/";

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ImageView profileImageView;
    private View homeButton;
    private View sortByNameButton;
    private View sortByOrderButton;
    private View shareToFriendsButton;
    /**
     * menu, searchMenuItem and growByNetworkItem stay null until onCreateOptionsMenu runs, which
     * comes after onCreate; setCurrentTab checks searchMenuItem for that reason.
     */
    private Menu menu;
    private MenuItem searchMenuItem;
    private MenuItem growByNetworkItem;
    /**
     * Set only by setCurrentFragment; shownNoticeList uses it only while content_frame holds a
     * list screen, so a value left over from an earlier screen is ignored elsewhere.
     */
    private Fragment currentFragment;
    /**
     * True only while setCurrentTab selects a tab, so the tab listener does not replace the screen
     * that asked for the selection.
     */
    private boolean selectingTab;
    private PrefsStore session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tabLayout = findViewById(R.id.tabLayout);
        profileImageView = findViewById(R.id.profileImage);
        homeButton = findViewById(R.id.homeButton);
        sortByNameButton = findViewById(R.id.sortByNameButton);
        sortByOrderButton = findViewById(R.id.sortByOrderButton);
        shareToFriendsButton = findViewById(R.id.shareToFriendsButton);
        session = new PrefsStore(this, false);
        sortByNameButton.setOnClickListener(v -> reorderNotices(true));
        sortByOrderButton.setOnClickListener(v -> reorderNotices(false));
        shareToFriendsButton.setOnClickListener(v -> shareNotices());
        profileImageView.setOnClickListener(v -> openScreen(new UserProfileFragment()));
        homeButton.setOnClickListener(v -> showDashboard());

        // Each tab's tag is the key that tabFragment switches on and setCurrentTab matches
        // against; the visible text plays no part in either.
        addTab(R.string.main_tab_dashboard, "dashboard");
        addTab(R.string.main_tab_my_tags, "mytags");
        addTab(R.string.main_tab_awarded, "awarded");
        addTab(R.string.main_tab_participated, "participated");
        addTab(R.string.main_tab_tenders_with_notes, "tenderWithNotice");
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A screen that selects its own tab is already shown.
                if (!selectingTab) {
                    // The tag picks the fragment, and tab screens go in with false, unlike
                    // openScreen's true.
                    replaceFragment(R.id.content_frame, tabFragment((String) tab.getTag()), false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        viewModel.getErrorMessage().observe(this, message -> ToastUtil.showToast(message, this));
        // Second step of advanced search: the criteria that advancedSearch requested arrive here
        // and open the form dialog.
        viewModel.getFormCriteria().observe(this, this::showAdvancedSearchForm);
        viewModel.getVerificationMessage().observe(this, verified -> {
            // The reply's message is "true" or "false" for a known user.
            if ("false".equals(verified)) {
                // Only the exact string "false" opens this prompt; "true", null or any other value
                // does nothing. Its button sends the session's username to request a new link.
                new AlertDialog.Builder(this)
                        .setMessage("Your e-mail address " + session.getUsername() + " is not verified yet.")
                        .setPositiveButton("Send verification link", (dialog, which) -> {
                            Map<String, String> params = new HashMap<>();
                            params.put("username", session.getUsername());
                            viewModel.sendEmailVerification(params);
                        })
                        .setNegativeButton("Later", null)
                        .show();
            }
        });

        // On a recreation the fragment manager restores the shown screen, so the dashboard is put
        // in and the e-mail check made only on a fresh start.
        if (savedInstanceState == null) {
            showDashboard();
            viewModel.checkEmailVerification();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by BiddingDetailsActivity when it closes.
        SharedPreferences login = getSharedPreferences("LoginCheck", MODE_PRIVATE);
        if (login.getBoolean("reloadActivity", false)) {
            // The flag is cleared before the refresh so a later resume does not refresh again;
            // when another screen is shown the flag is still consumed and nothing reloads.
            login.edit().putBoolean("reloadActivity", false).apply();
            if (shownFragment() instanceof DashboardFragment) {
                ((DashboardFragment) shownFragment()).refreshNotices(null);
            }
        }
    }

    private void addTab(int text, String name) {
        tabLayout.addTab(tabLayout.newTab().setText(text).setTag(name));
    }

    /**
     * Maps a tab tag to a new fragment; "dashboard" and any other unmatched tag give
     * DashboardFragment, so a new tab needs a case here as well as an addTab call.
     */
    private Fragment tabFragment(String name) {
        switch (name) {
            case "mytags":
                return new TagListFragment();
            case "awarded":
                return new AwardedFragment();
            case "participated":
                return new ParticipatedFragment();
            case "tenderWithNotice":
                return new TenderWithNoticesFragment();
            default:
                return new DashboardFragment();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        this.menu = menu;
        searchMenuItem = menu.findItem(R.id.action_search);
        growByNetworkItem = menu.findItem(R.id.action_grow_by_network);
        ((SearchView) searchMenuItem.getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView itself; filtering already
                // happens on every text change, which returns true to mark it handled.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                search(text);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_advanced_search:
                advancedSearch();
                return true;
            case R.id.action_invite_friends:
                // The invitation screen receives VISIT_URL under the "visitUrl" extra.
                startActivity(new Intent(this, EmailActivity.class).putExtra("visitUrl", VISIT_URL));
                return true;
            case R.id.action_commission_report:
                openScreen(new CommissionReportFragment());
                return true;
            case R.id.action_profile:
                openScreen(new UserProfileFragment());
                return true;
            case R.id.action_change_password:
                openScreen(new ChangePasswordFragment());
                return true;
            case R.id.action_subscription:
                openScreen(new PaymentInformationFragment());
                return true;
            case R.id.action_payment_history:
                openScreen(new PaymentHistoryFragment());
                return true;
            case R.id.action_contact_us:
                openScreen(new ContactUsFragment());
                return true;
            case android.R.id.home:
                // The up arrow, shown by Tenders with notes.
                showDashboard();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Dashboard and tab screens pass false and openScreen passes true as replaceFragment's third
     * argument; every menu screen without a tab goes through openScreen.
     */
    private void showDashboard() {
        replaceFragment(R.id.content_frame, new DashboardFragment(), false);
    }

    private void openScreen(Fragment fragment) {
        replaceFragment(R.id.content_frame, fragment, true);
    }

    private Fragment shownFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The notice list of Awarded, Participated or a tag's notices, else null. */
    private NoticeListFragment shownNoticeList() {
        Fragment shown = shownFragment();
        boolean listScreen = shown instanceof AwardedFragment || shown instanceof ParticipatedFragment
                || shown instanceof NoticeListFragment;
        // Both conditions are needed: the shown fragment's type says a list screen is up, and
        // currentFragment supplies the NoticeListFragment instance to act on.
        return listScreen && currentFragment instanceof NoticeListFragment ? (NoticeListFragment) currentFragment : null;
    }

    /**
     * Called on each keystroke in the toolbar SearchView; screens are tried in this order, and a
     * screen matching none of them ignores the text.
     */
    private void search(String text) {
        Fragment shown = shownFragment();
        if (shown instanceof DashboardFragment) {
            // The dashboard filters through its adapter, made once it has shown notices.
            if (((DashboardFragment) shown).getRecyclerView().getAdapter() != null) {
                ((DashboardFragment) shown).onSearchQueryChanged(text);
            }
        } else if (shown instanceof TagListFragment) {
            ((TagListFragment) shown).searchTags(text);
        } else if (shown instanceof TenderWithNoticesFragment) {
            ((TenderWithNoticesFragment) shown).searchNotices(text);
        } else if (shownNoticeList() != null) {
            shownNoticeList().searchNotices(text);
        }
    }

    /** The notices of the list shown, or null on a screen without one. */
    private List<Notice> shownNotices() {
        Fragment shown = shownFragment();
        if (shown instanceof DashboardFragment) {
            return ((DashboardFragment) shown).getNoticeList();
        } else if (shown instanceof TenderWithNoticesFragment) {
            return ((TenderWithNoticesFragment) shown).getNotices();
        }
        // Any other screen gives null, which makes reorderNotices and shareNotices return without
        // acting.
        return shownNoticeList() != null ? shownNoticeList().getNotices() : null;
    }

    private RecyclerView shownRecyclerView() {
        Fragment shown = shownFragment();
        if (shown instanceof DashboardFragment) {
            return ((DashboardFragment) shown).getRecyclerView();
        } else if (shown instanceof TenderWithNoticesFragment) {
            return ((TenderWithNoticesFragment) shown).getRecyclerView();
        }
        // Reached from reorderNotices only after shownNotices gave a list, so one of the three
        // screen kinds is shown and shownNoticeList is not null here.
        return shownNoticeList().getRecyclerView();
    }

    /** Sorts the list shown by publisher, or reverses its order. */
    private void reorderNotices(boolean byName) {
        // Reversing on the dashboard is left to the dashboard itself; sorting by name on it still
        // takes the shared path below.
        if (!byName && shownFragment() instanceof DashboardFragment) {
            ((DashboardFragment) shownFragment()).reverseNotices();
            return;
        }
        List<Notice> notices = shownNotices();
        // No list, or an adapter not made yet, leaves nothing on screen to reorder.
        if (notices == null || shownRecyclerView().getAdapter() == null) {
            return;
        }
        if (byName) {
            // Case is ignored, so publisher "apex" sorts before "Birch", although plain compareTo
            // would put "Birch" first because 'B' comes before 'a'.
            Collections.sort(notices, (a, b) -> a.getPublisher().compareToIgnoreCase(b.getPublisher()));
        } else {
            Collections.reverse(notices);
        }
        // A copy, since the adapter's search changes the list it holds.
        ((NoticeListAdapter) shownRecyclerView().getAdapter()).setNotices(new ArrayList<>(notices));
    }

    /** parentTask, the session's codes and, unless null, the childTask. */
    private Map<String, String> sessionParams(String childTask) {
        // Example: sessionParams("shareNoticeList") gives parentTask=AndroidApp,
        // childTask=shareNoticeList and the session's userCode and authenticationCode; passing
        // null leaves childTask out.
        Map<String, String> params = new HashMap<>();
        params.put("parentTask", "AndroidApp");
        if (childTask != null) {
            params.put("childTask", childTask);
        }
        params.put("userCode", session.getUserCode());
        params.put("authenticationCode", session.getAuthenticationCode());
        return params;
    }

    private void shareNotices() {
        // The list is read when the dialog opens; its ids are collected only when Share is
        // pressed, from that same list object.
        List<Notice> notices = shownNotices();
        if (notices == null) {
            return;
        }
        EditText addresses = new EditText(this);
        addresses.setId(R.id.emailAddressField);
        addresses.setHint("E-mail addresses, separated by commas");
        new AlertDialog.Builder(this)
                .setTitle("Share this notice list")
                .setView(addresses)
                .setPositiveButton("Share", (dialog, which) -> {
                    List<String> ids = new ArrayList<>();
                    for (Notice notice : notices) {
                        ids.add(notice.getId());
                    }
                    Map<String, String> params = sessionParams(SHARE_NOTICE_LIST_TASK);
                    params.put("receiverEmail", addresses.getText().toString().trim());
                    // Ids join in list order, so notices 3, 8 and 12 give "3,8,12"; the address
                    // text is sent as typed and trimmed, with no splitting or checking here.
                    params.put("noticeIds", TextUtils.join(",", ids));
                    viewModel.shareNoticeList(params);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void advancedSearch() {
        Fragment shown = shownFragment();
        // The commission report has its own search dialog; the notice screens need the server's
        // criteria first, and any other screen ignores the menu item.
        if (shown instanceof CommissionReportFragment) {
            ((CommissionReportFragment) shown).showAdvancedSearchDialog();
        } else if (shown instanceof DashboardFragment || shown instanceof TenderWithNoticesFragment || shownNoticeList() != null) {
            // The reply returns through getFormCriteria, observed in onCreate, which calls
            // showAdvancedSearchForm.
            viewModel.loadFormCriteria(sessionParams(FORM_CRITERIA_TASK));
        }
    }

    /** The search form, its choices from the server's criteria; "All" sends an empty value. */
    private void showAdvancedSearchForm(JSONObject criteria) {
        View form = getLayoutInflater().inflate(R.layout.dialog_advanced_search, null);
        List<List<String>> optionIds = new ArrayList<>();
        // Each criterion's names fill its spinner and the matching ids go into optionIds at the
        // same index, so a spinner position is also an index into its id list.
        for (int i = 0; i < CRITERIA.length; i++) {
            List<String> names = new ArrayList<>(), ids = new ArrayList<>();
            names.add("All");
            ids.add("");
            JSONArray options = criteria.optJSONArray(CRITERIA[i]);
            // A missing array leaves only "All". Example: district [{"id":"5","name":"North"}]
            // gives names ["All","North"] and ids ["","5"], and picking position 1 later sends
            // district=5.
            for (int j = 0; options != null && j < options.length(); j++) {
                names.add(options.optJSONObject(j).optString("name"));
                ids.add(options.optJSONObject(j).optString("id"));
            }
            ((Spinner) form.findViewById(CRITERIA_SPINNERS[i])).setAdapter(
                    new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
            optionIds.add(ids);
        }
        new AlertDialog.Builder(this)
                .setTitle("Advanced search")
                .setView(form)
                .setPositiveButton("Search", (dialog, which) -> {
                    // Null childTask: the criteria task name is not sent with the search itself.
                    Map<String, String> params = sessionParams(null);
                    params.put("searchText", ((EditText) form.findViewById(R.id.searchTextField)).getText().toString().trim());
                    for (int i = 0; i < CRITERIA.length; i++) {
                        int chosen = ((Spinner) form.findViewById(CRITERIA_SPINNERS[i])).getSelectedItemPosition();
                        params.put(CRITERIA[i], optionIds.get(i).get(chosen));
                    }
                    params.put("publishedFrom", ((EditText) form.findViewById(R.id.publishedFromField)).getText().toString().trim());
                    params.put("publishedTo", ((EditText) form.findViewById(R.id.publishedToField)).getText().toString().trim());
                    searchWith(params);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void searchWith(Map<String, String> params) {
        Fragment shown = shownFragment();
        if (shown instanceof DashboardFragment) {
            ((DashboardFragment) shown).advancedSearch(params);
        } else if (shown instanceof TenderWithNoticesFragment) {
            ((TenderWithNoticesFragment) shown).loadFilteredNoticesFromParams(params);
        } else if (shownNoticeList() != null) {
            // List screens also receive the shown fragment's simple class name, such as
            // "AwardedFragment" or "ParticipatedFragment".
            shownNoticeList().loadAdvancedSearch(params, shown.getClass().getSimpleName());
        }
    }

    public void setToolbarTitle(String title, String subtitle) {
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setSubtitle(subtitle);
    }

    /**
     * Marks the tab of the screen now shown; "" (a screen without a tab) leaves no tab selected.
     */
    public void setCurrentTab(String tab) {
        // tab must not be null. The loop does not stop at a match, so the last matching tag would
        // win, but the five tags added in onCreate are distinct.
        TabLayout.Tab selected = null;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (tab.equals(tabLayout.getTabAt(i).getTag())) {
                selected = tabLayout.getTabAt(i);
            }
        }
        // The flag must be set before selectTab and cleared after, since TabLayout calls the
        // listener synchronously inside it; otherwise a screen's own call would replace that
        // screen with a new instance.
        selectingTab = true;
        tabLayout.selectTab(selected);
        selectingTab = false;
        // The list screens search; the others may have hidden the item.
        if (searchMenuItem != null && !tab.isEmpty()) {
            searchMenuItem.setVisible(true);
        }
    }

    /**
     * Recorded for shownNoticeList; a list screen that never calls this is not reached by search,
     * sort, share or advanced search.
     */
    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * This, getSearchMenuItem and getGrowByNetworkItem return null until onCreateOptionsMenu has
     * run.
     */
    public Menu getMenu() {
        return menu;
    }

    public MenuItem getSearchMenuItem() {
        return searchMenuItem;
    }

    public MenuItem getGrowByNetworkItem() {
        return growByNetworkItem;
    }

    public ImageView getProfileImageView() {
        return profileImageView;
    }

    public View getHomeButton() {
        return homeButton;
    }

    public View getSortByNameButton() {
        return sortByNameButton;
    }

    public View getSortByOrderButton() {
        return sortByOrderButton;
    }

    public View getShareToFriendsButton() {
        return shareToFriendsButton;
    }
}
