/*
 * Sets the view model whose class and factory initViewModel uses.
 */
package app.base;

public final class BaseViewModelFragmentInjector {
  public static <T extends BaseViewModel> void injectViewModel(BaseViewModelFragment<T> instance,
      T viewModel) {
    instance.viewModel = viewModel;
  }
}
