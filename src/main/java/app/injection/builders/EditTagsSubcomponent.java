/*
 * Dagger subcomponent that injects an EditTagsActivity's members; Dagger's Android support creates
 * it through the nested AndroidInjector.Builder.
 */
package app.injection.builders;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import np.com.harati.tendernotice.ui.edittags.EditTagsActivity;

@Subcomponent
public interface EditTagsSubcomponent extends AndroidInjector<EditTagsActivity> {

    @Subcomponent.Builder
    abstract class EditTagsSubcomponentFactory extends AndroidInjector.Builder<EditTagsActivity>{

    }

}
