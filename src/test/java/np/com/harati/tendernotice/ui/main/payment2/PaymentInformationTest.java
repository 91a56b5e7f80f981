/*
 * Robolectric tests for the subscription package list and what ordering a package opens.
 * `openPackages` signs in, shows `PaymentInformationFragment` and waits until package prices
 * arrive. The tests read row views by child index, toggle to USD, and order either an NPR package,
 * which opens `BankInfoFragment`, or a USD plan, which opens `PayPalPaymentFragment`.
 */
package np.com.harati.tendernotice.ui.main.payment2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.MainActivity;
import np.com.harati.tendernotice.ui.main.payment3.BankInfoFragment;
import np.com.harati.tendernotice.ui.main.payment3.PayPalPaymentFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Subscription packages: NPR cards, the USD switch and ordering either. On a phone's height, so the
 * rows read lie on the screen below the toolbar and the button bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp")
public class PaymentInformationTest {

    @Rule
    public AppRule app = new AppRule();

    private MainActivity main;
    /**
     * Set in `openPackages` after the prices have loaded, so it has rows to read.
     */
    private RecyclerView list;

    @Before
    public void openPackages() {
        app.signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRule.waitUntil(() -> main.getMenu() != null);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new PaymentInformationFragment()).commitNow();
        // This discount text appears only once the packages have loaded.
        AppRule.waitUntil(() -> AppRule.screenText(main).contains("10% Discount Rs. 6480"));
        list = main.findViewById(R.id.recyclerView_payment);
    }

    /**
     * `row` is a child index among laid-out rows, not an adapter position.
     */
    private TextView text(int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    @Test
    public void nprPackagesStrikeADiscountedPriceAndSwitchToUsd() {
        assertEquals("Rs 7200", text(1, R.id.packagePrice).getText().toString());
        // "Rs 7200" is seven characters, so one `StrikethroughSpan` over 0..7 covers the whole
        // price.
        assertEquals(1, ((Spanned) text(1, R.id.packagePrice).getText()).getSpans(0, 7, StrikethroughSpan.class).length);
        // Row 0 has no discount, so its price is a plain string without spans.
        assertTrue(!(text(0, R.id.packagePrice).getText() instanceof Spanned));
        assertEquals("Monthly Rs : 270", text(1, R.id.packageMonthlyRate).getText().toString());

        // The currency toggle reloads the rows; "$ 54" appearing marks the USD prices as shown.
        main.findViewById(R.id.toggleCurrency).performClick();
        AppRule.waitUntil(() -> AppRule.screenText(main).contains("$ 54"));
        assertEquals("Monthly USD$ : 5", text(1, R.id.packageMonthlyRate).getText().toString());
        // In USD mode the global payment cards become visible.
        assertTrue(main.findViewById(R.id.globalPaymentCards).isShown());
    }

    @Test
    public void orderingAnNprPackageShowsItWithTheBankAccounts() {
        // Orders row 1, the package priced Rs 7200.
        text(1, R.id.orderNowBtn).performClick();
        AppRule.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BankInfoFragment);
        // The bank names come from a separate load, so the test waits for them after the fragment
        // switch.
        AppRule.waitUntil(() -> AppRule.screenText(main).contains("MACHHAPUCHHARE BANK"));
        String screen = AppRule.screenText(main);
        // The price and discount text carry over from the package row into the bank screen.
        assertTrue(screen, screen.contains("Price\n7200\nDiscount\n10% Discount Rs. 6480"));
        assertTrue(screen, screen.contains("A/C No  :51-01-524-198620-01-9"));
    }

    @Test
    public void orderingAUsdPlanShowsItsAmountAndPeriod() {
        main.findViewById(R.id.toggleCurrency).performClick();
        AppRule.waitUntil(() -> AppRule.screenText(main).contains("$ 54"));
        // The same row index in USD mode is the $54 plan, which opens PayPal instead of the bank
        // screen.
        text(1, R.id.orderNowBtn).performClick();
        AppRule.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PayPalPaymentFragment);
        String screen = AppRule.screenText(main);
        assertTrue(screen, screen.contains("$54.00\nfor 24 months"));
    }
}
