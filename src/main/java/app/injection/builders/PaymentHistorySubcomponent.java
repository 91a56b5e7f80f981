/*
 * Dagger subcomponent that injects a PaymentHistoryFragment's members; Dagger's Android support
 * creates it through the nested AndroidInjector.Builder subclass.
 */
package app.injection.builders;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import np.com.harati.tendernotice.ui.main.payment.PaymentHistoryFragment;

@Subcomponent
public interface PaymentHistorySubcomponent extends AndroidInjector<PaymentHistoryFragment> {

    @Subcomponent.Builder
    abstract class PaymentHistorySubcomponentFactory extends AndroidInjector.Builder<PaymentHistoryFragment>{

    }

}
