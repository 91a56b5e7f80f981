/*
 * Dagger subcomponent that injects a BiddingDetailsActivity's members; Dagger's Android support
 * creates it through the nested AndroidInjector.Builder subclass.
 */
package app.injection.builders;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import np.com.harati.tendernotice.ui.biddingdetails.BiddingDetailsActivity;

@Subcomponent
public interface BiddingDetailsSubcomponent extends AndroidInjector<BiddingDetailsActivity> {

    @Subcomponent.Builder
    abstract class BiddingDetailsSubcomponentFactory extends AndroidInjector.Builder<BiddingDetailsActivity>{

    }

}
