/*
 * Dagger subcomponent that injects a HomePageActivity's members; Dagger's Android support creates
 * it through the nested AndroidInjector.Builder.
 */
package app.injection.builders;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import np.com.harati.tendernotice.ui.homepage.HomePageActivity;

@Subcomponent
public interface HomePageSubcomponent extends AndroidInjector<HomePageActivity> {

    @Subcomponent.Builder
    abstract class HomePageSubcomponentFactory extends AndroidInjector.Builder<HomePageActivity>{

    }

}
