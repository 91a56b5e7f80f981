/*
 * Supplies the WebAPI service by delegating to a NetworkModule, through Dagger's Factory
 * interface. get builds a new service on every call, because createWebApi makes a new Retrofit
 * instance each time. A null result from the module fails in checkNotNull with a
 * NullPointerException instead of being passed on.
 */
package app.network.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import np.com.harati.tendernotice.network.service.WebAPI;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class WebApiFactory implements Factory<WebAPI> {
    private final NetworkModule module;

    public WebApiFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public WebAPI get() {
        return provideWebApi(module);
    }

    // The static create and provideWebApi let callers obtain a factory or a service without first
    // holding a factory instance.
    public static WebApiFactory create(NetworkModule module) {
        return new WebApiFactory(module);
    }

    public static WebAPI provideWebApi(NetworkModule instance) {
        return Preconditions.checkNotNull(instance.createWebApi(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
