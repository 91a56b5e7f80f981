package app.base;

public final class BaseViewModelFragmentInjector {
  public static <T extends BaseViewModel> void setViewModel(BaseViewModelFragment<T> instance,
      T viewModel) {
    instance.viewModel = viewModel;
  }
}
