/*
 * Shows the user's payment history. onCreateView sets up a vertical list and requests the history
 * at once, using the session's user code and authentication code. The view model returns the raw
 * JSON reply on a stream that is observed from onViewCreated, and showPaymentHistory turns it into
 * PaymentInfo rows or shows the empty-message card. Failure messages come on a separate stream and
 * are shown as toasts.
 */
package np.com.harati.tendernotice.ui.main.payment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseViewModelFragment;
import app.model.PaymentInfo;
import app.prefs.PrefsStore;
import app.ui.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentHistoryFragment extends BaseViewModelFragment<PaymentHistoryViewModel> {


    private RecyclerView historyList;
    private PrefsStore session;
    private CardView emptyMessage;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_billing_and_payment, container, false);
        if (this.getActivity() != null) {
            ((MainActivity)this.getActivity()).setToolbarTitle("Payment History", "");
        }

        this.session= new PrefsStore(this.getContext(), false);

        this.historyList = view.findViewById(R.id.paymentHistoryList);
        // The list's own size does not depend on its contents, which lets RecyclerView skip layout
        // passes when items change.
        this.historyList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        this.historyList.setLayoutManager(layoutManager);
        this.emptyMessage = view.findViewById(R.id.emptyMessage);
        if (this.getActivity() != null) {
            ((MainActivity)this.getActivity()).setCurrentTab("");
        }

        // Runs each time the view is created, so coming back to this screen fetches the history
        // again.
        this.requestPaymentHistory();
        return view;
    }

    private void requestPaymentHistory() {
        Map<String, String> params = new HashMap<>();
        params.put("parentTask", "AndroidApp");
        params.put("childTask", "userPayment");
        params.put("userCode", this.session.getUserCode());
        params.put("authenticationCode", this.session.getAuthenticationCode());
        this.viewModel.fetchPaymentHistory(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.getActivity() != null) {
            ((MainActivity)this.getActivity()).setToolbarTitle("Payment History", "");
            ((MainActivity)this.getActivity()).setCurrentTab("");
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.initViewModel(view, savedInstanceState, true);
        this.observeViewModel();
    }

    private void observeViewModel() {
        this.viewModel.getMessage().observe(this.getViewLifecycleOwner(), (pair) -> {
            // Only the message text in pair.second is shown; the status label in pair.first is not
            // used here.
            ToastUtil.showToast(pair.second, this.getContext());
        });
        this.viewModel.getPaymentHistory().observe(this.getViewLifecycleOwner(), (response) -> {
            this.showPaymentHistory(response);
        });
    }

    /**
     * The reply counts as successful only when msgTitle is exactly "Success"; otherwise its "msg"
     * text is toasted. A missing key, or a missing one of the six fields on any item, throws
     * JSONException, and that is shown as a server_error toast.
     */
    private void showPaymentHistory(JSONObject response) {
        try {
            if (response.getString("msgTitle").equals("Success")) {
                Log.i("msgTitle", ""+response);
                ArrayList<PaymentInfo> payments = new ArrayList<>();
                this.emptyMessage.setVisibility(View.GONE);
                JSONArray data = response.getJSONArray("data");
                // An empty data array shows the empty-message card and sets no adapter.
                if (data.length() > 0) {
                    for(int i = 0; i < data.length(); ++i) {
                        JSONObject item = data.getJSONObject(i);
                        Log.i("msgTitle", ""+item);
                        payments.add(new PaymentInfo(item.getString("payDate"),item.getString("expireDate"), item.getString("payAmount"), item.getString("payMethod"), item.getString("payStatus"), item.getString("remarks")));
                    }

                    // A new adapter is built from the parsed list for each reply and replaces any
                    // earlier one.
                    PaymentHistoryAdapter adapter = new PaymentHistoryAdapter(payments);
                    this.historyList.setAdapter(adapter);
                } else {
                    this.emptyMessage.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(this.getActivity(), response.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ToastUtil.showToast(getString(R.string.server_error), getContext());
        }
    }

}
