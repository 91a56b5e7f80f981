/*
 * Shows the participated-notices screen by nesting a NoticeListFragment, asked to load
 * "userParticipatedNotices", into the recycle_fragment container, and updates the host
 * MainActivity's toolbar, tab and tab layout to match. onAttach stores the host before
 * onCreateView runs, and onCreateView also clears the dashboard flag in preferences. onResume
 * repeats the toolbar and tab settings so they are restored whenever the screen comes back into
 * view.
 */
package np.com.harati.tendernotice.ui.main.participated;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.prefs.PrefsStore;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.MainActivity;
import np.com.harati.tendernotice.ui.main.notice.NoticeListFragment;

public class ParticipatedFragment extends Fragment implements View.OnClickListener {
    /**
     * Host cached in onAttach; it is cast to MainActivity wherever it is used, so this screen only
     * works inside that activity.
     */
    private AppCompatActivity activity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_participated_tender, container, false);
        setHasOptionsMenu(true);

        ((MainActivity) activity).setToolbarTitle("Participated","Participated");
        PrefsStore session = new PrefsStore(getContext(),false);
        // Stores false for the dashboard flag each time this view is created.
        session.setDashboard(false);

        Bundle args = new Bundle();
        args.putString("childTask", "userParticipatedNotices");

        Fragment newFragment = new NoticeListFragment();
        newFragment.setArguments(args);
        if (getActivity() != null) {

            ((MainActivity)getActivity()).setCurrentTab("participated");
            // The list goes through the activity's fragment manager, not this fragment's child
            // manager, and commit runs asynchronously, so the replacement happens after
            // onCreateView returns.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.recycle_fragment, newFragment);
            transaction.commit();
            ((MainActivity) activity).setCurrentFragment(newFragment);
            // The tab layout is shown only when the host has one; a null tab layout is skipped.
            if(((MainActivity)getActivity()).getTabLayout() !=null) ((MainActivity)getActivity()).getTabLayout().setVisibility(View.VISIBLE);
        }
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setToolbarTitle("Participated","Participated");
            ((MainActivity)getActivity()).setCurrentTab("participated");
            ((MainActivity)getActivity()).getGrowByNetworkItem().setVisible(true);
        }
    }



    @Override
    public void onClick(View view) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.activity =(AppCompatActivity) context;
        }
    }
}
