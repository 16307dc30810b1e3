/*
 * Fills three fields of a CriListActivity: a DispatchingAndroidInjector for support fragments, a
 * ViewModelProvider.Factory and a presenter of type P. Both the constructor and create take the
 * providers in that order. injectMembers reads each provider once per call and writes its value
 * straight into the activity.
 */
package www.crionline.cn.library.mvp.ui.activity;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

import www.crionline.cn.library.data.CriViewModel;
import www.crionline.cn.library.mvp.presenter.CriListPresenter;

/**
 * P must be a CriListPresenter whose second type argument is M or a supertype of M. A presenter
 * written for a wider type can therefore serve this activity's model type M.
 */
public final class CriListActivity_MembersInjector<
        M, P extends CriListPresenter<?, ? super M>, V extends CriViewModel<M, ?>>
    implements MembersInjector<CriListActivity<M, P, V>> {
  private final Provider<DispatchingAndroidInjector<Fragment>>
      mDispatchingAndroidInjectorProvider;
  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;
  private final Provider<P> mPresenterProvider;

  public CriListActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>>
          mDispatchingAndroidInjectorProvider,
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<P> mPresenterProvider) {
    assert mDispatchingAndroidInjectorProvider != null;
    this.mDispatchingAndroidInjectorProvider = mDispatchingAndroidInjectorProvider;
    assert mViewModelFactoryProvider != null;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <
          M,
          P extends CriListPresenter<?, ? super M>,
          V extends CriViewModel<M, ?>>
      MembersInjector<CriListActivity<M, P, V>> create(
          Provider<DispatchingAndroidInjector<Fragment>>
              mDispatchingAndroidInjectorProvider,
          Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
          Provider<P> mPresenterProvider) {
    return new CriListActivity_MembersInjector<M, P, V>(
        mDispatchingAndroidInjectorProvider, mViewModelFactoryProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(CriListActivity<M, P, V> instance) {
    // Rejects a null activity before calling any provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A fresh get() is made for each injection, so whether two activities share a presenter
    // depends only on how the provider is scoped.
    instance.mDispatchingAndroidInjector = mDispatchingAndroidInjectorProvider.get();
    instance.mViewModelFactory = mViewModelFactoryProvider.get();
    instance.mPresenter = mPresenterProvider.get();
  }
}
