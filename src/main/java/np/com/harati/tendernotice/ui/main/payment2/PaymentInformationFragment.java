/*
 * Lists the subscription packages the server offers and lets the user switch between a
 * local-currency list and a global-card list. onCreateView wires the views and sends the payment
 * request through PaymentViewModel; the observers registered in onViewCreated receive the reply,
 * and showPaymentDetails turns it into the packages list behind a PaymentPackageAdapter. The
 * currency toggle's onClick swaps the RecyclerView between that adapter and a PaymentPlanAdapter
 * over the same list, and shows either the global cards view or the local payment view. onResume
 * always returns the screen to the local list.
 */
package np.com.harati.tendernotice.ui.main.payment2;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.PaymentPlanAdapter;
import app.model.BidderInfo;
import app.base.BaseViewModelFragment;
import app.prefs.PrefsStore;
import app.ui.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.MainActivity;

import org.json.JSONObject;

public class PaymentInformationFragment extends BaseViewModelFragment<PaymentViewModel> implements View.OnClickListener {

    /**
     * Supplies the user code and authentication code sent with the request; created in
     * onCreateView.
     */
    private PrefsStore session;
    private ToggleButton currencyToggle;
    private View globalCardsView;
    private View localPaymentView;
    private RecyclerView recyclerView;
    /**
     * Local-currency adapter; null until the first payment reply has been parsed.
     */
    private PaymentPackageAdapter packageAdapter;
    /**
     * Replaced by a new list on every parsed reply; the global adapter is built from whatever list
     * is here at the moment the toggle is checked.
     */
    private List<BidderInfo> packages = new ArrayList<>();

    private void loadPaymentInformation() {
        Map<String, String> params = new HashMap<>();
        params.put("parentTask", "AndroidApp");
        params.put("childTask", "paymentInformation");
        params.put("userCode", session.getUserCode());
        params.put("authenticationCode", session.getAuthenticationCode());
        viewModel.fetchPaymentInformation(params);
    }

    /**
     * Expects payDetails to be an object whose keys are the numbers 1 to 4, each holding one
     * package. A key that is not an integer, or a package missing any of the eight fields, throws.
     * The exception is caught and shown as a server error toast, and the RecyclerView keeps its
     * previous adapter.
     */
    private void showPaymentDetails(JSONObject jsonObject) {
        try {
            Log.d("paymentDetails",jsonObject.toString());
            JSONObject data = jsonObject.getJSONObject("payDetails"); // Response 4 packages
            Iterator<String> keys = data.keys();
            Map<Integer, String> payTypeMap = new LinkedHashMap<>();
            while (keys.hasNext()) {
                String key = keys.next();
                // Appending "" turns each value into its string form; a nested object becomes JSON
                // text that is parsed again below.
                String value = data.get(key) + "";
                payTypeMap.put(Integer.parseInt(key), value);
            }

            packages = new ArrayList<>();

            // Only entries 1 to 4 are read, in that order, so extra keys are ignored and the list
            // order follows the numbers, not the order of keys in the reply.
            for (int i = 1; i < 5; i++) {
                JSONObject object = new JSONObject(payTypeMap.get(i));
                packages.add(new BidderInfo(object.getString("id"), object.getString("packageName"),
                        object.getString("actualPrice"), object.getString("period"), object.getString("discount"),
                        object.getString("toPayAmount"), object.getString("monthlyAmount"), object.getString("usdAmount")));
            }
            packageAdapter = new PaymentPackageAdapter(packages);
            recyclerView.setAdapter(packageAdapter);

        } catch (Exception e) {
            ToastUtil.showToast(getString(R.string.server_error), getContext());
        }
    }

    private void observeViewModel() {
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed;
        // status.second is the message part of the pair.
        viewModel.getStatusLiveData().observe(getViewLifecycleOwner(), status -> ToastUtil.showToast(status.second, getContext()));
        viewModel.getPaymentLiveData().observe(getViewLifecycleOwner(), json -> showPaymentDetails(json));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        View v = layoutInflater.inflate(R.layout.fragment_payment_information, viewGroup, false);
        if (getActivity() != null) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.setToolbarTitle("Payment Information","");
            mainActivity.setCurrentTab("");
            if (mainActivity.getSearchMenuItem() != null) {
                mainActivity.getSearchMenuItem().setVisible(false);
                mainActivity.getGrowByNetworkItem().setVisible(false);
            }
            mainActivity.getSupportActionBar().setTitle("Payment Information");
        }
        globalCardsView = v.findViewById(R.id.globalPaymentCards);
        localPaymentView = v.findViewById(R.id.localPayment);
        session = new PrefsStore(getContext(), false);
        // Keeps this fragment instance across activity recreation, so the fields survive; the
        // views themselves are rebuilt here each time.
        setRetainInstance(true);

        currencyToggle = v.findViewById(R.id.toggleCurrency);
        recyclerView = v.findViewById(R.id.recyclerView_payment);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadPaymentInformation();

        currencyToggle.setOnClickListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            ((MainActivity) getActivity()).setToolbarTitle("Payment Information","");
            ((MainActivity) getActivity()).setCurrentTab("");
        }
        // Back to the local list on every resume. performClick runs onClick, so the adapter, card
        // visibility and margins switch along with the toggle.
        if (currencyToggle.isChecked()) currencyToggle.performClick();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.initViewModel(view, savedInstanceState, true);
        observeViewModel();
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        // Scales by the display density; with density 2, dpToPx(10) = round(10 * 2) = 20.
        return Math.round(dp * displayMetrics.density);
    }

    @Override
    public void onClick(View v) {

        if (v == currencyToggle) {
            // A ToggleButton flips its checked state before the click listener runs, so isChecked
            // gives the state just chosen.
            if (currencyToggle.isChecked()) {

                PaymentPlanAdapter globalAdapter = new PaymentPlanAdapter(packages);
                recyclerView.setAdapter(globalAdapter);
                globalCardsView.setVisibility(View.VISIBLE);
                localPaymentView.setVisibility(View.GONE);

                // The cast requires the toggle's parent to be a ConstraintLayout; the global view
                // puts 10dp under the toggle and the local view 4dp, with the side margins the
                // same in both.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) currencyToggle.getLayoutParams();
                params.leftMargin = dpToPx(10);
                params.rightMargin = dpToPx(16);
                params.bottomMargin = dpToPx(10);
                currencyToggle.setLayoutParams(params);


            } else {

                recyclerView.setAdapter(packageAdapter);
                currencyToggle.setChecked(false);
                globalCardsView.setVisibility(View.GONE);
                localPaymentView.setVisibility(View.VISIBLE);

                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) currencyToggle.getLayoutParams();
                params.leftMargin = dpToPx(10);
                params.rightMargin = dpToPx(16);
                params.bottomMargin = dpToPx(4);
                currencyToggle.setLayoutParams(params);


            }
        }
    }

}
