/*
 * Robolectric checks of NoticeListAdapter's rows in a real RecyclerView: a header at position 0,
 * notices after it, and, given a TenderSummary, an ad row at position 6 that shifts later notices
 * down rather than replacing one. A second check covers updateNotices turning one list into
 * another. Each check lays the view out by hand and reads rows back through their view holders.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import app.adapter.NoticeViewHolder;
import app.model.TenderSummary;
import app.prefs.PrefsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoticeListAdapterTest {

    private RecyclerView recyclerView;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // A saved session is in place before any adapter is made.
        new PrefsStore(app, false).saveLoginCredentials("ann@example.org", "secret", "auth", "user");
        recyclerView = new RecyclerView(new ContextThemeWrapper(app, R.style.AppTheme));
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // Without an item animator, removed rows go at once instead of lingering during an
        // animation, so the next layOut shows only the new list.
        recyclerView.setItemAnimator(null);
    }

    /**
     * Each notice gets an id and the publisher "P" plus that id, so "3" gives publisher "P3",
     * which publisherAt reads back.
     */
    private static List<Notice> notices(String... ids) {
        List<Notice> list = new ArrayList<>();
        for (String id : ids) {
            list.add(new Gson().fromJson("{\"id\":\"" + id + "\",\"publisher\":\"P" + id + "\"}", Notice.class));
        }
        return list;
    }

    private void layOut() {
        // An exact height of 20000 pixels leaves room for every row, so
        // findViewHolderForAdapterPosition finds each one; a row off screen would give null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 20000);
    }

    private String publisherAt(int position) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.provider)).getText().toString();
    }

    @Test
    public void headerComesFirstAndTheTopAdTakesRowSix() {
        TenderSummary ads = new TenderSummary("", "http://127.0.0.1:9/top.png", "", "http://127.0.0.1:9/", "");
        recyclerView.setAdapter(new NoticeListAdapter(notices("0", "1", "2", "3", "4", "5", "6", "7", "8", "9"),
                recyclerView, "", "", false, ads));
        layOut();

        // 12 = 10 notices + the header + one ad row.
        assertEquals(12, recyclerView.getAdapter().getItemCount());
        assertTrue(recyclerView.findViewHolderForAdapterPosition(0) instanceof NoticeListAdapter.HeaderViewHolder);
        assertTrue(recyclerView.findViewHolderForAdapterPosition(1) instanceof NoticeViewHolder);
        assertEquals("P0", publisherAt(1));
        // Rows 1 to 5 show notices 0 to 4, so before the ad, row n holds notice n-1.
        assertEquals("P4", publisherAt(5));
        assertTrue(recyclerView.findViewHolderForAdapterPosition(6) instanceof NoticeListAdapter.AdViewHolder);
        // The ad row hides no notice: the next row shows the sixth one, the last row the last one.
        assertEquals("P5", publisherAt(7));
        assertEquals("P9", publisherAt(11));
    }

    @Test
    public void updateNoticesDropsMissingAddsNewAndReorders() {
        NoticeListAdapter adapter = new NoticeListAdapter(notices("a", "b", "c"), recyclerView, "", "", false, null);
        recyclerView.setAdapter(adapter);
        layOut();

        adapter.updateNotices(notices("c", "a", "d"));
        layOut();
        // The header plus c, a and d: b is dropped, d is added, and the rows follow the new order.
        assertEquals(4, adapter.getItemCount());
        assertEquals(Arrays.asList("Pc", "Pa", "Pd"), Arrays.asList(publisherAt(1), publisherAt(2), publisherAt(3)));

        // A filtered list keeps only its own notices.
        adapter.updateNotices(notices("a"));
        layOut();
        assertEquals(2, adapter.getItemCount());
        assertEquals("Pa", publisherAt(1));
    }
}
