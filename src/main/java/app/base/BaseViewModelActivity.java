/*
 * Activity base that connects a BaseViewModel to the screen. Once super.onCreate has injected it,
 * the view model's class is used to get the retained instance from ViewModelProvider. Its state
 * pairs then drive handleState and its messages drive snackbars. Subclasses override onCompleted
 * to react to COMPLETED.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;

import app.injection.builders.ViewModelFactories;
import app.network.module.RequestState;

import np.com.harati.tendernotice.ui.initialregistration.InitialAppRegistrationActivity;

public abstract class BaseViewModelActivity<T extends BaseViewModel> extends BaseActivity {

	protected T viewModel;
	/**
	 * The last state and message received, recorded before handleState runs.
	 */
	public RequestState state = RequestState.IDLE;
	public String message;

	public void startInitialRegistration(String message) {
		Intent refresh = new Intent(this, InitialAppRegistrationActivity.class);
		// These flags start registration in a new task and clear the existing one, so Back does
		// not return to this screen.
		refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(refresh);
	}

	public void handleState(RequestState state, String message) {
		switch (state) {
			case IDLE: {
				hideProgress();
				break;
			}
			case LOADING: {
				showProgress(message);
				break;
			}
			// ERROR does not just show a message: it always sends the user to the initial
			// registration screen.
			case ERROR: {
				hideProgress();
				startInitialRegistration(message);
				break;
			}
			case COMPLETED: {
				hideProgress();
				onCompleted(message);
				break;
			}
		}
	}

	/**
	 * Empty hook, called after the progress dialog is hidden on COMPLETED.
	 */
	public void onCompleted(String message) {

	}

	public void showSnackbar(String message) {
		try {
			Snackbar snackbar = Snackbar.make(getWindow().getDecorView(), message, Snackbar.LENGTH_SHORT);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) snackbar.getView().getLayoutParams();
			// Raises the snackbar by the system navigation bar height, looked up by resource name;
			// if the cast or the lookup throws, the catch drops it and no snackbar appears.
			layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
					layoutParams.bottomMargin + getResources().getDimensionPixelOffset(getResources().getIdentifier("navigation_bar_height", "dimen", "android")));
			snackbar.getView().setLayoutParams(layoutParams);
			snackbar.show();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// viewModel must already be set by injection in super.onCreate, since both the factory and
		// the class key come from it. get returns the instance already stored for this activity
		// under that class, or creates one through the factory, so the injected object may be
		// replaced.
		ViewModelProvider.Factory factory = ViewModelFactories.factoryFor(viewModel);
		viewModel = new ViewModelProvider(this, factory).get((Class<T>) viewModel.getClass());

		viewModel.stateLiveData.observe(this, new Observer<Pair<RequestState, String>>() {
			@Override
			public void onChanged(Pair<RequestState, String> pair) {
				state = pair.first;
				message = pair.second;
				handleState(state, message);
			}
		});
		// messageLiveData is a SingleLiveEvent, so each message reaches this observer once.
		viewModel.messageLiveData.observe(this, this::showSnackbar);
	}
}
