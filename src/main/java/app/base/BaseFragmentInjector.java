/*
 * Fills BaseFragment's injector field from outside the class, which is what androidInjector() then
 * returns.
 */
package app.base;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

public final class BaseFragmentInjector {
  public static void injectFragmentInjector(BaseFragment instance,
      DispatchingAndroidInjector<Object> fragmentInjector) {
    instance.androidInjector = fragmentInjector;
  }
}
