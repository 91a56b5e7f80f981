/*
 * Shows the signed-in user's profile screen and sends each change the user makes to a view model
 * as a map of request parameters. onCreateView finds the views, builds five filter lists in code
 * and asks for the profile. The observers attached in onViewCreated pass each JSON reply to a
 * handler that fills the text fields, checkboxes, alert-day spinner and filter lists. Each
 * outgoing map carries parentTask "AndroidApp", a childTask naming the operation, and the
 * session's userCode and authenticationCode. A picked gallery image goes through onActivityResult,
 * a background encode and an upload, while profile edits, email changes, settings and filter
 * choices go through dialogs or direct clicks that onClick routes by view id.
 */
package np.com.harati.tendernotice.ui.main.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.base.BaseViewModelFragment;
import app.prefs.PrefsStore;
import app.ui.toast.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Set as the click listener for most views in the layout, so one onClick switch on the view id
 * routes every button, label, checkbox and image tap to its action.
 */
public class UserProfileFragment extends BaseViewModelFragment<ProfileViewModel> implements View.OnClickListener {

    private TextView usernameTextView;
    private CheckBox attachEmailCheck, subscribeEmailCheck, subscribeNewsletterCheck;
    /**
     * True while the FAB has the extra group shown. The FAB click handler reads it to decide which
     * way to toggle, then flips it and swaps the icon between star and close.
     */
    private boolean expanded = false;
    private View userProfileView;
    private FloatingActionButton editFab;
    private Group expandableGroup;
    private TextView mobileTextView, telephoneTextView, emailTextView, addressTextView, nameTextView;
    private TextInputLayout nameInputLayout, telephoneInputLayout, mobileInputLayout, addressInputLayout, newEmailInputLayout;
    /**
     * Created anew by each showProgressDialog call and left null until the first one.
     */
    private ProgressDialog profileProgressDialog;
    /**
     * Supplies userCode and authenticationCode for every request and the username shown in the
     * email section.
     */
    private PrefsStore session;
    private ImageView industryUpDownIcon, productServiceUpDownIcon, newsUpDownIcon, categoryUpDownIcon, profileImageView, classificationUpDownIcon;
    /**
     * One "Select All" box per filter list, always added as child 0 of its layout.
     * saveNoticeFilter skips index 0 for that reason.
     */
    private CheckBox newspaperSelectAll, categorySelectAll, industrySelectAll, productServiceSelectAll, classificationSelectAll;
    /**
     * Built in code and not part of the inflated screen. showSettingsDialog moves each one into a
     * dialog while it is open. Every child after index 0 is a CheckBox whose view id is a server
     * id.
     */
    private LinearLayout newspaperLayout, categoryLayout, industryLayout, productServiceLayout, classificationLayout;
    /**
     * selectedImagePath is set by onActivityResult from the gallery pick and read by the upload.
     * base64ProfilePic is written on the background thread of uploadProfilePic and read in its
     * onPostExecute.
     */
    private String selectedImagePath, base64ProfilePic;
    private Bitmap selectedBitmap;
    private Spinner alertDaysSpinner;
    /**
     * verifyButton reads "Verified" and is disabled when the profile reply reports the email
     * verified; otherwise it reads "Verify" and sends an EmailVerification request when tapped.
     */
    private TextView emailSetAddressTextView, verifyButton;


    /**
     * Lets the alert spinner listener skip its first onItemSelected call; each later selection
     * sends an Alert setting update. No code sets it back to true.
     */
    private Boolean spinnerInitializing = true;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View userProfileContent = inflater.inflate(R.layout.activity_user_profile, container, false);
        // Hides the status bar for the whole activity window, not only this fragment; nothing in
        // this class clears the flag.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((MainActivity) getActivity()).setToolbarTitle("User Profile", "User Profile");
        ((MainActivity) getActivity()).getTabLayout().setVisibility(View.GONE);
        ((MainActivity) getActivity()).getGrowByNetworkItem().setVisible(false);
        ((MainActivity) getActivity()).getSearchMenuItem().setVisible(false);
        ((MainActivity) getActivity()).setCurrentTab("");
        final ImageView changeImage = userProfileContent.findViewById(R.id.changeImage);
        this.usernameTextView = userProfileContent.findViewById(R.id.user_Username);
        ImageButton categorySetting = userProfileContent.findViewById(R.id.categorySetting);
        ImageButton classificationSetting = userProfileContent.findViewById(R.id.classificationSetting);
        ImageButton industrySetting = userProfileContent.findViewById(R.id.industrySetting);
        ImageButton newspaperSetting = userProfileContent.findViewById(R.id.newspaperSetting);
        ImageButton productServiceSetting = userProfileContent.findViewById(R.id.productandServiceSetting);
        TextView categorySettingMultiSelTxt = userProfileContent.findViewById(R.id.categorySettingTxt);
        TextView classificationSettingMultiSelTxt = userProfileContent.findViewById(R.id.classificationSettingTxt);
        TextView industrySettingMultiSelTxt = userProfileContent.findViewById(R.id.industrySettingTxt);
        TextView newspaperSettingMultiSelTxt = userProfileContent.findViewById(R.id.newspaperSettingTxt);
        TextView productServiceSettingMultiSelTxt = userProfileContent.findViewById(R.id.productandServiceSettingTxt);
        // The textView5 label and the pencil icon both open the edit-profile dialog through
        // onClick.
        userProfileContent.findViewById(R.id.textView5).setOnClickListener(this);
        userProfileContent.findViewById(R.id.ic_pencil).setOnClickListener(this);
        this.userProfileView = userProfileContent.findViewById(R.id.userProfile);
        this.editFab = userProfileContent.findViewById(R.id.fam_profile);
        final ScrollView scrollLayout = userProfileContent.findViewById(R.id.scrollLayout);
        this.expandableGroup = userProfileContent.findViewById(R.id.group);
        // The star icon matches the collapsed state that expanded=false describes.
        this.editFab.setImageResource(R.drawable.ic_star);

        editFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // First tap, or any tap while collapsed: shows the group, dims the profile and
                // switches the icon to close.
                if (!UserProfileFragment.this.expanded) {
                    editFab.setImageResource(R.drawable.ic_close);
                    // Dims the profile section to 30% opacity while the group is shown; collapsing
                    // restores it to 1.0.
                    UserProfileFragment.this.userProfileView.setAlpha(0.3f);
                    UserProfileFragment.this.expandableGroup.setVisibility(View.VISIBLE);
                    // Posted to the main thread's queue so the scroll runs after the visibility
                    // change has been handled, not in the middle of this click. With the FAB at
                    // y=800, a group height of 400 and a FAB height of 56, it scrolls by 800 + 400
                    // + 168 = 1368 pixels; ScrollView stops at the end of its content.
                    new Handler().post(new Runnable() {
                        public void run() {
                            scrollLayout.scrollBy(0, ((int) editFab.getY()) + UserProfileFragment.this.expandableGroup.getHeight() + (editFab.getHeight() * 3));
                        }
                    });
                    UserProfileFragment.this.expanded = true;
                    // Returns so the collapse branch below does not undo the expansion in the same
                    // tap.
                    return;
                }
                // Second tap collapses: hides the group, clears the flag, restores full opacity
                // and the star icon.
                UserProfileFragment.this.expandableGroup.setVisibility(View.GONE);
                UserProfileFragment.this.expanded = false;
                UserProfileFragment.this.userProfileView.setAlpha(1.0f);
                editFab.setImageResource(R.drawable.ic_star);
            }
        });



        // Each filter's setting button and its text label share a case pair in onClick that opens
        // the same filter dialog.
        newspaperSetting.setOnClickListener(this);
        industrySetting.setOnClickListener(this);
        classificationSetting.setOnClickListener(this);
        categorySetting.setOnClickListener(this);
        productServiceSetting.setOnClickListener(this);
        newspaperSettingMultiSelTxt.setOnClickListener(this);
        industrySettingMultiSelTxt.setOnClickListener(this);
        classificationSettingMultiSelTxt.setOnClickListener(this);
        categorySettingMultiSelTxt.setOnClickListener(this);
        productServiceSettingMultiSelTxt.setOnClickListener(this);
        this.profileImageView = userProfileContent.findViewById(R.id.user_image);
        // The profile image and the change icon share one onClick case that checks storage
        // permission before opening the gallery.
        changeImage.setOnClickListener(this);
        this.profileImageView.setOnClickListener(this);
        this.newsUpDownIcon = userProfileContent.findViewById(R.id.newsUpDownIconic);
        this.categoryUpDownIcon = userProfileContent.findViewById(R.id.categoryUpDownIconic);
        this.industryUpDownIcon = userProfileContent.findViewById(R.id.industryUpDownIconic);
        this.productServiceUpDownIcon = userProfileContent.findViewById(R.id.productUpDownIconic);
        this.classificationUpDownIcon = userProfileContent.findViewById(R.id.classificationUpDownIconic);
        this.nameTextView = userProfileContent.findViewById(R.id.user);
        this.addressTextView = userProfileContent.findViewById(R.id.address);
        this.emailTextView = userProfileContent.findViewById(R.id.email);
        this.mobileTextView = userProfileContent.findViewById(R.id.mobile);
        this.telephoneTextView = userProfileContent.findViewById(R.id.telephone);
        CollapsingToolbarLayout collapsingToolbar = userProfileContent.findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("User Profile");
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.colorIntroductionText));
        // Shared preferences wrapper that every request method reads its user codes from.
        this.session = new PrefsStore(getContext(), Boolean.FALSE);
        this.alertDaysSpinner = userProfileContent.findViewById(R.id.alertSpinner);
        // The spinner entries come from R.array.choose_day_to_alert. selectAlertDay matches the
        // server value against these strings, and updateUserSetting sends the selected string
        // back.
        this.alertDaysSpinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_item, getResources().getStringArray(R.array.choose_day_to_alert)));

        this.subscribeEmailCheck = userProfileContent.findViewById(R.id.subscribe_Email_Notification);
        this.subscribeNewsletterCheck = userProfileContent.findViewById(R.id.subscribe_Newsletter);
        this.attachEmailCheck = userProfileContent.findViewById(R.id.attachNoticeCheck);
        // A tap on any of these checkboxes sends the new checked state at once through
        // updateUserSetting; there is no separate save step.
        attachEmailCheck.setOnClickListener(this);
        subscribeEmailCheck.setOnClickListener(this);
        subscribeNewsletterCheck.setOnClickListener(this);
        TextView changeBtn = userProfileContent.findViewById(R.id.changeBtn);
        this.verifyButton = userProfileContent.findViewById(R.id.verifyBtn);
        this.emailSetAddressTextView = userProfileContent.findViewById(R.id.emailSetAddress);
        // Shows the stored username; handleEmailUpdateResponse rewrites it after a successful
        // email change.
        this.emailSetAddressTextView.setText(session.getUsername());
        changeBtn.setOnClickListener(this);
        this.verifyButton.setOnClickListener(this);
        changeBtn.setEnabled(true);
        // The filter layouts must exist before requestUserProfile's response fills them. Otherwise
        // populateFilterCheckBoxes would get null layouts.
        setupSelectAllCheckBoxes(userProfileContent);
        // Sends the profile request; the reply arrives through getProfileData, observed in
        // observeViewModel, and is handled by handleProfileResponse.
        requestUserProfile();
        return userProfileContent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onPrepareOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the two activity menu items again each time the menu is prepared, so a menu
        // rebuild does not bring them back while this screen is shown.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).getGrowByNetworkItem().setVisible(false);
            ((MainActivity) getActivity()).getSearchMenuItem().setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the activity's current tab each time the fragment returns to the foreground, as
        // onCreateView does on first display.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setCurrentTab("");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViewModel runs first because observeViewModel reads this.viewModel to attach its
        // observers.
        super.initViewModel(view, savedInstanceState, true);
        observeViewModel();
    }

    /**
     * Builds the five filter lists, each a vertical LinearLayout whose first child is a "Select
     * All" box. That box's click handler checks or unchecks every CheckBox in its layout, itself
     * included, to match its own new state.
     */
    @SuppressLint({"SetTextI18n"})
    private void setupSelectAllCheckBoxes(View userProfileContent) {
        this.newspaperSelectAll = new CheckBox(getContext());
        this.categorySelectAll = new CheckBox(getContext());
        this.industrySelectAll = new CheckBox(getContext());
        this.productServiceSelectAll = new CheckBox(getContext());
        this.classificationSelectAll = new CheckBox(getContext());
        this.newspaperSelectAll.setText("Select All");
        this.categorySelectAll.setText("Select All");
        this.industrySelectAll.setText("Select All");
        this.productServiceSelectAll.setText("Select All");
        this.classificationSelectAll.setText("Select All");
        // Every Select All box starts checked, whatever the states of the items later added below
        // it; excluded items loaded from the profile do not uncheck it.
        this.newspaperSelectAll.setChecked(true);
        this.categorySelectAll.setChecked(true);
        this.industrySelectAll.setChecked(true);
        this.productServiceSelectAll.setChecked(true);
        this.classificationSelectAll.setChecked(true);
        this.newspaperLayout = new LinearLayout(getContext());
        this.newspaperLayout.setOrientation(LinearLayout.VERTICAL);
        this.categoryLayout = new LinearLayout(getContext());
        this.categoryLayout.setOrientation(LinearLayout.VERTICAL);
        this.industryLayout = new LinearLayout(getContext());
        this.industryLayout.setOrientation(LinearLayout.VERTICAL);
        this.productServiceLayout = new LinearLayout(getContext());
        this.productServiceLayout.setOrientation(LinearLayout.VERTICAL);
        this.classificationLayout = new LinearLayout(getContext());
        this.classificationLayout.setOrientation(LinearLayout.VERTICAL);
        // Added before any item, so the Select All box stays at index 0 when
        // populateFilterCheckBoxes later appends the items.
        this.newspaperLayout.addView(this.newspaperSelectAll);
        this.categoryLayout.addView(this.categorySelectAll);
        this.industryLayout.addView(this.industrySelectAll);
        this.productServiceLayout.addView(this.productServiceSelectAll);
        this.classificationLayout.addView(this.classificationSelectAll);
        // Uses a click listener rather than a checked-change listener, so the setChecked calls
        // made by checkAll and uncheckAll on this box do not fire it again.
        this.newspaperSelectAll.setOnClickListener(v -> {

            if (newspaperSelectAll.isChecked()) {
                UserProfileFragment.this.checkAll(UserProfileFragment.this.newspaperLayout);
            } else {
                UserProfileFragment.this.uncheckAll(UserProfileFragment.this.newspaperLayout);
            }

        });

        this.categorySelectAll.setOnClickListener(v -> {

            if (categorySelectAll.isChecked()) {
                UserProfileFragment.this.checkAll(UserProfileFragment.this.categoryLayout);
            } else {
                UserProfileFragment.this.uncheckAll(UserProfileFragment.this.categoryLayout);
            }
        });

        this.industrySelectAll.setOnClickListener(v -> {

            if (industrySelectAll.isChecked()) {
                UserProfileFragment.this.checkAll(UserProfileFragment.this.industryLayout);
            } else {
                UserProfileFragment.this.uncheckAll(UserProfileFragment.this.industryLayout);
            }
        });

        this.productServiceSelectAll.setOnClickListener(v -> {

            if (productServiceSelectAll.isChecked()) {
                UserProfileFragment.this.checkAll(UserProfileFragment.this.productServiceLayout);
            } else {
                UserProfileFragment.this.uncheckAll(UserProfileFragment.this.productServiceLayout);
            }
        });

        this.classificationSelectAll.setOnClickListener(v -> {

            if (classificationSelectAll.isChecked()) {
                UserProfileFragment.this.checkAll(UserProfileFragment.this.classificationLayout);
            } else {
                UserProfileFragment.this.uncheckAll(UserProfileFragment.this.classificationLayout);
            }
        });
    }

    /**
     * Turns a JSON array of objects with id and name into checkboxes appended to layout. The
     * TreeMap keyed by name sorts them by name, case-sensitively, so "Zeta" comes before "alpha";
     * two entries with the same name keep only the later id. An empty array adds nothing. A
     * missing id or name key throws before addCheckBoxes runs, so none of that array's items are
     * added, and the exception is only printed.
     */
    private void populateFilterCheckBoxes(JSONArray filterArray, LinearLayout layout, List<String> excludedIds) {
        try {
            TreeMap<String, String> filterMap = new TreeMap<>();

            if (filterArray.length() > 0) {
                for (int i = 0; i < filterArray.length(); i++) {
                    JSONObject obj = filterArray.getJSONObject(i);
                    // getString also returns numeric JSON values as text, so an id of 5 becomes
                    // "5", which addCheckBoxes parses back to an int.
                    String id = obj.getString("id");

                    filterMap.put(obj.getString("name"), id);

                }
                addCheckBoxes(filterMap, excludedIds, layout);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one checkbox per map entry in name order. Each checkbox's view id is the server id
     * parsed as an int, and saveNoticeFilter reads it back with getId. A non-numeric id throws
     * NumberFormatException, which populateFilterCheckBoxes does not catch, so it reaches
     * handleProfileResponse's catch and shows the server-error toast.
     */
    private void addCheckBoxes(TreeMap<String, String> filterMap, List<String> excludedIds, LinearLayout layout) {
        for (Map.Entry<String, String> entry : filterMap.entrySet()) {
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setId(Integer.parseInt(entry.getValue()));
            checkBox.setText(entry.getKey());

            // Ids listed in the saved filter are the ones the user has excluded.
            if (excludedIds.contains(entry.getValue())) {
                // With excludedIds ["3","7"], the items with ids 3 and 7 start unchecked and all
                // others checked. Matching is on exact text, so an entry of " 7" with a space
                // would not match id 7.
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
            checkBox.setOnClickListener(v -> {
            });
            // Appended after any children already in the layout; a second profile reply adds a
            // second set of items.
            layout.addView(checkBox);
        }
    }

    /**
     * Handles the reply to every updateUserSetting request, not only email changes. Only a Success
     * reply whose task is UpdateEmail saves the new username, authentication code and user code,
     * keeps the saved password, resets the verify button to "Verify" and shows the new username.
     * Any reply that parses shows its msg; a reply missing msgTitle, or a Success reply missing a
     * needed key, ends in the empty catch with no toast.
     */
    @SuppressLint({"SetTextI18n"})
    private void handleEmailUpdateResponse(JSONObject response) {
        try {
            if (response.getString("msgTitle").equals("Success") && response.getString("task").equals("UpdateEmail")) {
                this.session.saveLoginCredentials(response.getString("username"), this.session.getPassword(), response.getString("authenticationCode"), response.getString("userCode"));
                this.verifyButton.setText("Verify");
                this.verifyButton.setEnabled(true);
                this.emailSetAddressTextView.setText(this.session.getUsername());
            }
            ToastUtil.showToast(response.getString("msg"), getContext());
        } catch (Exception e) {
        }
    }

    /**
     * Builds the userProfileInfo request from the session codes and hands it to the view model;
     * handleProfileResponse receives the reply.
     */
    private void requestUserProfile() {
        HashMap<String, String> mapParams = new HashMap<>();
        Log.i("alertSpinner", "userProfileContent");
        mapParams.put("parentTask", "AndroidApp");
        mapParams.put("childTask", "userProfileInfo");
        mapParams.put("userCode", this.session.getUserCode());
        mapParams.put("authenticationCode", this.session.getAuthenticationCode());
        this.viewModel.fetchProfile(mapParams);
    }

    /**
     * Decodes and compresses the picked image off the main thread, then adds the base64 text to
     * mapParams and passes the map to submitProfilePicture. The progress dialog is shown in
     * onPreExecute and dismissed in onPostExecute, so it covers the encoding step and not the
     * upload that follows.
     */
    @SuppressLint({"StaticFieldLeak"})
    private void uploadProfilePic(final Map<String, String> mapParams) {
        new AsyncTask<Void, Void, String>() {
            protected void onPreExecute() {
                UserProfileFragment.this.showProgressDialog();
            }

            protected String doInBackground(Void... arg0) {
                BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
                // Asks the decoder to downsample, reading fewer pixels from the file to cut memory
                // use before compression.
                bitmapOption.inSampleSize = 3;
                UserProfileFragment.this.selectedBitmap = BitmapFactory.decodeFile(UserProfileFragment.this.selectedImagePath, bitmapOption);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 50 of 100 keeps the upload small; the bytes are then turned into
                // text for the request map.
                UserProfileFragment.this.selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                byte[] byteFormat = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks into the encoded text.
                UserProfileFragment.this.base64ProfilePic = Base64.encodeToString(byteFormat, Base64.DEFAULT);
                return "";
            }

            @Override
            protected void onPostExecute(String msg) {
                UserProfileFragment.this.dismissProgressDialog();
                // onPostExecute runs on the main thread after doInBackground returns, so the
                // base64 text written there is ready to read here.
                mapParams.put("profilePic", UserProfileFragment.this.base64ProfilePic);
                UserProfileFragment.this.submitProfilePicture(mapParams);
            }
        }.execute(null, null, null);
    }

    /**
     * profileProgressDialog is created only by showProgressDialog. Calling this first throws
     * NullPointerException.
     */
    private void dismissProgressDialog() {
        if (this.profileProgressDialog.isShowing()) {
            this.profileProgressDialog.dismiss();
        }
    }

    /**
     * Shows the upload reply's msg in every case that parses. Only a Success reply stores
     * profileImage in the session; a reply missing either key ends in the empty catch.
     */
    private void handleProfilePicResponse(JSONObject response) {
        try {
            Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_LONG).show();
            if (response.getString("msgTitle").equals("Success")) {
                this.session.setProfileImage(response.getString("profileImage"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Selects the first spinner entry equal to alertNumber, ignoring case; with no match position
     * 0 is selected. If the entries were "Choose", "1", "2" and alertNumber were "2", position 2
     * would be chosen.
     */
    private void selectAlertDay(String alertNumber) {
        int selectedPosition = 0;
        for (int i = 0; i < this.alertDaysSpinner.getCount(); i++) {
            if (this.alertDaysSpinner.getItemAtPosition(i).toString().equalsIgnoreCase(alertNumber)) {
                selectedPosition = i;
                break;
            }
        }
        this.alertDaysSpinner.setSelection(selectedPosition, true);
    }

    /**
     * Fills the screen from a userProfileInfo reply. data is read before msgTitle is checked, so a
     * reply without data goes to the catch and shows the server-error string rather than its msg.
     * A missing key or parse failure part-way leaves the fields already set in place and shows the
     * same toast.
     */
    private void handleProfileResponse(JSONObject response) {
        try {
            JSONObject dataJSONObject = response.getJSONObject("data");
            if (response.getString("msgTitle").equals("Success")) {
                this.nameTextView.setText(dataJSONObject.getString("name"));
                this.emailTextView.setText(dataJSONObject.getString("email"));
                this.mobileTextView.setText(dataJSONObject.getString("mobile"));
                this.telephoneTextView.setText(dataJSONObject.getString("tel"));
                this.addressTextView.setText(dataJSONObject.getString("address"));
                this.usernameTextView.setText(dataJSONObject.getString("name"));

                // Only the exact string "YES" checks the box; any other value, including "yes" or
                // "true", unchecks it.
                if (dataJSONObject.getString("attachEmail").equals("YES")) {
                    this.attachEmailCheck.setChecked(true);
                } else {
                    this.attachEmailCheck.setChecked(false);
                }

                // Compared as text: a JSON boolean true is returned by getString as "true", so
                // both a boolean and a string value check the box.
                if (dataJSONObject.getString("isSubscribed").equals("true")) {
                    this.subscribeEmailCheck.setChecked(true);
                } else {
                    this.subscribeEmailCheck.setChecked(false);
                }
                if (dataJSONObject.getString("isNewsletterSubscribed").equals("true")) {
                    this.subscribeNewsletterCheck.setChecked(true);
                } else {
                    this.subscribeNewsletterCheck.setChecked(false);
                }
                // Only "YES" marks the email verified and disables the button; any other value
                // leaves it enabled as "Verify".
                if (dataJSONObject.getString("emailVerified").equals("YES")) {
                    this.verifyButton.setText("Verified");
                    this.verifyButton.setEnabled(false);
                } else {
                    this.verifyButton.setText("Verify");
                    this.verifyButton.setEnabled(true);
                }
                // An empty alertDays leaves the spinner on the adapter's first entry.
                if (dataJSONObject.getString("alertDays").length() > 0) {
                    selectAlertDay(dataJSONObject.getString("alertDays"));
                }
                // Attached only after the profile has been applied, so selections made while
                // loading go through the spinnerInitializing check below.
                this.alertDaysSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int selectedPosition, long id) {
                        // The first callback comes from the spinner's own setup, not from the user.
                        if (UserProfileFragment.this.spinnerInitializing) {
                            UserProfileFragment.this.spinnerInitializing = false;
                        } else {
                            Log.i("alertSpinner", "alertSpinnerelse");
                            UserProfileFragment.this.updateUserSetting("Alert");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // An empty stored URL leaves the layout's own image. Otherwise Picasso loads the
                // URL, showing the default picture while loading and when loading fails.
                if (session.getProfileImageUrl().length() > 0) {
                    RequestCreator profileImageRequest = Picasso.with(getContext()).load(session.getProfileImageUrl());
                    profileImageRequest.placeholder(R.drawable.default_profile_pic);
                    profileImageRequest.error(R.drawable.default_profile_pic);
                    profileImageRequest.into(UserProfileFragment.this.profileImageView);
                }

                // Start as empty lists so a filter with no saved value excludes nothing and every
                // item starts checked.
                List<String> newspaperExcludedIds = new ArrayList<>();
                List<String> categoryExcludedIds = new ArrayList<>();
                List<String> industryExcludedIds = new ArrayList<>();
                List<String> productServiceExcludedIds = new ArrayList<>();
                List<String> classificationExcludedIds = new ArrayList<>();

                String newspaperFilter = dataJSONObject.getString("filterNewspaper");
                String categoryFilter = dataJSONObject.getString("filterCategory");
                String industryFilter = dataJSONObject.getString("filterIndustry");
                String productServiceFilter = dataJSONObject.getString("filterProductService");
                String classificationFilter = dataJSONObject.getString("filterClassification");

                if (!newspaperFilter.isEmpty()) {
                    // A saved value of "4,9" becomes ["4","9"], compared as text in addCheckBoxes.
                    // The list from Arrays.asList has a fixed size and is only read.
                    newspaperExcludedIds = Arrays.asList(newspaperFilter.split(","));
                }
                if (!categoryFilter.isEmpty()) {
                    categoryExcludedIds = Arrays.asList(categoryFilter.split(","));
                }
                if (!industryFilter.isEmpty()) {
                    industryExcludedIds = Arrays.asList(industryFilter.split(","));
                }
                if (!productServiceFilter.isEmpty()) {
                    productServiceExcludedIds = Arrays.asList(productServiceFilter.split(","));
                }
                if (!classificationFilter.isEmpty()) {
                    classificationExcludedIds = Arrays.asList(classificationFilter.split(","));
                }
                JSONArray newsJSONArray = dataJSONObject.getJSONArray("newspaper");
                JSONArray categoryJSONArray = dataJSONObject.getJSONArray("category");
                JSONArray industryJSONArray = dataJSONObject.getJSONArray("industry");
                JSONArray productServiceJSONArray = dataJSONObject.getJSONArray("productService");
                JSONArray classificationJSONArray = dataJSONObject.getJSONArray("classification");
                Log.i("classificationArrayList", classificationJSONArray + "");
                // Fills the layouts built by setupSelectAllCheckBoxes, which must already exist
                // when the reply arrives.
                populateFilterCheckBoxes(newsJSONArray, this.newspaperLayout, newspaperExcludedIds);
                populateFilterCheckBoxes(categoryJSONArray, this.categoryLayout, categoryExcludedIds);
                populateFilterCheckBoxes(industryJSONArray, this.industryLayout, industryExcludedIds);
                populateFilterCheckBoxes(productServiceJSONArray, this.productServiceLayout, productServiceExcludedIds);
                populateFilterCheckBoxes(classificationJSONArray, this.classificationLayout, classificationExcludedIds);
            } else {
                ToastUtil.showToast(response.getString("msg"), getContext());
            }
        } catch (Exception e) {
            ToastUtil.showToast(getString(R.string.server_error), getContext());
        }
    }

    /**
     * Request code 1 is the one onActivityResult checks; the picker returns a content Uri for an
     * external image.
     */
    private void pickImageFromGallery() {
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    /**
     * Walks every child, including the Select All box at index 0; children that are not CheckBoxes
     * are skipped.
     */
    private void uncheckAll(LinearLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof CheckBox) {
                ((CheckBox) layout.getChildAt(i)).setChecked(false);
            }
        }
    }

    /**
     * Same walk as uncheckAll, setting each CheckBox to checked.
     */
    private void checkAll(LinearLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof CheckBox) {
                ((CheckBox) layout.getChildAt(i)).setChecked(true);
            }
        }
    }

    /**
     * Adds the request keys to a map that already holds profilePicName and profilePic, and hands
     * it to the view model; handleProfilePicResponse receives the reply.
     */
    private void submitProfilePicture(Map<String, String> mapParams) {
        mapParams.put("parentTask", "AndroidApp");
        mapParams.put("childTask", "updateUserProfilePicture");
        mapParams.put("userCode", this.session.getUserCode());
        mapParams.put("authenticationCode", session.getAuthenticationCode());
        this.viewModel.uploadImage(mapParams);
    }

    /**
     * A null or empty path shows a toast and sends nothing; otherwise the encode and upload start.
     */
    private void uploadImageIfSelected(Map<String, String> mapParams) {
        if (this.selectedImagePath == null || this.selectedImagePath.isEmpty()) {
            Toast.makeText(getContext(), "You must select image from gallery before you try to upload", Toast.LENGTH_LONG).show();
        } else {
            uploadProfilePic(mapParams);
        }
    }

    /**
     * Sends one field as its own request with fieldToUpdate set to the field name, such as "Name",
     * and the input's text as sent. The screen text is updated not here but by the
     * getUserProfileStatus observer when a reply comes back.
     */
    private void updateUserInfo(EditText inputEditText, String fieldToUpdate, TextView textView) {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("parentTask", "AndroidApp");
        mapParams.put("childTask", "updateUserInformation");
        mapParams.put("fieldToUpdate", fieldToUpdate);
        mapParams.put("fieldValue", inputEditText.getText().toString());
        mapParams.put("userCode", this.session.getUserCode());
        mapParams.put("authenticationCode", session.getAuthenticationCode());
        this.viewModel.updateUserProfile(mapParams);
    }

    /**
     * Binds five view-model outputs to their handlers, each tied to the view's lifecycle so no
     * handler runs after the view is destroyed.
     */
    private void observeViewModel() {
        this.viewModel.getUserProfileStatus().observe(getViewLifecycleOwner(), titleAndMessage -> {
            try {
                Toast.makeText(getContext(), titleAndMessage.second, Toast.LENGTH_SHORT).show();
                // On success all four text views are copied from the edit dialog's inputs, so each
                // of the four per-field replies rewrites all four. If the input layouts have never
                // been assigned, the calls throw and the catch shows the error toast.
                if (titleAndMessage.first.equals(getString(R.string.status_success))) {
                    UserProfileFragment.this.nameTextView.setText(UserProfileFragment.this.nameInputLayout.getEditText().getText().toString());
                    UserProfileFragment.this.telephoneTextView.setText(UserProfileFragment.this.telephoneInputLayout.getEditText().getText().toString());
                    UserProfileFragment.this.mobileTextView.setText(UserProfileFragment.this.mobileInputLayout.getEditText().getText().toString());
                    UserProfileFragment.this.addressTextView.setText(UserProfileFragment.this.addressInputLayout.getEditText().getText().toString());
                }
            } catch (Exception e) {
                Toast.makeText(getContext(), "Error has been occured while updating", Toast.LENGTH_SHORT).show();
            }
        });

        // Generic status replies only show their message.
        this.viewModel.getStatusMessage().observe(getViewLifecycleOwner(), titleAndMessage -> ToastUtil.showToast(titleAndMessage.second, getContext()));

        this.viewModel.getProfileData().observe(getViewLifecycleOwner(), jsonObject -> UserProfileFragment.this.handleProfileResponse(jsonObject));

        this.viewModel.getEmailSettingsData().observe(getViewLifecycleOwner(), jsonObject -> UserProfileFragment.this.handleEmailUpdateResponse(jsonObject));

        this.viewModel.getImageUploadData().observe(getViewLifecycleOwner(), jsonObject -> UserProfileFragment.this.handleProfilePicResponse(jsonObject));
    }

    /**
     * Builds the edit dialog with null button listeners and sets the real ones once the dialog is
     * shown. Listeners set on the shown dialog's buttons replace the default one, which would
     * close the dialog on any tap, so it stays open when a field fails validation.
     */
    private void showEditProfileDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("CANCEL", null);

        final AlertDialog dialog = builder.create();

        View editProfileView = LayoutInflater.from(getContext()).inflate(R.layout.layout_user_profile_edit, null);

        // One filter array shared by telephone and mobile limits each to 10 characters; both use a
        // number keyboard.
        InputFilter[] telephoneFilter = {new InputFilter.LengthFilter(10)};

        this.telephoneInputLayout = editProfileView.findViewById(R.id.editFieldTelephone);
        this.telephoneInputLayout.setHint("Edit Telephone");
        this.telephoneInputLayout.getEditText().setFilters(telephoneFilter);
        this.telephoneInputLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Each input starts with the text currently shown on the profile, so an unchanged field is
        // sent with its present value.
        this.telephoneInputLayout.getEditText().setText(this.telephoneTextView.getText());

        this.nameInputLayout = editProfileView.findViewById(R.id.editFieldName);
        this.nameInputLayout.setHint("Edit Name");
        this.nameInputLayout.getEditText().setText(this.nameTextView.getText());

        this.mobileInputLayout = editProfileView.findViewById(R.id.editFieldMobile);
        this.mobileInputLayout.setHint("Edit Mobile");
        this.mobileInputLayout.getEditText().setFilters(telephoneFilter);
        this.mobileInputLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        this.mobileInputLayout.getEditText().setText(this.mobileTextView.getText());

        this.addressInputLayout = editProfileView.findViewById(R.id.editFieldAddress);
        this.addressInputLayout.setHint("Edit Address");
        this.addressInputLayout.getEditText().setText(this.addressTextView.getText());

        dialog.setView(editProfileView);
        dialog.setView(editProfileView);
        dialog.setTitle("Update Profile");

        dialog.setOnShowListener(dialogInterface -> {
            final Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            okButton.setOnClickListener(v -> {
                final String nameInput = nameInputLayout.getEditText().getText().toString();
                final String telephoneInput = telephoneInputLayout.getEditText().getText().toString();
                final String mobileInput = mobileInputLayout.getEditText().getText().toString();
                final String addressInput = addressInputLayout.getEditText().getText().toString();


                // All four fields must be non-empty; then each is sent as a separate request, four
                // in total, and the dialog closes.
                if (nameInput.length() > 0 &&
                        telephoneInput.length() > 0 &&
                        mobileInput.length() > 0 &&
                        addressInput.length() > 0) {
                    UserProfileFragment.this.showProgressDialog();
                    updateUserInfo(nameInputLayout.getEditText(), "Name", nameTextView);
                    updateUserInfo(telephoneInputLayout.getEditText(), "Telephone", telephoneTextView);
                    updateUserInfo(mobileInputLayout.getEditText(), "Mobile", mobileTextView);
                    updateUserInfo(addressInputLayout.getEditText(), "Address", addressTextView);
                    dismissProgressDialog();
                    dialog.dismiss();
                } else {
                    // Each empty field gets its own error message, so several can be flagged in
                    // one tap.
                    if (mobileInput.length() == 0)
                        mobileInputLayout.setError("Mobile Required");
                    if (nameInput.length() == 0)
                        nameInputLayout.setError("Name Required");
                    if (telephoneInput.length() == 0)
                        telephoneInputLayout.setError("Telephone Required");
                    if (addressInput.length() == 0)
                        addressInputLayout.setError("Address Required");
                }
            });
            final Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            cancelButton.setOnClickListener(view -> dialog.dismiss());

        });
        dialog.show();
    }

    /**
     * Asks for a new email address, checks that it is non-empty and matches
     * Patterns.EMAIL_ADDRESS, then closes the dialog and sends an UpdateEmail setting request.
     * updateUserSetting reads the address from newEmailInputLayout, which this method assigns, so
     * the dialog must be built before that request is sent.
     */
    @SuppressLint({"SetTextI18n"})
    private void showChangeEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("Update", null);
        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();

        View changeEmailView = LayoutInflater.from(getContext()).inflate(R.layout.change_username_layout, null);
        TextView currentUserName = changeEmailView.findViewById(R.id.currentUserName);
        // Shows the session username as the current address the new one replaces.
        currentUserName.setText("Current Username : " + this.session.getUsername());
        this.newEmailInputLayout = changeEmailView.findViewById(R.id.input_new_user_wrapper);

        dialog.setView(changeEmailView);
        dialog.setTitle("Change Email");

        dialog.setOnShowListener(dialogInterface -> {
            Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // Set after show, as in the edit dialog, so an invalid address keeps the dialog open
            // with an error.
            okButton.setOnClickListener(v -> {

                if (UserProfileFragment.this.newEmailInputLayout.getEditText().getText().toString().isEmpty()) {
                    UserProfileFragment.this.newEmailInputLayout.setError("User email required");
                } else if (!Patterns.EMAIL_ADDRESS.matcher(UserProfileFragment.this.newEmailInputLayout.getEditText().getText().toString()).matches()) {
                    UserProfileFragment.this.newEmailInputLayout.setError("User email Invalid");
                } else {
                    UserProfileFragment.this.newEmailInputLayout.setErrorEnabled(false);
                    dialog.dismiss();
                    UserProfileFragment.this.updateUserSetting("UpdateEmail");
                }
            });
            Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            cancelButton.setOnClickListener(view -> dialog.dismiss());
        });
        dialog.show();
    }

    /**
     * Shows one filter list in a scrollable dialog. The list layout is moved, not copied: it is
     * taken from any earlier parent, put into a new ScrollView, and removed again on Update or
     * Cancel, because a view that has a parent cannot be added to another. Update sends the list
     * through saveNoticeFilter with the first word of the title as the filter type, so "Category
     * Settings" gives "Category" and "TenderClassification Settings" gives "TenderClassification".
     */
    private void showSettingsDialog(View view, final String filterName, final LinearLayout layout, final LinearLayout otherLayout1, final LinearLayout otherLayout2, final LinearLayout otherLayout3, final LinearLayout otherLayout4, final ImageView upDownIcon, final ImageView otherUpDownIcon1, final ImageView otherUpDownIcon2, final ImageView otherUpDownIcon3, final ImageView otherUpDownIcon4) {
        ViewGroup layoutViewContainer;
        layoutViewContainer = (ViewGroup) layout.getParent();
        ScrollView filterScrollView = new ScrollView(getContext());
        filterScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Covers a dialog closed without either button, such as by the back key, which leaves the
        // layout inside the old ScrollView.
        if (layoutViewContainer != null) {
            layoutViewContainer.removeView(layout);
        }
        filterScrollView.addView(layout);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(filterScrollView);
        builder.setTitle(filterName);
        builder.setPositiveButton("Update", null);
        builder.setNegativeButton("Cancel", null);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> {
            Button updateButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // The layout is removed from the ScrollView before it is read; it keeps its children
            // and their checked states.
            updateButton.setOnClickListener(v -> {
                filterScrollView.removeView(layout);
                dialog.dismiss();
                saveNoticeFilter(new View(getContext()), filterName.split(" ")[0], layout);
            });
            final Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            // Cancel does not restore the checkboxes; changes made before it stay in the layout
            // and appear next time the dialog opens.
            cancelButton.setOnClickListener(v -> {
                filterScrollView.removeView(layout);
                dialog.dismiss();

            });
        });

        dialog.show();
    }

    /**
     * Sends the ids of the unchecked items of one filter list as the excluded ids. With children
     * [Select All, id 3 checked, id 7 unchecked, id 9 unchecked], filteredId is "7,9". Every child
     * from index 1 is cast to CheckBox, which holds for the layouts built in this class.
     */
    private void saveNoticeFilter(View inflatedView, String filterType, LinearLayout filterLayout) {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("filterTask", filterType);
        mapParams.put("parentTask", "AndroidApp");
        mapParams.put("childTask", "updateNoticeFilterOptions");
        mapParams.put("userCode", this.session.getUserCode());
        mapParams.put("authenticationCode", this.session.getAuthenticationCode());
        List<String> uncheckedIdList = new ArrayList<>();
        int childCount = filterLayout.getChildCount();
        int i = 1;
        // Child 0 is the "Select All" box; unchecked ids are sent as the excluded ones.
        for (i = 1; i < childCount; i++) {
            CheckBox checkBox = (CheckBox) filterLayout.getChildAt(i);
            if (!checkBox.isChecked()) {
                uncheckedIdList.add( checkBox.getId() + "");
            }
        }
        // When nothing is unchecked a single "," is sent rather than an empty string.
        String idList = uncheckedIdList.size() > 0 ? TextUtils.join(",", uncheckedIdList) : ",";
        mapParams.put("filteredId", idList);

        // The label passed on reads, for example, "Updating Category Setting".
        sendSettingUpdate("Updating " + filterType + " Setting", mapParams);
    }


    private void sendSettingUpdate(String progressDialogMessage, final Map<String, String> map) {
        this.viewModel.updateNoticeFilter(progressDialogMessage, map);

    }


    /**
     * A non-cancelable, indeterminate dialog. Each call replaces the field with a new dialog, so
     * dismissProgressDialog can reach only the latest one.
     */
    private void showProgressDialog() {
        this.profileProgressDialog = new ProgressDialog(getContext());
        this.profileProgressDialog.setTitle("Processing");
        this.profileProgressDialog.setMessage("Updating Profile");
        this.profileProgressDialog.setCancelable(false);
        this.profileProgressDialog.setIndeterminate(true);
        this.profileProgressDialog.show();
    }

    /**
     * Builds an updateUserSetting request whose task names the setting and adds the one value that
     * task needs, read from its control's current state. Every case ends in break, so only one
     * value is added; EmailVerification and any other task without a case send just task and the
     * common keys. The reply goes to handleEmailUpdateResponse.
     */
    private void updateUserSetting(final String task) {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("task", task);
        switch (task) {
            case "UpdateEmail":
                if (this.newEmailInputLayout.getEditText().getText().toString().isEmpty()) {
                    this.newEmailInputLayout.setError("invalid User Address");
                    break;
                } else {
                    // The address is read from the input field at the moment of sending, after the
                    // change-email dialog has already validated and closed.
                    postParams.put("newEmailAddress", this.newEmailInputLayout.getEditText().getText().toString());
                    break;
                }
            case "Subscription":
                if (this.subscribeEmailCheck.isChecked()) {
                    postParams.put("subscribe", "YES");
                    break;
                } else {
                    postParams.put("subscribe", "NO");
                    break;
                }
            case "Alert":
                // The "Choose" entry, in any case, sends an empty dayBeforeAlert; any other entry
                // sends its text, such as "3".
                if (this.alertDaysSpinner.getSelectedItem().toString().equalsIgnoreCase("Choose")) {
                    postParams.put("dayBeforeAlert", "");
                    break;
                } else {
                    postParams.put("dayBeforeAlert", this.alertDaysSpinner.getSelectedItem().toString());
                    break;
                }
            case "EmailAttachment":
                if (this.attachEmailCheck.isChecked()) {
                    postParams.put("attachEmail", "YES");
                    break;
                } else {
                    postParams.put("attachEmail", "NO");
                    break;
                }
            case "NewsLettersSubscription":
                if (this.subscribeNewsletterCheck.isChecked()) {
                    postParams.put("subscribe", "YES");
                } else {
                    postParams.put("subscribe", "NO");
                }
                break;
        }

        postParams.put("parentTask", "AndroidApp");
        postParams.put("childTask", "updateUserSetting");
        postParams.put("userCode", this.session.getUserCode());
        postParams.put("authenticationCode", this.session.getAuthenticationCode());
        this.viewModel.updateEmailSettings(postParams);
    }

    @Override
    public void onClick(View view) {
        // Switching on R.id values works because they are compile-time constants in an application
        // module.
        switch (view.getId()) {
            case R.id.attachNoticeCheck:
                // A CheckBox has already toggled when its click listener runs, so
                // updateUserSetting reads the new state.
                updateUserSetting("EmailAttachment");
                break;
            case R.id.categorySetting:
                // The setting button and its label pass identical arguments, so both open the same
                // dialog.
                showSettingsDialog(view, "Category Settings", this.categoryLayout, this.newspaperLayout,
                        this.industryLayout, this.productServiceLayout, this.classificationLayout, this.categoryUpDownIcon,
                        this.newsUpDownIcon, this.industryUpDownIcon, this.productServiceUpDownIcon, this.classificationUpDownIcon);
                break;
            case R.id.categorySettingTxt:
                showSettingsDialog(view, "Category Settings", this.categoryLayout, this.newspaperLayout,
                        this.industryLayout, this.productServiceLayout, this.classificationLayout, this.categoryUpDownIcon,
                        this.newsUpDownIcon, this.industryUpDownIcon, this.productServiceUpDownIcon, this.classificationUpDownIcon);
                break;
            case R.id.changeBtn:
                showChangeEmailDialog();
                break;
            case R.id.classificationSetting:
                showSettingsDialog(view, "TenderClassification Settings", this.classificationLayout, this.productServiceLayout,
                        this.newspaperLayout, this.categoryLayout, this.industryLayout, this.classificationUpDownIcon,
                        this.productServiceUpDownIcon, this.newsUpDownIcon, this.categoryUpDownIcon, this.industryUpDownIcon);
                break;
            case R.id.classificationSettingTxt:
                showSettingsDialog(view, "TenderClassification Settings", this.classificationLayout, this.productServiceLayout,
                        this.newspaperLayout, this.categoryLayout, this.industryLayout, this.classificationUpDownIcon,
                        this.productServiceUpDownIcon, this.newsUpDownIcon, this.categoryUpDownIcon, this.industryUpDownIcon);
                break;
            case R.id.ic_pencil:
                showEditProfileDialog();
                break;
            case R.id.industrySetting:
                showSettingsDialog(view, "Industry Settings", this.industryLayout, this.newspaperLayout,
                        this.categoryLayout, this.productServiceLayout, this.classificationLayout, this.industryUpDownIcon,
                        this.newsUpDownIcon, this.categoryUpDownIcon, this.productServiceUpDownIcon, this.classificationUpDownIcon);
                break;
            case R.id.industrySettingTxt:
                showSettingsDialog(view, "Industry Settings", this.industryLayout, this.newspaperLayout,
                        this.categoryLayout, this.productServiceLayout, this.classificationLayout, this.industryUpDownIcon,
                        this.newsUpDownIcon, this.categoryUpDownIcon, this.productServiceUpDownIcon, this.classificationUpDownIcon);
                break;
            case R.id.newspaperSetting:
                showSettingsDialog(view, "Newspaper Settings", this.newspaperLayout, this.categoryLayout,
                        this.industryLayout, this.productServiceLayout, this.classificationLayout, this.newsUpDownIcon,
                        this.categoryUpDownIcon, this.industryUpDownIcon, this.productServiceUpDownIcon, this.classificationUpDownIcon);
                break;
            case R.id.newspaperSettingTxt:
                showSettingsDialog(view, "Newspaper Settings", this.newspaperLayout, this.categoryLayout,
                        this.industryLayout, this.productServiceLayout, this.classificationLayout, this.newsUpDownIcon,
                        this.categoryUpDownIcon, this.industryUpDownIcon, this.productServiceUpDownIcon, this.classificationUpDownIcon);
                break;
            case R.id.productandServiceSetting:
                showSettingsDialog(view, "ProductService Settings", this.productServiceLayout, this.newspaperLayout,
                        this.categoryLayout, this.industryLayout, this.classificationLayout, this.productServiceUpDownIcon,
                        this.newsUpDownIcon, this.categoryUpDownIcon, this.industryUpDownIcon, this.classificationUpDownIcon);
                break;
            case R.id.productandServiceSettingTxt:
                showSettingsDialog(view, "ProductService Settings", this.productServiceLayout, this.newspaperLayout,
                        this.categoryLayout, this.industryLayout, this.classificationLayout, this.productServiceUpDownIcon,
                        this.newsUpDownIcon, this.categoryUpDownIcon, this.industryUpDownIcon, this.classificationUpDownIcon);
                break;
            case R.id.subscribe_Email_Notification:
                updateUserSetting("Subscription");
                break;
            case R.id.subscribe_Newsletter:
                updateUserSetting("NewsLettersSubscription");
                break;
            case R.id.textView5:
                showEditProfileDialog();
                break;
            case R.id.user_image:
            case R.id.changeImage:
                // When permission is missing, this tap only
                // requests it and does not open the gallery. A later tap does.
                if (ContextCompat.checkSelfPermission(getContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 asks for read and write storage access together.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    break;
                } else {
                    pickImageFromGallery();
                    break;
                }
            case R.id.verifyBtn:
                // Sends a task with no case in updateUserSetting, so only the task name and user
                // codes go out.
                updateUserSetting("EmailVerification");
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request code 1 matches pickImageFromGallery. A cancelled pick
            // or any other code falls through to the "haven't picked" toast.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
                // Queries the "_data" column, which MediaStore uses for a file path, and keeps the
                // first row's value. A null cursor or Uri throws and lands in the outer catch with
                // the "Something went wrong" toast.
                Uri selectedImageUri = data.getData();
                String[] filePathColumn = new String[1];
                filePathColumn[0] = "_data";
                Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                try {
                    cursor.moveToFirst();
                    this.selectedImagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                } finally {
                    cursor.close();
                }
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // Used only when the image is too large for the preview. The first decode reads
                // the file at full size to learn its dimensions.
                bmOptions.inSampleSize = 4;
                Bitmap bitmap = BitmapFactory.decodeFile(this.selectedImagePath);
                int bitmapHeight = bitmap.getHeight();
                int bitmapWidth = bitmap.getWidth();
                // A 900 wide by 1200 tall image passes the 960 by 1280 check and is shown as
                // decoded. A 3000 by 4000 image fails it and is decoded again at a quarter of each
                // side, 750 by 1000.
                if (bitmapHeight <= 1280 && bitmapWidth <= 960) {
                    this.profileImageView.setImageBitmap(bitmap);
                    System.out.println("WORKS");
                } else {
                    this.profileImageView.setImageBitmap(BitmapFactory.decodeFile(this.selectedImagePath, bmOptions));
                    System.out.println("Need to resize");
                }
                // The file name is the text after the last slash, so "/pics/cat.jpg" gives
                // "cat.jpg".
                String[] splittedSelectedImagePath = this.selectedImagePath.split("/");
                String profilePicName = splittedSelectedImagePath[splittedSelectedImagePath.length - 1];
                Map<String, String> mapParams = new HashMap<>();
                mapParams.put("profilePicName", profilePicName);
                // The upload starts right after the preview; there is no separate confirm step.
                uploadImageIfSelected(mapParams);
                // Returns so the "haven't picked" toast below does not appear after a successful
                // pick.
                return;
            }
            Toast.makeText(getContext(), "You haven't picked Image", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }
}
