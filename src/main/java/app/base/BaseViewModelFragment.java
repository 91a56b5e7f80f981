/*
 * Fragment version of BaseViewModelActivity. A subclass calls initViewModel during its view setup.
 * That call resolves the injected view model through ViewModelProvider, scoped to this fragment or
 * to its parent, and observes state and messages with the view lifecycle, so the observers end
 * when the view is destroyed. handleState turns LOADING into a progress dialog, ERROR into a
 * restart at initial registration and COMPLETED into onCompleted.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;

import app.injection.builders.ViewModelFactories;
import app.network.module.RequestState;

import np.com.harati.tendernotice.ui.initialregistration.InitialAppRegistrationActivity;

public abstract class BaseViewModelFragment<T extends BaseViewModel> extends BaseFragment {

	protected T viewModel;
	public RequestState state = RequestState.IDLE;
	public String message;

	public void startInitialRegistration(String message) {
		Intent refresh = new Intent(getContext(), InitialAppRegistrationActivity.class);
		refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Uses getContext(), so the fragment must be attached; the flags replace the whole task
		// with the registration screen.
		getContext().startActivity(refresh);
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

	public void onCompleted(String message) {

	}

	// forFragment scopes the view model to this fragment, otherwise to its parent fragment.
	public void initViewModel(View view, Bundle savedInstanceState, boolean forFragment) {
		super.onViewCreated(view, savedInstanceState);

		ViewModelProvider.Factory factory = ViewModelFactories.factoryFor(viewModel);
		if (forFragment) {
			viewModel = new ViewModelProvider(this, factory).get((Class<T>) viewModel.getClass());
		} else {
			// With forFragment false the parent fragment owns the instance, so child fragments of
			// one parent that ask for the same class share it; a parent fragment must exist in
			// that case.
			viewModel = new ViewModelProvider(getParentFragment(), factory).get((Class<T>) viewModel.getClass());
		}

		// getViewLifecycleOwner needs a created view, so initViewModel must be called after
		// onCreateView has returned one.
		viewModel.stateLiveData.observe(getViewLifecycleOwner(), new Observer<Pair<RequestState, String>>() {
			@Override
			public void onChanged(Pair<RequestState, String> pair) {
				state = pair.first;
				message = pair.second;
				handleState(state, message);
			}
		});
		viewModel.messageLiveData.observe(getViewLifecycleOwner(), this::showSnackbar);
	}

	public void showSnackbar(String message) {
		try {
			// Anchored to the fragment's own view and raised by the navigation bar height; if
			// getView() is null or the lookup fails, the catch drops it and no snackbar appears.
			Snackbar snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) snackbar.getView().getLayoutParams();
			layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
					layoutParams.bottomMargin + getResources().getDimensionPixelOffset(getResources().getIdentifier("navigation_bar_height", "dimen", "android")));
			snackbar.getView().setLayoutParams(layoutParams);
			snackbar.show();
		} catch (Exception e) {
		}
	}
}
