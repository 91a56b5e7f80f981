/*
 * Lists the other bidders on the current notice and lets the user add, edit or delete them through
 * a dialog. loadBidders sends the fetch through the view model, and each list it publishes
 * rebuilds the adapter and toggles the empty message. A dialog submit goes through validateInputs,
 * then submitBidder, then the view model's updateBidder. A success message from that update
 * triggers loadBidders again. The dialog's input fields are stored as members, shared by
 * showBidderDialog, validateInputs and submitBidder, so the dialog must be shown before the other
 * two read them.
 */
package np.com.harati.tendernotice.ui.biddingdetails.bidders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import app.base.BaseViewModelFragment;
import app.prefs.PrefsStore;

import java.util.HashMap;
import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.biddingdetails.BiddingDetailsActivity;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;

public class OtherBiddersFragment extends BaseViewModelFragment<OtherBiddersViewModel> {

    private EditText remarksInput;
    /**
     * These point at the inputs of the most recently inflated dialog and are replaced each time
     * showBidderDialog runs.
     */
    private TextInputLayout emailLayout, companyNameLayout, amountLayout, telephoneLayout, addressLayout, mobileLayout, contactPersonLayout;
    private CheckBox wonCheckBox;
    private PrefsStore userSession;
    private RecyclerView bidderList;

