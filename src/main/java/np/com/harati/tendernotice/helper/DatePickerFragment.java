/*
 * Shows the platform date picker, preset from its argument bundle, and reports the chosen date to
 * a listener the caller sets.
 */
package np.com.harati.tendernotice.helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Date picker dialog opened at the "year", "month" and "day" arguments.
 */
public class DatePickerFragment extends DialogFragment {
    /**
     * Read when the dialog is created, so setting it later does not reach a dialog that is already
     * open.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener;

    public void setDateSetListener(DatePickerDialog.OnDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // setArguments must supply all three ints; month is passed on unchanged, and
        // DatePickerDialog counts months from 0.
        return new DatePickerDialog(requireContext(), dateSetListener, args.getInt("year"), args.getInt("month"), args.getInt("day"));
    }
}
