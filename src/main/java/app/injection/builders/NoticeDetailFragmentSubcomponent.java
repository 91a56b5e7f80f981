/*
 * Dagger subcomponent that injects a NoticeDetailFragment's members; Dagger's Android support
 * creates it through the nested AndroidInjector.Builder subclass.
 */
package app.injection.builders;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import np.com.harati.tendernotice.ui.biddingdetails.notice.NoticeDetailFragment;

@Subcomponent
public interface NoticeDetailFragmentSubcomponent extends AndroidInjector<NoticeDetailFragment> {

    @Subcomponent.Builder
    abstract class NoticeDetailFragmentSubcomponentFactory extends AndroidInjector.Builder<NoticeDetailFragment>{

    }

}
