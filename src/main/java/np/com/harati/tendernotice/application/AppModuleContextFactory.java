/*
 * Wraps an AppModule so the injection graph can ask it for the Context on demand.
 */
package np.com.harati.tendernotice.application;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provider of AppModule's Context for DaggerApplicationComponent.
 */
public final class AppModuleContextFactory implements Factory<Context> {
    private final AppModule module;

    public AppModuleContextFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        // provideContext is called on every get; a null result throws NullPointerException with
        // this message instead of being passed on.
        return Preconditions.checkNotNull(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static AppModuleContextFactory create(AppModule module) {
        return new AppModuleContextFactory(module);
    }
}
