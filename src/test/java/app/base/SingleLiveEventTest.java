/*
 * Checks that SingleLiveEvent hands a value to one observer, once: with two observers registered
 * only one receives it, neither a later observer nor a lifecycle restart brings it back, and a new
 * value is delivered again.
 */
package app.base;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// A plain Application: these rules need no app graph.
@Config(application = android.app.Application.class)
public class SingleLiveEventTest {

    private LifecycleRegistry lifecycle;
    /**
     * The owner reads lifecycle lazily, so the registry can be built after the owner, with the
     * owner passed in.
     */
    private final LifecycleOwner owner = () -> lifecycle;

    @Test
    public void deliversEachValueOnceToOneObserver() {
        lifecycle = new LifecycleRegistry(owner);
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        SingleLiveEvent<String> event = new SingleLiveEvent<>();
        List<String> received = new ArrayList<>();
        event.observe(owner, received::add);
        event.observe(owner, received::add);

        event.setValue("saved");
        // A new observer does not get the value again.
        event.observe(owner, received::add);
        // Dropping to CREATED and back to RESUMED makes the observers inactive and then active,
        // which in plain LiveData redelivers the latest value.
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);

        assertEquals(1, received.size());
        event.setValue("next");
        assertEquals(2, received.size());
    }
}
