/*
 * Dagger subcomponent that injects a RegisterActivity's members; Dagger's Android support creates
 * it through the nested AndroidInjector.Builder.
 */
package app.injection.builders;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import np.com.harati.tendernotice.ui.register.RegisterActivity;

@Subcomponent
public interface RegisterSubcomponent extends AndroidInjector<RegisterActivity> {

    @Subcomponent.Builder
    abstract class RegisterSubcomponentFactory extends AndroidInjector.Builder<RegisterActivity>{

    }

}
