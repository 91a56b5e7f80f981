/*
 * Dagger subcomponent that injects a NoticeListFragment's members; Dagger's Android support
 * creates it through the nested AndroidInjector.Builder.
 */
package app.injection.builders;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import np.com.harati.tendernotice.ui.main.notice.NoticeListFragment;

@Subcomponent
public interface NoticeListSubcomponent extends AndroidInjector<NoticeListFragment> {

    @Subcomponent.Builder
    abstract class NoticeListSubcomponentFactory extends AndroidInjector.Builder<NoticeListFragment>{

    }

}
