/*
 * Wraps a ViewModel that is already built in a ViewModelProvider.Factory, so the provider hands
 * back that same instance and never constructs one.
 */
package app.injection.builders;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ViewModelFactories {

    // Factory that always hands out the given, already created view model
    public static <T extends ViewModel> ViewModelProvider.Factory factoryFor(T viewModel) {
        return new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // Accepts the requested class only if the held instance is of that class or a
                // subclass of it; an unrelated type throws instead of being returned under a wrong
                // cast.
                if (!modelClass.isAssignableFrom(viewModel.getClass())) {
                    throw new IllegalArgumentException("Unexpected model class " + modelClass);
                }

                return (T) viewModel;
            }
        };
    }
}
