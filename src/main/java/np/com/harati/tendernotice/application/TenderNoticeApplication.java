/*
 * Creates the injection graph once, when the application starts, and keeps the injector that
 * activities ask for.
 */
package np.com.harati.tendernotice.application;

import android.app.Application;

import app.network.module.NetworkModule;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

/**
 * Builds the injection graph at start and hands each activity its injector.
 */
public class TenderNoticeApplication extends Application implements HasAndroidInjector {

    /**
     * Package-private so that TenderNoticeApplicationInjector, in the same package, can assign it
     * directly.
     */
    DispatchingAndroidInjector<Object> activityInjector;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application itself is the Context given to both modules; super.onCreate runs first.
        DaggerApplicationComponent.builder()
                .appModule(new AppModule(this))
                .networkModule(new NetworkModule(this))
                .build()
                .inject(this);
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return activityInjector;
    }
}
