/*
 * Base for the app's activities: it injects itself with Dagger's AndroidInjection before the
 * AppCompat setup runs, hands out the injected DispatchingAndroidInjector to its fragments, and
 * offers a blocking progress dialog and a fragment-replace helper. showProgress and hideProgress
 * share one ProgressDialog field, so only the latest dialog is tracked.
 */
package app.base;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

/**
 * Supplies the fragment injector through androidInjector() and injects itself during creation.
 */
public class BaseActivity extends AppCompatActivity implements HasAndroidInjector {

	/**
	 * Package-private so BaseActivityInjector can assign it.
	 */
	DispatchingAndroidInjector<Object> androidInjector;
	private ProgressDialog progressDialog;

	@Override
	public AndroidInjector<Object> androidInjector() {
		return androidInjector;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Injection comes before super.onCreate, so the injected fields are set before any
		// fragment restored there asks this activity for an injector.
		AndroidInjection.inject(this);
		super.onCreate(savedInstanceState);

	}

	public void hideProgress() {
		// Does nothing when no dialog has been created yet or the current one is already closed.
		if (progressDialog == null) {
			return;
		}
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void replaceFragment(int container, Fragment fragment, boolean addToBackstack) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// The fragment's canonical class name is both the transaction tag and the back-stack name,
		// so two fragments of one class share a tag.
		fragmentTransaction.replace(container, fragment, fragment.getClass().getCanonicalName());
		if (addToBackstack) {
			fragmentTransaction.addToBackStack(fragment.getClass().getCanonicalName());
		}
		fragmentTransaction.commit();
	}

	public void showProgress(String message) {
		// A dialog still up from an earlier call is closed first, or its reference would be lost.
		hideProgress();
		progressDialog = new ProgressDialog(this);

		if (!progressDialog.isShowing()) {

			SpannableString title = new SpannableString("Processing");
			// Colours the whole title black, from index 0 to its length.
			title.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title.length(), 0);
			progressDialog.setTitle(title);

			progressDialog.setMessage(message);
			// Back presses do not close it; only hideProgress does.
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
	}
}
