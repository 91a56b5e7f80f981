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
    }

    public void setToolbarTitle(String title, String subtitle) {
        toolbar.setTitle(title);
        toolbar.setSubtitle(subtitle);
    }

    public void setCurrentTab(String tab) {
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
