/*
 * Dagger subcomponent that injects an OtherBiddersFragment's members; Dagger's Android support
 * creates it through the nested AndroidInjector.Builder subclass.
 */
package app.injection.builders;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import np.com.harati.tendernotice.ui.biddingdetails.bidders.OtherBiddersFragment;

@Subcomponent
public interface OtherBiddersSubcomponent extends AndroidInjector<OtherBiddersFragment> {

    @Subcomponent.Builder
    abstract class OtherBiddersSubcomponentFactory extends AndroidInjector.Builder<OtherBiddersFragment>{

    }

}
