/*
 * Dagger subcomponent that injects a CommissionReportFragment's members; Dagger's Android support
 * creates it through the nested AndroidInjector.Builder subclass.
 */
package app.injection.builders;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import np.com.harati.tendernotice.ui.main.commissionreport.CommissionReportFragment;

@Subcomponent
public interface CommissionReportSubcomponent extends AndroidInjector<CommissionReportFragment> {

    @Subcomponent.Builder
    abstract class CommissionReportSubcomponentFactory extends AndroidInjector.Builder<CommissionReportFragment>{

    }

}
