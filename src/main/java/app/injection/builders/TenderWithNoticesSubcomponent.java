/*
 * Dagger subcomponent that injects a TenderWithNoticesFragment's members; Dagger's Android support
 * creates it through the nested AndroidInjector.Builder subclass.
 */
package app.injection.builders;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import np.com.harati.tendernotice.ui.main.notices.TenderWithNoticesFragment;

@Subcomponent
public interface TenderWithNoticesSubcomponent extends AndroidInjector<TenderWithNoticesFragment> {

    @Subcomponent.Builder
    abstract class TenderWithNoticesSubcomponentFactory extends AndroidInjector.Builder<TenderWithNoticesFragment>{

    }

}
