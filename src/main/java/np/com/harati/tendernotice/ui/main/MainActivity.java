package np.com.harati.tendernotice.ui.main;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import app.base.BaseViewModelActivity;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.dashboard.DashboardFragment;
import np.com.harati.tendernotice.ui.main.fragments.awarded.AwardedFragment;
import np.com.harati.tendernotice.ui.main.notices.TenderWithNoticesFragment;
import np.com.harati.tendernotice.ui.main.participated.ParticipatedFragment;
import np.com.harati.tendernotice.ui.main.tags.TagListFragment;

/**
 * The signed-in main screen: toolbar, tabs over the notice lists and the content_frame that the
 * main screens are shown in.
 */
public class MainActivity extends BaseViewModelActivity<MainViewModel> {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ImageView profileImageView;
    private View homeButton;
    private View sortByNameButton;
    private View sortByOrderButton;
    private View shareToFriendsButton;
    private Menu menu;
    private MenuItem searchMenuItem;
    private MenuItem growByNetworkItem;
    private Fragment currentFragment;
    private boolean selectingTab;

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

        if (savedInstanceState == null) {
            replaceFragment(R.id.content_frame, new DashboardFragment(), false);
        }
    }

    private void addTab(int text, String name) {
        tabLayout.addTab(tabLayout.newTab().setText(text).setTag(name));
    }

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
        return true;
    }

    public void setToolbarTitle(String title, String subtitle) {
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setSubtitle(subtitle);
    }

    /**
     * Marks the tab of the screen now shown; "" (a screen without a tab) leaves no tab selected.
     */
    public void setCurrentTab(String tab) {
        TabLayout.Tab selected = null;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (tab.equals(tabLayout.getTabAt(i).getTag())) {
                selected = tabLayout.getTabAt(i);
            }
        }
        selectingTab = true;
        tabLayout.selectTab(selected);
        selectingTab = false;
    }

    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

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
