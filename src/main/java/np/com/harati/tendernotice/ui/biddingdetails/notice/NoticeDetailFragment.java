/*
 * Fills eleven text fields with the details of the notice held by the host BiddingDetailsActivity.
 * The values are read once when the view is created, so later changes to the notice are not shown
 * until the view is rebuilt. The typed view model is declared but not used in this class.
 */
package np.com.harati.tendernotice.ui.biddingdetails.notice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.BaseViewModelFragment;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.biddingdetails.BiddingDetailsActivity;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;

public class NoticeDetailFragment extends BaseViewModelFragment<NoticeDetailViewModel> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bd_notice_detail, container, false);
        // The host must be a BiddingDetailsActivity, or this cast throws.
        BiddingDetailsActivity activity = (BiddingDetailsActivity) getActivity();
        Notice notice = activity.getNotice();

        TextView noticeProviderText = view.findViewById(R.id.noticeProvider);
        TextView descriptionText = view.findViewById(R.id.description);
        TextView publishDateText = view.findViewById(R.id.publishDate);
        TextView lastDateText = view.findViewById(R.id.lastDate);
        TextView categoryText = view.findViewById(R.id.category);
        TextView newspaperText = view.findViewById(R.id.newspaper);
        TextView classificationText = view.findViewById(R.id.classification);
        TextView industryText = view.findViewById(R.id.industry);
        TextView productServiceText = view.findViewById(R.id.productService);
        TextView notesText = view.findViewById(R.id.notes);
        TextView expiryText = view.findViewById(R.id.expiry);

        noticeProviderText.setText(notice.getPublisher());
        descriptionText.setText(notice.getDescription());
        publishDateText.setText(notice.getPublishedDate());
        // The "last date" field shows the notice's submission date.
        lastDateText.setText(notice.getSubmissionDate());
        newspaperText.setText(notice.getNewspaper());
        classificationText.setText(notice.getClassification());
        categoryText.setText(notice.getCategory());
        industryText.setText(notice.getIndustry());
        productServiceText.setText(notice.getProductService());
        notesText.setText(notice.getNotes());
        // The expiry field shows the days-left value from the notice.
        expiryText.setText(notice.getDaysLeft());
        return view;
    }
}
