/*
 * Dagger subcomponent that injects a NoticeDetailActivity's members; Dagger's Android support
 * creates it through the nested AndroidInjector.Builder subclass.
 */
package app.injection.builders;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import np.com.harati.tendernotice.ui.noticedetail.NoticeDetailActivity;

@Subcomponent
public interface NoticeDetailSubcomponent extends AndroidInjector<NoticeDetailActivity> {

    @Subcomponent.Builder
    abstract class NoticeDetailSubcomponentFactory extends AndroidInjector.Builder<NoticeDetailActivity>{

    }

}
