/*
 * Base view model with two streams: stateLiveData pairs a RequestState with a message that screens
 * turn into progress, a restart or completion, and messageLiveData carries one-shot texts shown as
 * snackbars. The stored Context resolves string resources for subclasses.
 */
package app.base;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.module.RequestState;

public class BaseViewModel extends ViewModel {

	public MutableLiveData<Pair<RequestState, String>> stateLiveData = new MutableLiveData<>();
	public SingleLiveEvent<String> messageLiveData = new SingleLiveEvent<>();
	private final Context context;

	public BaseViewModel(Context context) {
		this.context = context;
	}

	@Override
	protected void onCleared() {
		super.onCleared();
	}

	public String getString(Integer resId) {
		return context.getString(resId);
	}


}
