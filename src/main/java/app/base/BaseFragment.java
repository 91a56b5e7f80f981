package app.base;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.fragment.app.Fragment;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.e.a;
import dagger.android.e.b_2;

/**
 * Fragment counterpart of BaseActivity, with the same progress dialog handling.
 */
public class BaseFragment extends Fragment implements b_2 {

	DispatchingAndroidInjector<Fragment> androidInjector;
	private ProgressDialog progressDialog;

	@Override
	public AndroidInjector<Fragment> i() {
		return androidInjector;
	}

	@Override
	public void y0(Bundle savedInstanceState) {
		a.b(this);
		super.y0(savedInstanceState);
	}


	/**
	 * Does nothing if showProgress was never called.
	 */
	public void hideProgress() {
		if (progressDialog == null) {
			return;
		}
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showProgress(String str) {
		progressDialog = new ProgressDialog(y());

		if (!progressDialog.isShowing()) {

			SpannableString s = new SpannableString("Processing");
			s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), 0);
			progressDialog.setTitle(s);

			progressDialog.setMessage(str);
			// The dialog cannot be cancelled and stays up until hideProgress dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
	}

}
