package np.com.harati.tendernotice.ui.biddingdetails.tabs;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.biddingdetails.bidders.OtherBiddersFragment;
import np.com.harati.tendernotice.ui.biddingdetails.bidinformation.BidInformationFragment;
import np.com.harati.tendernotice.ui.biddingdetails.notice.NoticeDetailFragment;

/**
 * This class is fragment that holds the main content in a tabbed management
 */
public class BiddingDetailsTabsFragment extends Fragment {
    private FragmentTabHost tabHost;

    /**
     * @param inflater   : It provides UI to show in fragment
     * @param container: Container view in which the views will be set
     * @param savedInstanceState: instance state that saves the instance of the fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tab host is built in code rather than inflated, and it is returned as this
        // fragment's root view.
        tabHost = new FragmentTabHost(getActivity());
        tabHost.setup(getActivity(), getChildFragmentManager(), R.layout.fragment_bidding_details_tab);

        /*
         * Tab for Notice Details
         */
        tabHost.addTab(
                tabHost.newTabSpec("tab1").setIndicator("Notice Details"),
                NoticeDetailFragment.class, null);

        /*
         * Tab for Other Bidders
         */
        tabHost.addTab(
                tabHost.newTabSpec("tab2").setIndicator("Other Bidders"),
                OtherBiddersFragment.class, null);

        /*
         * Tab for Bidding Information
         */
        tabHost.addTab(
                tabHost.newTabSpec("tab3").setIndicator("Bidding Information"),
                BidInformationFragment.class, null);

        tabHost.getTabWidget().setBackgroundColor(Color.parseColor("#009ACC"));
        // Indices 0 to 2 rely on the three addTab calls above. Adding or removing a tab needs
        // these lines and the text sizes below changed to match.
        final TextView noticeTabTitle = tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        final TextView biddersTabTitle = tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        final TextView bidInfoTabTitle = tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);

        noticeTabTitle.setTextSize(13);
        biddersTabTitle.setTextSize(13);
        bidInfoTabTitle.setTextSize(13);

        // This loop covers every tab, so the text colour and indicator background also apply to
        // tabs added later.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View v = tabHost.getTabWidget().getChildAt(i);
            TextView tv = tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(Color.WHITE);
            v.setBackgroundResource(R.drawable.tab_indicator_ab_tabchoose);
        }

        return tabHost;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the reference to the view built in onCreateView.
        tabHost = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
