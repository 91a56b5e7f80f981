/*
 * Passes the context to the base view model and adds no state or behavior of its own.
 */
package np.com.harati.tendernotice.ui.biddingdetails.notice;

import android.content.Context;

import app.base.BaseViewModel;

public class NoticeDetailViewModel extends BaseViewModel {

    public NoticeDetailViewModel(final Context context) {
        super(context);
    }

}
