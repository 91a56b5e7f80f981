/*
 * Dagger subcomponent that injects a LoginActivity's members; Dagger's Android support creates it
 * through the nested AndroidInjector.Builder.
 */
package app.injection.builders;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import np.com.harati.tendernotice.ui.login.LoginActivity;

@Subcomponent
public interface LoginSubcomponent extends AndroidInjector<LoginActivity> {

    @Subcomponent.Builder
    abstract class LoginSubcomponentFactory extends AndroidInjector.Builder<LoginActivity>{

    }

}
