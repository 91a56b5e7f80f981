/*
 * Builds a payment screen from its arguments: it shows the discount and actual price, lists bank
 * accounts through BankAccountAdapter, and offers a link to an external payment app.
 * getArguments() is read without a null check, so the fragment must be created with a bundle
 * holding "discount", "actualPrice", "paymentId" and "toPayAmount". Tapping the link launches the
 * payment app with a JSON package detail when it is installed. When it is not installed, a dialog
 * offers to open its store page or to replace this screen with a payment fragment that receives
 * the same payment arguments.
 */
package np.com.harati.tendernotice.ui.main.payment3;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PrefsStore;
import app.ui.adapter.BankAccountAdapter;

import java.util.HashMap;
import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.MainActivity;

import org.json.JSONObject;

/**
 * Bank deposit screen with a shortcut into an external payment app. The deposit text and the
 * discount link listeners are set up only when getActivity() is non-null and its search menu item exists.
 * Otherwise tapping the link does nothing.
 */
public class BankInfoFragment extends Fragment {

    /**
     * Supplies the username that is sent to the external app as userId.
     */
    private PrefsStore userSession;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pay_period, container, false);
       final TextView discountTv=rootView.findViewById(R.id.discount_tv);
       ImageView mobaletIcon=rootView.findViewById(R.id.mobalet);
       TextView discountView=rootView.findViewById(R.id.discount);
       TextView actualPriceView=rootView.findViewById(R.id.actualPrice);

        // Created before the listeners below, which read it only when the link is tapped.
        userSession = new PrefsStore(getContext(), false);

        // The casts assume getActivity() is always a MainActivity; any other host throws ClassCastException
        // here.
        if (getActivity() !=null) {
            ((MainActivity) getActivity()).setToolbarTitle("Bank Informaton", "");
            ((MainActivity) getActivity()).setCurrentTab("");
            if(((MainActivity) getActivity()).getSearchMenuItem()!=null) {
                ((MainActivity) getActivity()).getSearchMenuItem().setVisible(false);

                TextView appendTextview = rootView.findViewById(R.id.appendTextview);
                // The font tag colours the contact address blue; fromHtml turns the markup into
                // styled spans, and SPANNABLE keeps those spans on the text.
                appendTextview.setText(Html.fromHtml("You can deposit in our following Bank Accounts and email us at " + " <font color='blue'>" + "support@company.example" + "</font>" + ".with a copy of scanned payment copy.Please allow us maximum 48 hours to verify account once you confirm us"),
                        TextView.BufferType.SPANNABLE);

                discountTv.setText("Get 50% more discount when paying from");
                // Tapping the icon reuses the text's listener through performClick, so both taps
                // follow the same path.
                mobaletIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        discountTv.performClick();
                    }
                });
                discountTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String mobaletPackage="com.paybyonline.ebiz";
                        // A one-element array, because the download listener below reassigns the
                        // intent and Java lets anonymous classes capture only effectively final
                        // locals. getLaunchIntentForPackage returns null when the package is not
                        // installed or has no launcher activity, which selects the dialog branch.
                        final Intent[] intent = {getContext().getPackageManager().getLaunchIntentForPackage(mobaletPackage)};
                        if (intent[0] == null) {
                            AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.custom_alert_dialog).create();//alert dialog
                            dialog.setCancelable(true);
                            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_confirm_dialog, null);
                            ((AppCompatTextView) dialogView.findViewById(R.id.txvTitle)).setText("Mobalet App Not Installed");
                            TextView txvMessage = dialogView.findViewById(R.id.txvMsg);
                            txvMessage.setMovementMethod(LinkMovementMethod.getInstance());
                            txvMessage.setText( "Click download below to download Mobalet app.");
                            final TextView txvYes = dialogView.findViewById(R.id.txvYes);
                            final TextView txvNo = dialogView.findViewById(R.id.txvCancel);
                            txvYes.setText("Download");
                            // The cancel button is relabelled: instead of closing, it leads to the
                            // in-app payment fragment below.
                            txvNo.setText("Login Here only");
                            txvYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    // A market: URI resolves only when a store app is installed;
                                    // otherwise startActivity throws and the catch opens the web
                                    // page.
                                    intent[0] =new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" +mobaletPackage));
                                    try {
                                        startActivity(intent[0]);
                                    } catch (ActivityNotFoundException e) {
                                        // No store app installed, open the store page in a browser instead
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mobaletPackage)));
                                    }
                                }
                            });
                            txvNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    dialog.dismiss();
                                    Fragment fragment = new PayWithMobaletFragment();
                                    Bundle args = new Bundle();
                                    // paymentId passes through unchanged, actualPrice is renamed
                                    // to "amount", and toPayAmount keeps its own key.
                                    args.putString("paymentId", getArguments().getString("paymentId"));
                                    args.putString("amount", getArguments().getString("actualPrice"));
                                    args.putString("toPayAmount",getArguments().getString("toPayAmount"));

                                    Log.i("checkingValue", getArguments().getString("actualPrice")+" "+getArguments().getString("toPayAmount"));


                                    fragment.setArguments(args);
                                    // addToBackStack lets Back return to this screen after replace
                                    // swaps the fragment in content_frame.
                                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.replace(R.id.content_frame, fragment);
                                    fragmentTransaction.commit();
                                }
                            });

                            dialog.setView(dialogView);
                            dialog.setTitle(null);
                            dialog.show();


                        } else {// has device the app we launch it
                            // The payment app receives one JSON string under the
                            // TENDER_NOTICE_PACKAGE_DETAIL extra, such as
                            // {"packageId":"P1","userId":"u1"}; key order in the string can vary
                            // because the map is a HashMap.
                            Map<String, String> packageDetail = new HashMap<String, String>();
                            packageDetail.put("packageId", getArguments().getString("paymentId"));
                            packageDetail.put("userId", userSession.getUsername());

                            intent[0].putExtra("TENDER_NOTICE_PACKAGE_DETAIL", new JSONObject(packageDetail).toString());

                            startActivity(intent[0]);
                        }

                    }
                });
            }
        }

        // These run whether or not the block above ran, and they need the arguments bundle.
        discountView.setText(getArguments().getString("discount"));
        actualPriceView.setText(getArguments().getString("actualPrice"));
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        // The adapter takes no data from this fragment.
        BankAccountAdapter adapter = new BankAccountAdapter();
        recyclerView.setAdapter(adapter);

        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setToolbarTitle("Bank Informaton", "");
            ((MainActivity) getActivity()).setCurrentTab("");

        }
    }

}
