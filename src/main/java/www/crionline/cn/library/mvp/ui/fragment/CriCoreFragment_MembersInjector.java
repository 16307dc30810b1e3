/*
 * Fills two fields of a CriCoreFragment, its ViewModelProvider.Factory and its presenter P, taking
 * one value from each stored provider per injectMembers call. Unlike the activity injectors, it
 * sets no DispatchingAndroidInjector. The generic bounds match CriCoreActivity_MembersInjector,
 * tying presenter and view model to one model type M.
 */
package www.crionline.cn.library.mvp.ui.fragment;

import android.arch.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import www.crionline.cn.library.data.CriViewModel;
import www.crionline.cn.library.mvp.presenter.CriBasePresenter;

public final class CriCoreFragment_MembersInjector<
        M, P extends CriBasePresenter<?, M>, V extends CriViewModel<M, ?>>
    implements MembersInjector<CriCoreFragment<M, P, V>> {
  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;
  private final Provider<P> mPresenterProvider;

  public CriCoreFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<P> mPresenterProvider) {
    assert mViewModelFactoryProvider != null;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <
          M, P extends CriBasePresenter<?, M>, V extends CriViewModel<M, ?>>
      MembersInjector<CriCoreFragment<M, P, V>> create(
          Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
          Provider<P> mPresenterProvider) {
    return new CriCoreFragment_MembersInjector<M, P, V>(
        mViewModelFactoryProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(CriCoreFragment<M, P, V> instance) {
    // Nothing is read from either provider when the fragment reference is null.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The factory is assigned before the presenter, so if the presenter provider throws, the
    // factory is already set.
    instance.mViewModelFactory = mViewModelFactoryProvider.get();
    instance.mPresenter = mPresenterProvider.get();
  }
}
