/*
 * Dagger subcomponent that injects a ChangePasswordFragment's members; Dagger's Android support
 * creates it through the nested AndroidInjector.Builder subclass.
 */
package app.injection.builders;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import np.com.harati.tendernotice.ui.main.password.ChangePasswordFragment;

@Subcomponent
public interface ChangePasswordSubcomponent extends AndroidInjector<ChangePasswordFragment> {

    @Subcomponent.Builder
    abstract class ChangePasswordSubcomponentFactory extends AndroidInjector.Builder<ChangePasswordFragment>{

    }

}
