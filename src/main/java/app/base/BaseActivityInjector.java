/*
 * Fills BaseActivity's injector field from outside the class, which is what androidInjector() then
 * returns.
 */
package app.base;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

public final class BaseActivityInjector {
  public static void injectFragmentInjector(BaseActivity instance,
      DispatchingAndroidInjector<Object> fragmentInjector) {
    instance.androidInjector = fragmentInjector;
  }
}