    private FloatingActionButton settingsFab, addBidderFab;
    private CardView fabCard;
    private RelativeLayout container;
    /**
     * Tracks whether the floating menu is expanded. Only expandFabMenu and collapseFabMenu change
     * it, and both click handlers read it to choose between them.
     */
    private boolean fabOpen = false;
    private Notice notice;
    private LinearLayout emptyMessage;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bd_other_bidders, container, false);
        // The host must be a BiddingDetailsActivity, or this cast throws. The notice read here
        // supplies the noticeId for the fetch, add and edit requests.
        notice = ((BiddingDetailsActivity) getActivity()).getNotice();
        userSession = new PrefsStore(getActivity(), false);
        bidderList = view.findViewById(R.id.bidderList);
        bidderList.setHasFixedSize(true);
        bidderList.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
        addBidderFab = view.findViewById(R.id.addBidder);

        View layoutFab = view.findViewById(R.id.fraToolFloat);
        settingsFab = view.findViewById(R.id.fabSetting);
        fabCard = view.findViewById(R.id.cvFab1);
        TextView labelAddMenu = view.findViewById(R.id.lblMenu1);

        labelAddMenu.setText("Add Other Bidders");
        this.container = view.findViewById(R.id.container);
        emptyMessage = view.findViewById(R.id.emptyMessage);
        loadBidders();

        // The settings button and the surrounding layout both toggle the menu, so a tap on either
        // opens it when closed and closes it when open.
        settingsFab.setOnClickListener(v -> {
            if (fabOpen) {
                collapseFabMenu();
            } else {
                expandFabMenu();
            }
        });
        layoutFab.setClickable(true);
        layoutFab.setOnClickListener(v -> {
            if (fabOpen) {
                collapseFabMenu();
            } else {
                expandFabMenu();
            }
        });
        // Starts collapsed whatever the layout's defaults are: the add button and its label card
        // are hidden, the icon is the plus and fabOpen is false.
        collapseFabMenu();
        addBidderFab.setOnClickListener(v -> {
            // A null bidder leaves the dialog empty, and the submit then passes "" as the bidder
            // id.
            showBidderDialog(getContext(), "Adding Bidder", null, "Add", "addBidder");
            collapseFabMenu();
        });
        labelAddMenu.setOnClickListener(v -> {
            showBidderDialog(getContext(), "Adding Bidder", null, "Add", "addBidder");
            collapseFabMenu();
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base class sets up viewModel here, and observeViewModel dereferences it, so that
        // call must come after this one.
        super.initViewModel(view, savedInstanceState, true);
        observeViewModel();
        loadBidders();
    }

    private void expandFabMenu() {
        addBidderFab.show();
        fabCard.setVisibility(View.VISIBLE);
        settingsFab.setImageResource(R.drawable.ic_close);
        // The content behind the open menu is dimmed to 30% opacity; collapsing restores full
        // opacity.
        container.setAlpha(0.3f);
        fabOpen = true;
    }

    private void collapseFabMenu() {
        addBidderFab.hide();
        fabCard.setVisibility(View.GONE);
        settingsFab.setImageResource(R.drawable.ic_plus);
        container.setAlpha(1);
        fabOpen = false;

    }

    /**
     * Builds the fetch request from the session's user and authentication codes plus the notice
     * id, so userSession and notice must already be set in onCreateView.
     */
    private void loadBidders() {
        Map<String, String> params = new HashMap<>();
        params.put("parentTask", "AndroidApp");
        params.put("childTask", "userNoticeDetails");
        params.put("userCode", userSession.getUserCode());
        params.put("authenticationCode", userSession.getAuthenticationCode());
        params.put("noticeId", notice.getId());
        viewModel.fetchBidders(params);
    }

    private void observeViewModel() {
        // Each published list gets a brand-new adapter rather than an update to the old one. A
        // list with zero entries shows the empty message, and any other list hides it.
        viewModel.getBidderListData().observe(getViewLifecycleOwner(), bidders -> {
            BidderAdapter adapter = new BidderAdapter(bidders, OtherBiddersFragment.this);
            bidderList.setAdapter(adapter);
            if (bidders.size() > 0) {
                emptyMessage.setVisibility(View.GONE);
            } else {
                emptyMessage.setVisibility(View.VISIBLE);
            }
        });

        viewModel.getErrorData().observe(getViewLifecycleOwner(), error -> {
            // Only the second part of the pair, the message text, is shown; the title in the first
            // part is not displayed.
            Toast.makeText(getActivity(), error.second, Toast.LENGTH_SHORT).show();
        });

        // The message content is ignored; any successful add, edit or delete simply triggers a
        // fresh fetch so the list reflects the server.
        viewModel.getUpdateStatusData().observe(getViewLifecycleOwner(), message -> {
            // Load new content.
            loadBidders();
        });
    }

    /**
     * updateAction decides which fields are sent. "addBidder" and "editBidder" send every dialog
     * field, and edit also sends bidderId. "deleteBidder" sends only bidderId. For add and edit,
     * showBidderDialog must have run so the field references point at the current dialog.
     */
    public void submitBidder(String updateAction, String bidderId, String progressMessage) {
        // Submits the values entered in the dialog for the given action.
        Map<String, String> params = new HashMap<>();
        params.put("parentTask", "AndroidApp");
        params.put("childTask", "updateOtherBidderInfo");
        params.put("userCode", userSession.getUserCode());
        params.put("authenticationCode", userSession.getAuthenticationCode());
        // The server receives the action string under "updateBidder", and that same string picks
        // which blocks below add their keys.
        params.put("updateBidder", updateAction);

        if (updateAction.equals("addBidder")) {
            params.put("noticeId", notice.getId());
            params.put("bidderName", companyNameLayout.getEditText().getText().toString());
            params.put("bidderAddress", addressLayout.getEditText().getText().toString());
            params.put("bidderTelephone", telephoneLayout.getEditText().getText().toString());
            params.put("bidderMobile", mobileLayout.getEditText().getText().toString());
            params.put("bidderEmail", emailLayout.getEditText().getText().toString());
            params.put("bidderAmount", amountLayout.getEditText().getText().toString());
            params.put("bidderRemark", remarksInput.getText().toString());
            params.put("bidderContactPerson", contactPersonLayout.getEditText().getText().toString());
            // The checkbox becomes "YES" when ticked and "NO" otherwise.
            params.put("bidderIsWon", wonCheckBox.isChecked() ? "YES" : "NO");
        }
        if (updateAction.equals("editBidder")) {
            params.put("bidderId", bidderId);
            params.put("noticeId", notice.getId());
            params.put("bidderName", companyNameLayout.getEditText().getText().toString());
            params.put("bidderAddress", addressLayout.getEditText().getText().toString());
            params.put("bidderTelephone", telephoneLayout.getEditText().getText().toString());
            params.put("bidderMobile", mobileLayout.getEditText().getText().toString());
            params.put("bidderEmail", emailLayout.getEditText().getText().toString());
            params.put("bidderAmount", amountLayout.getEditText().getText().toString());
            params.put("bidderRemark", remarksInput.getText().toString());
            params.put("bidderContactPerson", contactPersonLayout.getEditText().getText().toString());
            params.put("bidderIsWon", wonCheckBox.isChecked() ? "YES" : "NO");
        }
        if (updateAction.equals("deleteBidder")) {
            params.put("bidderId", bidderId);
        }
        viewModel.updateBidder(params, progressMessage);
    }

    /**
     * Checks run in order: company name, then amount, then email, stopping at the first failure.
     * Only the failing field gets an error, and fields already passed have their error cleared.
     * For example, a blank name sets the name error and returns false without touching the amount
     * or email errors. A blank amount or email is accepted, because both fields are optional.
     */
    private Boolean validateInputs() {
        if (companyNameLayout.getEditText().getText().toString().isEmpty()) {
            companyNameLayout.setError("Please enter company name");
            return false;
        }
        companyNameLayout.setErrorEnabled(false);

        // A filled amount must parse as a whole int; a blank one clears any earlier amount error.
        if (!amountLayout.getEditText().getText().toString().isEmpty()) {
            if (!isValidAmount(amountLayout.getEditText().getText().toString())) {
                amountLayout.setError("Please enter valid Amount");
                return false;
            } else {
                amountLayout.setErrorEnabled(false);
            }
        } else {
            amountLayout.setErrorEnabled(false);
        }
        String email = emailLayout.getEditText().getText().toString();
        if (!email.isEmpty()) {
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                emailLayout.setError("Please enter valid email");
                return false;
            }
        }
        // Reached when the email is blank or matches Android's email pattern, so any earlier email
        // error is cleared.
        emailLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * Uses Integer.parseInt and treats -100 as a "did not parse" marker. "1500" parses and returns
     * true. "15.5", "1,500" or "3000000000" throw, leave -100 in place and return false. Typing
     * "-100" itself also returns false, because it equals the marker.
     */
    private Boolean isValidAmount(String amountInput) {
        int amount = -100;
        try {
            amount = Integer.parseInt(amountInput);
        } catch (Exception e) {
            // not a whole number, amount keeps the marker value
        }
        return amount != -100;
    }

    /**
     * Inflates a new dialog view on every call and rebinds the shared field references to it. A
     * non-null bidder prefills every input for editing. The action string and the bidder's id are
     * captured for the positive button's handler.
     */
    public void showBidderDialog(Context context, String progressMessage, final Bidder bidder, String buttonText, final String updateAction) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.dialog_fragment_bd_other_bidders, null);
        companyNameLayout = view.findViewById(R.id.companyNameWrapper);
        addressLayout = view.findViewById(R.id.addressWrapper);
        mobileLayout = view.findViewById(R.id.mobileWrapper);
        telephoneLayout = view.findViewById(R.id.telephoneWrapper);
        emailLayout = view.findViewById(R.id.emailWrapper);
        amountLayout = view.findViewById(R.id.biddingAmountWrapper);
        contactPersonLayout = view.findViewById(R.id.contactPersonWrapper);
        remarksInput = view.findViewById(R.id.input_remarks);
        wonCheckBox = view.findViewById(R.id.input_wonCheck);

        if (bidder != null) {
            companyNameLayout.getEditText().setText(bidder.getName());
            addressLayout.getEditText().setText(bidder.getAddress());
            mobileLayout.getEditText().setText(bidder.getMobile());
            telephoneLayout.getEditText().setText(bidder.getTelephone());
            emailLayout.getEditText().setText(bidder.getEmail());
            amountLayout.getEditText().setText(bidder.getAmount());
            contactPersonLayout.getEditText().setText(bidder.getContactPerson());
            remarksInput.setText(bidder.getRemark());
            // Ticked only for the exact value "Awarded"; any other stored status leaves the box
            // unticked.
            wonCheckBox.setChecked(bidder.getWonStatus().equals("Awarded"));
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setPositiveButton(buttonText, null);
        alertDialogBuilder.setNegativeButton("CANCEL", null);
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Set before showing, so the dialog resizes instead of being covered when the keyboard
        // opens.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        alertDialog.setView(view);

        // Button listeners are set after showing so the dialog stays open on invalid input
        alertDialog.setOnShowListener(dialogInterface -> {
            Button buttonAdd = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            buttonAdd.setOnClickListener(v -> {
                // The dialog is dismissed before submitting. When validation fails it stays open
                // with the field error visible, so the user can correct the input.
                if (validateInputs() != false) {
                    alertDialog.dismiss();
                    // An add has no bidder, so "" is sent as the id; submitBidder only puts the id
                    // into the request for edit and delete.
                    submitBidder(updateAction, bidder != null ? bidder.getId() : "", progressMessage);
                }
            });

            Button buttonCancel = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            buttonCancel.setOnClickListener(v -> {
                alertDialog.dismiss();
            });
        });
        alertDialog.show();
    }
}
