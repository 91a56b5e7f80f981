package np.com.harati.tendernotice;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code. Robolectric's legacy TabHost shadow keeps the tabs to itself and
 * finds no TabWidget in a tab host built in code (BiddingDetailsTabsFragment builds its
 * FragmentTabHost so).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Its tab specs, likewise. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
