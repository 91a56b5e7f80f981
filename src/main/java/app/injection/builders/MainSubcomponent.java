/*
 * Dagger subcomponent that injects a MainActivity's members; Dagger's Android support creates it
 * through the nested AndroidInjector.Builder.
 */
package app.injection.builders;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import np.com.harati.tendernotice.ui.main.MainActivity;

@Subcomponent
public interface MainSubcomponent extends AndroidInjector<MainActivity> {

    @Subcomponent.Builder
    abstract class MainSubcomponentFactory extends AndroidInjector.Builder<MainActivity>{

    }

}
