package app.base;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

// Delivers each new value only once, to a single observer.
public class SingleLiveEvent<T> extends MutableLiveData<T> {

	/**
	 * Set true in setValue and cleared by the first observer wrapper that passes the value on.
	 */
	private final AtomicBoolean pending = new AtomicBoolean(false);

	@Override
	public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
		if (hasActiveObservers()) {
			Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
		}
		super.observe(owner, t -> {
			// Only one delivery per value gets through, even when several observers are
			// registered.
			if (pending.compareAndSet(true, false)) {
				observer.onChanged(t);
			}
		});
	}

	@Override
	public void setValue(T t) {
		pending.set(true);
		super.setValue(t);
	}
}
