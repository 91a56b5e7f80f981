/*
 * Fragment counterpart of BaseActivity: it is injected with AndroidSupportInjection in onCreate
 * before the superclass runs, hands out its own injector to child fragments, and keeps one
 * non-cancelable progress dialog shared by showProgress and hideProgress.
 */
package app.base;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.AndroidSupportInjection;
import dagger.android.HasAndroidInjector;

public class BaseFragment extends Fragment implements HasAndroidInjector {

	/**
	 * Package-private so BaseFragmentInjector can assign it.
	 */
	DispatchingAndroidInjector<Object> androidInjector;
	private ProgressDialog progressDialog;

	@Override
	public AndroidInjector<Object> androidInjector() {
		return androidInjector;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Injection comes before super.onCreate, so injected members exist when child fragments
		// are restored.
		AndroidSupportInjection.inject(this);
		super.onCreate(savedInstanceState);
	}


	public void hideProgress() {
		if (progressDialog == null) {
			return;
		}
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showProgress(String message) {
		// A dialog still up from an earlier call is closed first, or its reference would be lost.
		hideProgress();
		// The dialog is built from getContext(), so showProgress needs the fragment to be
		// attached.
		progressDialog = new ProgressDialog(getContext());

		if (!progressDialog.isShowing()) {

			SpannableString title = new SpannableString("Processing");
			title.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title.length(), 0);
			progressDialog.setTitle(title);

			progressDialog.setMessage(message);
			// Back presses do not close it; only hideProgress does.
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
	}

	/**
	 * Shows or hides the up arrow in the host activity's action bar.
	 */
	public void setBackButtonVisible(boolean visible) {
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(visible);
	}

}
