/*
 * Dagger subcomponent that injects a DashboardFragment's members; Dagger's Android support creates
 * it through the nested AndroidInjector.Builder.
 */
package app.injection.builders;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import np.com.harati.tendernotice.ui.main.dashboard.DashboardFragment;

@Subcomponent
public interface DashboardSubcomponent extends AndroidInjector<DashboardFragment> {

    @Subcomponent.Builder
    abstract class DashboardSubcomponentFactory extends AndroidInjector.Builder<DashboardFragment>{

    }

}
