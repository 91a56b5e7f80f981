/*
 * Checks that ViewModelFactories.factoryFor(held) makes a ViewModelProvider return that very
 * instance for its class and throw IllegalArgumentException for any other class.
 */
package app.injection.builders;

import static org.junit.Assert.assertSame;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import org.junit.Test;

public class ViewModelFactoriesTest {

    public static class HeldModel extends ViewModel {
    }

    public static class OtherModel extends ViewModel {
    }

    @Test
    public void handsOutTheHeldInstanceAndRefusesAnotherClass() {
        HeldModel held = new HeldModel();
        ViewModelProvider provider = new ViewModelProvider(new ViewModelStore(), ViewModelFactories.factoryFor(held));

        assertSame(held, provider.get(HeldModel.class));
        try {
            provider.get(OtherModel.class);
            // Reached only if get accepted OtherModel.
            throw new AssertionError("a wrong class was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
