/*
 * Dagger subcomponent that injects a BidInformationFragment's members; Dagger's Android support
 * creates it through the nested AndroidInjector.Builder subclass.
 */
package app.injection.builders;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import np.com.harati.tendernotice.ui.biddingdetails.bidinformation.BidInformationFragment;

@Subcomponent
public interface BidInformationSubcomponent extends AndroidInjector<BidInformationFragment> {

    @Subcomponent.Builder
    abstract class BidInformationSubcomponentFactory extends AndroidInjector.Builder<BidInformationFragment>{

    }

}
