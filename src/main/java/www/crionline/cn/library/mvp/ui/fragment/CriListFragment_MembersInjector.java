/*
 * Fills a CriListFragment's ViewModelProvider.Factory and presenter P from two stored providers,
 * one get() each per injectMembers call, factory first. It shares the bounds of
 * CriListActivity_MembersInjector: P is a CriListPresenter whose second type argument is M or a
 * supertype, and V is a CriViewModel over M.
 */
package www.crionline.cn.library.mvp.ui.fragment;

import android.arch.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import www.crionline.cn.library.data.CriViewModel;
import www.crionline.cn.library.mvp.presenter.CriListPresenter;

public final class CriListFragment_MembersInjector<
        M, P extends CriListPresenter<?, ? super M>, V extends CriViewModel<M, ?>>
    implements MembersInjector<CriListFragment<M, P, V>> {
  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;
  private final Provider<P> mPresenterProvider;

  public CriListFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<P> mPresenterProvider) {
    // These are Java asserts only, so with assertions disabled a null provider is kept and fails
    // at the first injection instead.
    assert mViewModelFactoryProvider != null;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <
          M,
          P extends CriListPresenter<?, ? super M>,
          V extends CriViewModel<M, ?>>
      MembersInjector<CriListFragment<M, P, V>> create(
          Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
          Provider<P> mPresenterProvider) {
    return new CriListFragment_MembersInjector<M, P, V>(
        mViewModelFactoryProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(CriListFragment<M, P, V> instance) {
    if (instance == null) {
      // A null target fails here before any provider runs.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mViewModelFactory = mViewModelFactoryProvider.get();
    instance.mPresenter = mPresenterProvider.get();
  }
}
