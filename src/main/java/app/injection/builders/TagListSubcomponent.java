/*
 * Dagger subcomponent that injects a TagListFragment's members; Dagger's Android support creates
 * it through the nested AndroidInjector.Builder.
 */
package app.injection.builders;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import np.com.harati.tendernotice.ui.main.tags.TagListFragment;

@Subcomponent
public interface TagListSubcomponent extends AndroidInjector<TagListFragment> {

    @Subcomponent.Builder
    abstract class TagListSubcomponentFactory extends AndroidInjector.Builder<TagListFragment>{

    }

}
