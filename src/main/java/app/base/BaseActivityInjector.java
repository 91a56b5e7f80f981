package app.base;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

public final class BaseActivityInjector {
  /**
   * Assigns the fragment injector straight into the activity's field.
   */
  public static void setFragmentInjector(BaseActivity instance,
      DispatchingAndroidInjector<Fragment> fragmentInjector) {
    instance.androidInjector = fragmentInjector;
  }
}
