/*
 * Shows the partner commission report. The fragment builds a form map of seven filter strings and
 * sends it through ReportViewModel, then observes the view model's live data to get the reply. It
 * parses the reply's JSON into PartnerCommission rows and one CommissionSummary, and binds them to
 * the RecyclerView, or shows the empty-message layout when there are no rows. The advanced-search
 * dialog, its radio listeners, onClick and dateSetListener all write to the same six date fields
 * and partnerStatus, and the dialog's View button sends those fields to loadReport. showDatePicker
 * must store selectedDateButton before the picker calls back, because dateSetListener and
 * updateSelectedDate read it.
 */
package np.com.harati.tendernotice.ui.main.commissionreport;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tender.client.core.adapter.CommissionAdapter;
import app.tender.client.core.adapter.model.PartnerCommission;
import app.base.BaseViewModelFragment;
import app.prefs.PrefsStore;
import app.ui.toast.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.helper.DatePickerFragment;
import np.com.harati.tendernotice.ui.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick method handles all nine clickable views in
 * the advanced-search dialog, the three section toggles and the six from/to date buttons.
 */
public class CommissionReportFragment extends BaseViewModelFragment<ReportViewModel> implements View.OnClickListener {

    private ScrollView scrollView;
    private Spinner partnerSpinner;
    private RadioGroup associatedRadioGroup, redirectRadioGroup, registeredRadioGroup;
    /**
     * Sent as partnerLists. Only the dialog's View button sets it, from the spinner text, and it
     * keeps its value from one dialog to the next.
     */
    private String partnerStatus;
    /**
     * Each of these six filter fields holds one of four things: null when the filter is off, the
     * literal "null" after the View button has replaced a null, a preset token such as
     * "checkLast7Start", or a date text in day-month-year form. They outlive the dialog, and only
     * Cancel or a section toggle resets them to null.
     */
    private String registeredFrom, redirectFrom, associatedFrom;
    private String registeredTo, redirectTo, associatedTo;
    private View associatedDateButton, redirectDateButton, registeredDateButton;
    private LinearLayout emptyMessageLayout, associatedDateLayout, redirectDateLayout, registeredDateLayout;
    private RecyclerView commissionRecycler;
    /**
     * The date button whose picker is open. dateSetListener writes the picked date onto it, and
     * updateSelectedDate compares it against each date button to choose which field to update.
     */
    private Button registeredFromButton, registeredToButton, selectedDateButton, redirectFromButton, redirectToButton, associatedFromButton, associatedToButton;
    private PrefsStore userSession;
    /**
     * Reused across responses. handleReportResponse clears and refills it, and it is handed to
     * each new CommissionAdapter by reference.
     */
    private List<PartnerCommission> commissionList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sharing_and_earning_report, container, false);
        // Provides the userCode and authenticationCode that loadReport reads, so it must be set
        // before the loadReport call below.
        userSession = new PrefsStore(getContext(), Boolean.FALSE);

        commissionRecycler = view.findViewById(R.id.commission_details);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        commissionRecycler.setLayoutManager(layoutManager);
        commissionRecycler.setHasFixedSize(true);
        emptyMessageLayout = view.findViewById(R.id.emptyMessage);

        // The cast assumes the host is a MainActivity. The toolbar items hidden here are shown
        // again in onDestroyView, so keep both lists matching.
        if (getActivity() != null) {
            MainActivity mainActivity = ((MainActivity) getActivity());
            mainActivity.setToolbarTitle("View Report", "View Report");
            mainActivity.getGrowByNetworkItem().setVisible(false);
            mainActivity.getHomeButton().setEnabled(true);
            mainActivity.getSortByNameButton().setVisibility(View.GONE);
            mainActivity.getSortByOrderButton().setVisibility(View.GONE);
            mainActivity.getShareToFriendsButton().setVisibility(View.GONE);
            mainActivity.setCurrentTab("");

        }

        // The first load sends every filter, including partnerLists, as the literal string "null".
        // This is the same form the View button sends for date filters that are not set.
        loadReport("null", "null", "null", "null", "null", "null", "null");
        return view;
    }

    @Override
    public void onDestroyView() {
        // Makes visible again the toolbar items hidden in onCreateView. The title and the home
        // button's enabled state are left as onCreateView set them.
        super.onDestroyView();
        if (getActivity() != null) {
            MainActivity mainActivity = ((MainActivity) getActivity());
            mainActivity.getSortByNameButton().setVisibility(View.VISIBLE);
            mainActivity.getSortByOrderButton().setVisibility(View.VISIBLE);
            mainActivity.getShareToFriendsButton().setVisibility(View.VISIBLE);
            mainActivity.getGrowByNetworkItem().setVisible(true);
        }
    }


    @Override
    public void onResume() {
        // Clears the current-tab marker again each time the fragment returns to the foreground,
        // not only when its view is created.
        super.onResume();
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setCurrentTab("");
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
       // The base class sets up viewModel here, and observeViewModel reads viewModel, so this call
       // must come first.
       super.initViewModel(view, savedInstanceState, true);
        observeViewModel();
    }

    private void observeViewModel() {
        // The observers are tied to the view lifecycle, so they detach at onDestroyView. LiveData
        // delivers the latest report again to the observer of a recreated view.
        viewModel.getReportLiveData().observe(getViewLifecycleOwner(), jsonObject -> {
            handleReportResponse(jsonObject);
        });

        viewModel.getStatusLiveData().observe(getViewLifecycleOwner(), titleAndMessage -> {
            // Only the message half of the pair is shown in the toast. The title half is ignored.
            ToastUtil.showToast(titleAndMessage.second, getContext());
        });
    }

    /**
     * Builds the form map for the report request. The two task entries select the report list, and
     * the user code and authentication code identify the user. The seven arguments are positional:
     * associated from/to, redirected from/to, registered from/to, then the partner filter, which
     * goes under the key "partnerLists".
     */
    private void loadReport(String pAssociatedDateFrom, String pAssociatedDateTo, String pRedirectedDateFrom, String pRedirectedDateTo, String pRegisteredDateFrom, String pRegisteredDateTo, String partnerList) {

        Map<String, String> params = new HashMap<>();

        params.put("parentTask", "AndroidApp");
        params.put("childTask", "reportList");
        params.put("userCode", userSession.getUserCode());
        params.put("authenticationCode", userSession.getAuthenticationCode());
        params.put("pAssociatedDateFrom", pAssociatedDateFrom);
        params.put("pAssociatedDateTo", pAssociatedDateTo);
        params.put("pRedirectedDateFrom", pRedirectedDateFrom);
        params.put("pRedirectedDateTo", pRedirectedDateTo);
        params.put("pRegisteredDateFrom", pRegisteredDateFrom);
        params.put("pRegisteredDateTo", pRegisteredDateTo);
        params.put("partnerLists", partnerList);

        Log.i("TenderNotice", "params " + params);

        viewModel.fetchReport(params);
    }

    /**
     * Turns one reply into list rows. Any exception inside the try block, such as a missing key or
     * an empty "list" array, ends at the catch and shows the server-error toast.
     */
    private void handleReportResponse(JSONObject jsonObject) {
        try {
            Log.i("ReportResponse", jsonObject + "");
            // Cleared before parsing so that rows from an earlier reply never add up with rows
            // from a new one.
            commissionList.clear();
            // Only an exact "Success" title is parsed. Any other title shows the reply's "msg"
            // text instead.
            if (jsonObject.getString("msgTitle").equals("Success")) {
                JSONArray mainArray = jsonObject.getJSONArray("list");

                // The report-wide totals come from the first array element only. An empty "list"
                // array makes getJSONObject(0) throw, which leads to the catch.
                JSONObject allCommissionReport = mainArray.getJSONObject(0);

                String assignedNrs = allCommissionReport.getString("assignedCommissionNrs");
                String assignedUsd = allCommissionReport.getString("assignedCommissionUsd");
                String claimedNrs = allCommissionReport.getString("claimedNrsCommAmount");
                String claimedUsd = allCommissionReport.getString("claimedUsdCommAmount");

                CommissionSummary commissionSummary = new CommissionSummary(assignedNrs, assignedUsd, claimedNrs, claimedUsd);

                // Every element, including the first, adds its "aaData" rows. For example,
                // elements with 3 and 2 rows give 5 list entries.
                for (int j = 0; j < mainArray.length(); j++) {
                    JSONArray aaDataArray = mainArray.getJSONObject(j).getJSONArray("aaData");
                    if (aaDataArray.length() > 0) {
                        for (int i = 0; i < aaDataArray.length(); i++) {
                            final JSONObject partnerRow = aaDataArray.getJSONObject(i);

                            // getString throws if a row lacks any of these twelve keys, and that
                            // sends the whole reply to the catch below.
                            final String partnerUserName = partnerRow.getString("partnerUsername");
                            final String partnerEmail = partnerRow.getString("partnerEmailId");
                            final String partnerAssociatedDate = partnerRow.getString("partnerAssociatedDate");
                            final String partnerAssociatedBy = partnerRow.getString("partnerAssociatedBy");
                            final String redirectedDate = partnerRow.getString("redirectedDate");
                            final String registeredDate = partnerRow.getString("registeredDate");
                            final String totalPaidNrs = partnerRow.getString("totalPaidNrs");
                            final String totalPaidUsd = partnerRow.getString("totalPaidUsd");
                            final String assignedCommissionNrs = partnerRow.getString("assignedNrsCommAmount");
                            final String assignedCommissionUsd = partnerRow.getString("assignedUsdCommAmount");
                            final String paidCommissionNrs = partnerRow.getString("claimedNrsCommAmount");
                            final String paidCommissionUsd = partnerRow.getString("claimedUsdCommAmount");

                            PartnerCommission commission = new PartnerCommission(partnerUserName, partnerEmail, partnerAssociatedDate,
                                    partnerAssociatedBy, redirectedDate, registeredDate, totalPaidNrs, totalPaidUsd,
                                    assignedCommissionNrs, assignedCommissionUsd, paidCommissionNrs, paidCommissionUsd);

                            commissionList.add(commission);
                            Log.d("loaded", "Loaded succcesfully");
                        }
                    }
                }
                if (commissionList.size() > 0) {
                    commissionRecycler.setVisibility(View.VISIBLE);
                    emptyMessageLayout.setVisibility(View.GONE);
                    // A new adapter is created on each successful reply, carrying the rows
                    // together with the summary totals.
                    CommissionAdapter commissionAdapter = new CommissionAdapter(commissionList, commissionSummary);
                    commissionRecycler.setAdapter(commissionAdapter);
                } else {
                    commissionRecycler.setVisibility(View.GONE);
                    emptyMessageLayout.setVisibility(View.VISIBLE);
                }
            } else {
                ToastUtil.showToast(jsonObject.getString("msg"), getActivity());
            }
        } catch (Exception e) {
            ToastUtil.showToast(getString(R.string.server_error), getContext());
        }
    }

    /**
     * An immutable holder for the four total strings taken from the first list element, passed to
     * CommissionAdapter. It is a non-static inner class, so each instance keeps a reference to the
     * fragment.
     */
    public class CommissionSummary {
        private String assignedNrs;
        private String assignedUsd;
        private String claimedNrs;
        private String claimedUsd;

        public CommissionSummary(String assignedNrs, String assignedUsd, String claimedNrs, String claimedUsd) {
            this.assignedNrs = assignedNrs;
            this.assignedUsd = assignedUsd;
            this.claimedNrs = claimedNrs;
            this.claimedUsd = claimedUsd;
        }

        public String getAssignedNrs() {
            return assignedNrs;
        }

        public String getAssignedUsd() {
            return assignedUsd;
        }

        public String getClaimedNrs() {
            return claimedNrs;
        }

        public String getClaimedUsd() {
            return claimedUsd;
        }
    }

    /**
     * Called by the date picker when a date is chosen. It writes the date onto the remembered
     * button and then copies that text into the matching filter field.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // Builds day-month-year text with no zero padding and converts the zero-based month to
            // one-based. For example, day 5 with month index 2 gives "5-3-" followed by the year.
            String selectedDate = String.valueOf(dayOfMonth) + "-" + String.valueOf((month + 1)) + "-" + String.valueOf(year);
            selectedDateButton.setText(selectedDate);
            updateSelectedDate();

        }
    };

    /**
     * Opens a DatePickerFragment that starts on the date shown on the button. It remembers the
     * button so the listener knows where to write the result.
     */
    private void showDatePicker(Button selectedButton) {
        selectedDateButton = selectedButton;
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        // Requires the button text to be three dash-separated numbers in day-month-year order.
        // Both the padded "dd-MM-yyyy" form and the listener's unpadded form parse. For example,
        // "05-03-Y" yields day 5, month index 2 and year Y.
        String[] dateArray = selectedButton.getText().toString().split("-");
        bundle.putInt("year", Integer.parseInt(dateArray[2]));
        bundle.putInt("month", (Integer.parseInt(dateArray[1])) - 1);
        bundle.putInt("day", Integer.parseInt(dateArray[0]));
        datePickerFragment.setArguments(bundle);
        datePickerFragment.setDateSetListener(dateSetListener);
        // Assumes the fragment is attached, since getActivity() is dereferenced here.
        datePickerFragment.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Uses reference comparison to find which of the six buttons was picked, and copies that
     * button's text into its field. If the remembered button matches none of them, no field
     * changes.
     */
    private void updateSelectedDate() {
        if (selectedDateButton == associatedFromButton) {
            associatedFrom = associatedFromButton.getText().toString();
        } else if (selectedDateButton == associatedToButton) {
            associatedTo = associatedToButton.getText().toString();
        } else if (selectedDateButton == registeredToButton) {
            registeredTo = registeredToButton.getText().toString();
        } else if (selectedDateButton == registeredFromButton) {
            registeredFrom = registeredFromButton.getText().toString();
        } else if (selectedDateButton == redirectFromButton) {
            redirectFrom = redirectFromButton.getText().toString();
        } else if (selectedDateButton == redirectToButton) {
            redirectTo = redirectToButton.getText().toString();
        }
    }

    /**
     * Gives all six date buttons the same starting text, which showDatePicker later parses as the
     * picker's initial date.
     */
    private void setDateButtonsText(String todaysDate) {
        associatedFromButton.setText(todaysDate);
        associatedToButton.setText(todaysDate);
        redirectFromButton.setText(todaysDate);
        redirectToButton.setText(todaysDate);
        registeredFromButton.setText(todaysDate);
        registeredToButton.setText(todaysDate);
    }


    /**
     * Builds and shows the filter dialog. Its View button turns the shared fields into a
     * loadReport call, and its Cancel button clears the date fields.
     */
    public void showAdvancedSearchDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogLayout = inflater.inflate(R.layout.dialog_commission_advanced_search, null);

        builder.setView(dialogLayout);
        builder.setPositiveButton("View", (dialogInterface, which) -> {

            // Unset date filters are sent as the literal "null", which matches the form of the
            // first load.
            if (redirectTo == null)
                redirectTo = "null";
            if (redirectFrom == null)
                redirectFrom = "null";
            if (associatedTo == null)
                associatedTo = "null";
            if (associatedFrom == null)
                associatedFrom = "null";
            if (registeredTo == null)
                registeredTo = "null";
            if (registeredFrom == null)
                registeredFrom = "null";
            // Maps the spinner's visible text to the server's status value. "ALL" sends an empty
            // string. Text that matches none of the four labels leaves partnerStatus at its
            // earlier value, which is null before the first match.
            if (partnerSpinner.getSelectedItem().toString().equals("ALL")) {
                partnerStatus = "";
            } else if (partnerSpinner.getSelectedItem().toString().equals("Not Yet Redirected")) {
                partnerStatus = "notRedirected";
            } else if (partnerSpinner.getSelectedItem().toString().equals("Redirected but not Registered")) {
                partnerStatus = "redirectedButNotReg";
            } else if (partnerSpinner.getSelectedItem().toString().equals("Registered Only")) {
                partnerStatus = "registered";
            }

            loadReport(associatedFrom, associatedTo, redirectFrom, redirectTo, registeredFrom, registeredTo, partnerStatus);
        });


        // Cancel resets only the six date fields. partnerStatus and the button texts keep their
        // values.
        builder.setNegativeButton("Cancel", (dialogInterface, which) -> {
            redirectFrom = null;
            redirectTo = null;
            associatedFrom = null;
            associatedTo = null;
            registeredFrom = null;
            registeredTo = null;
            dialogInterface.dismiss();
        });


        // The fields are reassigned on each call, so onClick and updateSelectedDate always compare
        // against the buttons of the newest dialog.
        scrollView = dialogLayout.findViewById(R.id.scroll);
        associatedFromButton = dialogLayout.findViewById(R.id.setSelectedDateBtnFrom);
        associatedToButton = dialogLayout.findViewById(R.id.setSelectedDateBtnTo);
        redirectFromButton = dialogLayout.findViewById(R.id.redirectSetSelectedDateBtnFrom);
        redirectToButton = dialogLayout.findViewById(R.id.redirectSetSelectedDateBtnTo);
        registeredFromButton = dialogLayout.findViewById(R.id.registeredsetSelectedDateBtnFrom);
        registeredToButton = dialogLayout.findViewById(R.id.registeredsetSelectedDateBtnTo);

        // Today's date is formatted as "dd-MM-yyyy" for display only. The filter fields are not
        // set from it here.
        Calendar todaysDate = Calendar.getInstance();
        todaysDate.setTime(new Date());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String todaysDateformat = simpleDateFormat.format(todaysDate.getTime());
        setDateButtonsText(todaysDateformat);

        associatedDateButton = dialogLayout.findViewById(R.id.associatedDateButton);
        redirectDateButton = dialogLayout.findViewById(R.id.redirectDateButton);
        registeredDateButton = dialogLayout.findViewById(R.id.registeredDateButton);
        partnerSpinner = dialogLayout.findViewById(R.id.partnerSpinner);
        registeredDateLayout = dialogLayout.findViewById(R.id.registereddateLayout);

        redirectDateLayout = dialogLayout.findViewById(R.id.redirectDateLayout);
        redirectRadioGroup = dialogLayout.findViewById(R.id.redirectDateRB);
        registeredRadioGroup = dialogLayout.findViewById(R.id.registeredDateRB);

        associatedDateLayout = dialogLayout.findViewById(R.id.dateLayout);
        associatedRadioGroup = dialogLayout.findViewById(R.id.associatedDateRB);

        RadioButton associatedDateBetweenButton = dialogLayout.findViewById(R.id.dateBetween_radioButton);
        RadioButton redirectDateBetweenButton = dialogLayout.findViewById(R.id.redirect_dateBetween_radioButton);
        RadioButton registeredDateBetweenButton = dialogLayout.findViewById(R.id.registered_dateBetween_radioButton);

        // Each section's radio group and date layout start hidden. The section toggle buttons
        // reveal them through onClick.
        associatedRadioGroup.setVisibility(View.GONE);
        associatedDateLayout.setVisibility(View.GONE);
        redirectRadioGroup.setVisibility(View.GONE);
        redirectDateLayout.setVisibility(View.GONE);
        registeredRadioGroup.setVisibility(View.GONE);
        registeredDateLayout.setVisibility(View.GONE);
        associatedDateButton.setOnClickListener(this);
        redirectDateButton.setOnClickListener(this);
        registeredDateButton.setOnClickListener(this);
        associatedFromButton.setOnClickListener(this);
        associatedToButton.setOnClickListener(this);
        redirectFromButton.setOnClickListener(this);
        redirectToButton.setOnClickListener(this);
        registeredFromButton.setOnClickListener(this);
        registeredToButton.setOnClickListener(this);

        // Each preset writes a pair of start/end tokens and hides the custom-date layout. "Date
        // between" only shows the layout, so associatedFrom and associatedTo keep whatever they
        // held until a date button sets them. A checkedId of -1, which clearCheck produces,
        // matches no branch and changes nothing.
        associatedRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
                    if (checkedId == R.id.today_radioButton) {
                        associatedFrom = "checkTodayStart";
                        associatedTo = "checkTodayEnd";
                        if (associatedDateLayout.isShown()) {
                            associatedDateLayout.setVisibility(View.GONE);
                        }

                    } else if (checkedId == R.id.last_seven_radioButton) {
                        associatedFrom = "checkLast7Start";
                        associatedTo = "checkLast7End";
                        if (associatedDateLayout.isShown()) {
                            associatedDateLayout.setVisibility(View.GONE);
                        }
                    } else if (checkedId == R.id.last_thirty_radioButton) {
                        associatedFrom = "checkLast30Start";
                        associatedTo = "checkLast30End";
                        if (associatedDateLayout.isShown()) {
                            associatedDateLayout.setVisibility(View.GONE);
                        }
                    } else if (checkedId == R.id.dateBetween_radioButton) {
                        // Only shows the layout while the button is actually checked. Otherwise
                        // the layout is hidden.
                        if (associatedDateBetweenButton.isChecked()) {
                            associatedDateLayout.setVisibility(View.VISIBLE);
                        } else
                            associatedDateLayout.setVisibility(View.GONE);

                    }
                }
        );

        // Follows the same pattern as the associated group, writing the redirect fields.
        redirectRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
                    if (checkedId == R.id.redirect_today_radioButton) {
                        redirectFrom = "checkTodayStart";
                        redirectTo = "checkTodayEnd";
                        if (redirectDateLayout.isShown()) {
                            redirectDateLayout.setVisibility(View.GONE);
                        }
                    } else if (checkedId == R.id.redirect_last_seven_radioButton) {
                        redirectFrom = "checkLast7Start";
                        redirectTo = "checkLast7End";
                        if (redirectDateLayout.isShown()) {
                            redirectDateLayout.setVisibility(View.GONE);
                        }
                    } else if (checkedId == R.id.redirect_last_thirty_radioButton) {
                        redirectFrom = "checkLast30Start";
                        redirectTo = "checkLast30End";
                        if (redirectDateLayout.isShown()) {
                            redirectDateLayout.setVisibility(View.GONE);
                        }
                    } else if (checkedId == R.id.redirect_dateBetween_radioButton) {
                        if (redirectDateBetweenButton.isChecked()) {
                            redirectDateLayout.setVisibility(View.VISIBLE);
                        } else
                            redirectDateLayout.setVisibility(View.GONE);
                    }
                }
        );


        // Follows the same pattern again, writing the registered fields.
        registeredRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
                    if (checkedId == R.id.registeredToday_radioButton) {
                        registeredFrom = "checkTodayStart";
                        registeredTo = "checkTodayEnd";
                        if (registeredDateLayout.isShown()) {
                            registeredDateLayout.setVisibility(View.GONE);
                        }
                    } else if (checkedId == R.id.registered_last_seven_radioButton) {
                        registeredFrom = "checkLast7Start";
                        registeredTo = "checkLast7End";
                        if (registeredDateLayout.isShown()) {
                            registeredDateLayout.setVisibility(View.GONE);
                        }
                    } else if (checkedId == R.id.registered_last_thirty_radioButton) {
                        registeredFrom = "checkLast30Start";
                        registeredTo = "checkLast30End";
                        if (registeredDateLayout.isShown()) {
                            registeredDateLayout.setVisibility(View.GONE);
                        }
                    } else if (checkedId == R.id.registered_dateBetween_radioButton) {
                        if (registeredDateBetweenButton.isChecked()) {
                            registeredDateLayout.setVisibility(View.VISIBLE);
                        } else
                            registeredDateLayout.setVisibility(View.GONE);
                    }
                }
        );

        builder.show();
    }

    /**
     * Routes every dialog click. The date buttons open the picker, and the three section buttons
     * toggle their radio group and clear or prepare its filter.
     */
    @Override
    public void onClick(View view) {

        if (view == associatedFromButton) {
            // Unlike the other five date buttons, this one copies nothing right away.
            // associatedFrom is set only when a date is picked, through updateSelectedDate.
            showDatePicker(associatedFromButton);
        } else if (view == associatedToButton) {
            showDatePicker(associatedToButton);
            // show() does not wait for the picker, so this copies the button's current text
            // immediately. The field therefore gets the displayed default even if the picker is
            // dismissed, and a later pick overwrites it through updateSelectedDate.
            associatedTo = associatedToButton.getText().toString();
        } else if (view == registeredToButton) {
            showDatePicker(registeredToButton);
            registeredTo = registeredToButton.getText().toString();
        } else if (view == registeredFromButton) {
            showDatePicker(registeredFromButton);
            registeredFrom = registeredFromButton.getText().toString();
        } else if (view == redirectFromButton) {
            showDatePicker(redirectFromButton);
            redirectFrom = redirectFromButton.getText().toString();
        } else if (view == redirectToButton) {
            showDatePicker(redirectToButton);
            redirectTo = redirectToButton.getText().toString();
        } else if (view == associatedDateButton) {
            // Hiding a section clears its radio choice and nulls both of its fields, so the View
            // button sends "null" for that filter.
            if (associatedRadioGroup.isShown()) {
                associatedDateLayout.setVisibility(View.GONE);
                associatedRadioGroup.setVisibility(View.GONE);
                associatedRadioGroup.clearCheck();
                associatedFrom = null;
                associatedTo = null;
            } else {
                associatedRadioGroup.setVisibility(View.VISIBLE);
                // Clears any earlier choice so the section reopens with no preset selected. The
                // fields keep their old values until a radio button or date is picked.
                associatedRadioGroup.clearCheck();
                // Posted so the scroll runs after the newly shown group has been laid out, and
                // reaches the new bottom of the scroll view.
                scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
            }
        } else if (view == redirectDateButton) {
            if (redirectRadioGroup.isShown()) {
                redirectDateLayout.setVisibility(View.GONE);
                redirectRadioGroup.setVisibility(View.GONE);
                redirectRadioGroup.clearCheck();
                redirectFrom = null;
                redirectTo = null;
            } else {
                redirectRadioGroup.setVisibility(View.VISIBLE);
                redirectRadioGroup.clearCheck();
                scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
            }
        } else if (view == registeredDateButton) {
            if (registeredRadioGroup.isShown()) {
                registeredDateLayout.setVisibility(View.GONE);
                registeredRadioGroup.setVisibility(View.GONE);
                registeredRadioGroup.clearCheck();
                registeredFrom = null;
                registeredTo = null;
            } else {
                registeredRadioGroup.setVisibility(View.VISIBLE);
                registeredRadioGroup.clearCheck();
                scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
            }
        }
    }
}
