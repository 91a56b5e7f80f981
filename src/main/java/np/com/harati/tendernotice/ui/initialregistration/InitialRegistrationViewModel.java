package np.com.harati.tendernotice.ui.initialregistration;

import android.content.Context;

import app.base.BaseViewModel;

import np.com.harati.tendernotice.network.service.WebAPI;

/**
 * The launcher sends no request of its own.
 */
public class InitialRegistrationViewModel extends BaseViewModel {

    public InitialRegistrationViewModel(Context context, WebAPI webAPI) {
        super(context);
    }
}
