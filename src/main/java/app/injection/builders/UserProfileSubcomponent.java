/*
 * Dagger subcomponent that injects a UserProfileFragment's members; Dagger's Android support
 * creates it through the nested AndroidInjector.Builder subclass.
 */
package app.injection.builders;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import np.com.harati.tendernotice.ui.main.profile.UserProfileFragment;

@Subcomponent
public interface UserProfileSubcomponent extends AndroidInjector<UserProfileFragment> {

    @Subcomponent.Builder
    abstract class UserProfileSubcomponentFactory extends AndroidInjector.Builder<UserProfileFragment>{

    }

}
