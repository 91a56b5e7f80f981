package np.com.harati.tendernotice.application;

import dagger.android.DispatchingAndroidInjector;

public final class TenderNoticeApplicationInjector {
  /**
   * Assigns the activity injector straight into the application's field.
   */
  public static void injectActivityInjector(TenderNoticeApplication instance,
      DispatchingAndroidInjector<Object> activityInjector) {
    instance.activityInjector = activityInjector;
  }
}
