/*
 * Dagger subcomponent that injects a PaymentInformationFragment's members; Dagger's Android
 * support creates it through the nested AndroidInjector.Builder subclass.
 */
package app.injection.builders;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import np.com.harati.tendernotice.ui.main.payment2.PaymentInformationFragment;

@Subcomponent
public interface PaymentInformationSubcomponent extends AndroidInjector<PaymentInformationFragment> {

    @Subcomponent.Builder
    abstract class PaymentInformationSubcomponentFactory extends AndroidInjector.Builder<PaymentInformationFragment>{

    }

}
