/*
 * Dagger subcomponent that injects an InitialAppRegistrationActivity's members; Dagger's Android
 * support creates it through the nested builder, a subclass of AndroidInjector.Builder.
 */
package app.injection.builders;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import np.com.harati.tendernotice.ui.initialregistration.InitialAppRegistrationActivity;

@Subcomponent
public interface InitialAppRegistrationSubcomponent extends AndroidInjector<InitialAppRegistrationActivity> {

    @Subcomponent.Builder
    abstract class InitialAppRegistrationSubcomponentFactory extends AndroidInjector.Builder<InitialAppRegistrationActivity>{

    }

}
