/*
 * View model for the bidding details screen that only passes its context to BaseViewModel.
 */
package np.com.harati.tendernotice.ui.biddingdetails;

import android.content.Context;

import app.base.BaseViewModel;

public class BiddingDetailsPresenter extends BaseViewModel {
    public BiddingDetailsPresenter(Context context) {
        super(context);
    }
}
