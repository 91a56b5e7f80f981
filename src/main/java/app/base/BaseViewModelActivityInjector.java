/*
 * Sets the view model whose class and factory BaseViewModelActivity.onCreate uses.
 */
package app.base;

public final class BaseViewModelActivityInjector {
  public static <T extends BaseViewModel> void injectViewModel(BaseViewModelActivity<T> instance,
      T viewModel) {
    instance.viewModel = viewModel;
  }
}
