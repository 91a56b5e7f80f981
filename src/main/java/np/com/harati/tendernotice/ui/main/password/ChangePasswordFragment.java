/*
 * Shows a change-password form, checks its three fields when the button is tapped, and sends the
 * change through the view model along with the user code and authentication code from the stored
 * session. The click handler hides the keyboard and then calls validateInputs, which fills the
 * oldPassword and newPassword fields. submitPasswordChange reads those fields afterwards, so
 * validation must always run first. Results come back on the view model's success and error
 * streams, observed from onViewCreated: success toasts the server message and opens the dashboard,
 * and error only toasts. The toolbar title and tab are set both when the view is created and on
 * every resume.
 */
package np.com.harati.tendernotice.ui.main.password;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;

import app.base.BaseViewModelFragment;
import app.prefs.PrefsStore;
import app.ui.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.MainActivity;
import np.com.harati.tendernotice.ui.main.dashboard.DashboardFragment;

public class ChangePasswordFragment extends BaseViewModelFragment<ChangePasswordViewModel> {

    private PrefsStore session;

    private TextInputLayout oldPasswordLayout, newPasswordLayout, confirmPasswordLayout;
    private String oldPassword, newPassword;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The full-screen flag goes on the host activity's window, not on this fragment's view,
        // and nothing in this file clears it.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps this fragment instance and its fields across configuration changes such as
        // rotation; the view itself is still inflated again.
        this.setRetainInstance(true);
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);

        ((MainActivity) getActivity()).setToolbarTitle("Change Password", "");
        ((MainActivity) getActivity()).setCurrentTab("");

        // Supplies the user code and authentication code that submitPasswordChange sends with the
        // request.
        this.session= new PrefsStore(this.getActivity(), false);

        oldPasswordLayout= view.findViewById(R.id.oldPasswordWrapper);
        newPasswordLayout= view.findViewById(R.id.newPasswordWrapper);

        confirmPasswordLayout = view.findViewById(R.id.newPasswordConfirmWrapper);

        Button changePasswordBtn = view.findViewById(R.id.changePasswordBtn);

        // Nothing is sent unless validateInputs returns true; an invalid form only leaves error
        // text on the fields.
        changePasswordBtn.setOnClickListener(v -> {

            hideKeyboard();

            if (validateInputs())
                submitPasswordChange();

        });

        return view;
    }

    /**
     * Builds the form sent to the server. The two passwords are the values captured by the last
     * validateInputs call, and parentTask and childTask are fixed values sent with every request.
     */
    private void submitPasswordChange() {

        Map<String, String> params = new HashMap<>();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        params.put("parentTask", "AndroidApp");
        params.put("childTask", "updatePassword");
        params.put("userCode", session.getUserCode());
        params.put("authenticationCode", session.getAuthenticationCode());

        viewModel.updatePassword(params);
    }

    /**
     * Uses the focused view's window token; when no view has focus there is no keyboard to hide,
     * and the method returns without doing anything.
     */
    private void hideKeyboard(){
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Sets the toolbar again whenever the fragment resumes, including when the activity returns to
     * the foreground without rebuilding this view; the null check covers a fragment that is not
     * attached.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setToolbarTitle("Change Password", "");
            ((MainActivity) getActivity()).setCurrentTab("");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Observers are attached right after initViewModel and use the view's lifecycle, so they
        // are removed when this view is destroyed.
        super.initViewModel(view, savedInstanceState, true);
        observeViewModel();
    }

    private void observeViewModel() {

        // addToBackStack(null) lets Back return from the dashboard to this form.
        viewModel.getSuccess().observe(getViewLifecycleOwner(), resp -> {
            ToastUtil.showToast(resp, getContext());

            // after a successful change, go to the dashboard screen
            FragmentTransaction fragmentTransaction;
            DashboardFragment fragment = new DashboardFragment();
            fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.commit();
        });

        // The message is either the server's own text or one of the fixed connection, no-internet
        // or server error strings from the view model.
        viewModel.getError().observe(getViewLifecycleOwner(), msg -> {
            ToastUtil.showToast(msg, getContext());
        });
    }


    /**
     * Each field is checked on its own, so all three can show errors at once, and a filled field
     * has its earlier error cleared. Example: new "abc" and confirm "abd" are both non-empty, so
     * their errors are cleared, then the mismatch check sets the confirm error, shows a toast and
     * returns false.
     */
    private boolean validateInputs() {

        // Values are not trimmed, so a password made only of spaces counts as filled in and is
        // sent as typed.
        oldPassword = oldPasswordLayout.getEditText().getText().toString();
        newPassword = newPasswordLayout.getEditText().getText().toString();
        String newPasswordConfirm = confirmPasswordLayout.getEditText().getText().toString();

        Boolean isValid = true;

        if (oldPassword.isEmpty()) {
            oldPasswordLayout.setError("Old Password required");
            isValid = false;
        } else {
            oldPasswordLayout.setErrorEnabled(false);
        }

        if (newPassword.isEmpty()) {
            newPasswordLayout.setError("New Password required");
            isValid = false;
        } else {
            newPasswordLayout.setErrorEnabled(false);
        }

        if (newPasswordConfirm.isEmpty()) {
            confirmPasswordLayout.setError("Confirm password required");
            isValid = false;
        } else {
            confirmPasswordLayout.setErrorEnabled(false);
        }

        // This runs even after the empty checks. When confirm is empty but new is not, this
        // message replaces "Confirm password required"; when both are empty they are equal, so no
        // toast is shown.
        if (!newPasswordConfirm.equals(newPassword)) {
            confirmPasswordLayout.setError("Confirm password must be same as new password");
            Toast.makeText(getContext(), "New password and Confirm password doesn't match.", Toast.LENGTH_LONG).show();
            isValid = false;
        }

        return isValid;
    }
}
