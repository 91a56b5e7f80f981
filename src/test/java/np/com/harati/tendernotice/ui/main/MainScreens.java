/*
 * Test helpers for the main screen. `start` signs in, builds `MainActivity` and waits for notice
 * rows and the options menu. The other helpers read whichever fragment fills `R.id.content_frame`:
 * its list, row texts or empty message. `selectTab`, `search` and `menu` drive the screen. Every
 * read goes through `list`, which lays the rows out first, so callers need no layout step of their
 * own.
 */
package np.com.harati.tendernotice.ui.main;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;

import org.robolectric.Robolectric;

/** Starts the main screen for the signed-in member and reads the list it shows. */
class MainScreens {

    /**
     * Sign in first, because the activity reads the stored credentials when it is set up.
     */
    static MainActivity start(AppRule app) {
        app.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for both rows and menu keeps callers from touching `getMenu()` or the list
        // before they exist.
        AppRule.waitUntil(() -> publishers(main).size() > 0 && main.getMenu() != null);
        return main;
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The list shown, all rows laid out. */
    static RecyclerView list(MainActivity main) {
        // A fragment whose view is not yet created gives null here, and the helper then returns
        // null.
        View view = shown(main).getView();
        RecyclerView list = view == null ? null : view.findViewById(R.id.recyclerView);
        if (list != null) {
            // With no item animator, rows are not held back by pending animations when they are
            // read right away.
            list.setItemAnimator(null);
            // An exact 1080 by 20000 pixel size is tall enough that every row is laid out as a
            // child, so `getChildCount()` covers the whole list and not just a screenful.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
        }
        return list;
    }

    /** The publishers of the notice rows shown, in order. */
    static List<String> publishers(MainActivity main) {
        return texts(main, R.id.provider);
    }

    static List<String> texts(MainActivity main, int id) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = list(main);
        // A missing or hidden list yields an empty result, so the wait conditions simply keep
        // polling.
        for (int i = 0; list != null && list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            // Rows without the view, such as headers, are skipped, not added as nulls.
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    static boolean emptyMessageShown(MainActivity main) {
        View view = shown(main).getView();
        View empty = view == null ? null : view.findViewById(R.id.emptyMessage);
        return empty != null && empty.getVisibility() == View.VISIBLE;
    }

    /** Selects the tab and waits for its list (tab 1: the tags) or its empty message. */
    static void selectTab(MainActivity main, int index) {
        Fragment before = shown(main);
        main.getTabLayout().getTabAt(index).select();
        // The wait needs a new fragment instance and then either rows or the empty message. Tab 1
        // shows tags, so it checks `tagName`; every other tab checks `provider`.
        AppRule.waitUntil(() -> shown(main) != before
                && (!texts(main, index == 1 ? R.id.tagName : R.id.provider).isEmpty() || emptyMessageShown(main)));
    }

    /**
     * Passing `false` only fills the query; it is not submitted.
     */
    static void search(MainActivity main, String text) {
        ((SearchView) main.getSearchMenuItem().getActionView()).setQuery(text, false);
    }

    static void menu(MainActivity main, int id) {
        // The item must exist in the inflated menu, so call this only after `start` has seen
        // `getMenu()` non-null.
        main.onOptionsItemSelected(main.getMenu().findItem(id));
    }
}
