/*
 * Shows the user's awarded tenders by placing a NoticeListFragment inside this fragment's
 * recycle_fragment container. onCreateView clears the dashboard flag in preferences and builds the
 * child's arguments. When a host activity is present, it also updates the toolbar title and
 * current tab, swaps the list in, records it as the activity's current fragment, and makes the tab
 * layout visible. onResume sets the title and tab again, so they are restored when the user comes
 * back to this screen. The host is cast to MainActivity, so any other host activity raises a
 * ClassCastException.
 */
package np.com.harati.tendernotice.ui.main.fragments.awarded;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.prefs.PrefsStore;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.MainActivity;
import np.com.harati.tendernotice.ui.main.notice.NoticeListFragment;

public class AwardedFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_won_tender, container, false);

        setHasOptionsMenu(true);

        PrefsStore session = new PrefsStore(getContext(), false);
        session.setDashboard(false);
        Bundle bundle = new Bundle();
        // "userWonTenders" under "childTask" is the only argument that sets this embedded list
        // apart from other notice lists.
        bundle.putString("childTask", "userWonTenders");

        Fragment noticeListFragment = new NoticeListFragment();

        noticeListFragment.setArguments(bundle);

        // Toolbar, tab and list setup run only when getActivity() is non-null. Otherwise the empty layout is
        // still returned and no list is attached.
        if (getActivity() != null) {
            MainActivity mainActivity = ((MainActivity) getActivity());
            mainActivity.setToolbarTitle("Awarded", "Awarded");

            mainActivity.setCurrentTab("awarded");

            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment the recycle_fragment container held before, so
            // repeated creation never stacks lists.
            fragmentTransaction.replace(R.id.recycle_fragment, noticeListFragment);
            fragmentTransaction.commit(); // save the changes
            // The activity gets the fragment reference at once, before the committed transaction
            // has actually run.
            mainActivity.setCurrentFragment(noticeListFragment);
            if (mainActivity.getTabLayout() != null)
                mainActivity.getTabLayout().setVisibility(View.VISIBLE);
        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            ((MainActivity) getActivity()).setToolbarTitle("Awarded", "Awarded");
            ((MainActivity) getActivity()).setCurrentTab("awarded");

        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {


        }
    }
}
