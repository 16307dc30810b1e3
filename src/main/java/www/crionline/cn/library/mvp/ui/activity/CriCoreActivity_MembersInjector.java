/*
 * Fills three fields of a CriCoreActivity: a ViewModelProvider.Factory, a
 * DispatchingAndroidInjector for support fragments and a presenter of type P. injectMembers pulls
 * one value from each provider in that order and assigns it directly. injectMPresenter lets a
 * caller set only the presenter. The type parameters mirror the activity's, and V is used only to
 * name the target type.
 */
package www.crionline.cn.library.mvp.ui.activity;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

import www.crionline.cn.library.data.CriViewModel;
import www.crionline.cn.library.mvp.presenter.CriBasePresenter;

/**
 * P is bound to a CriBasePresenter whose second type argument is exactly M, and V to a
 * CriViewModel whose first is M. This makes the presenter, view model and activity agree on one
 * model type.
 */
public final class CriCoreActivity_MembersInjector<M, P extends CriBasePresenter<?, M>, V extends CriViewModel<M, ?>>
    implements MembersInjector<CriCoreActivity<M, P, V>> {
  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;
  private final Provider<DispatchingAndroidInjector<Fragment>>
      mDispatchingAndroidInjectorProvider;
  private final Provider<P> mPresenterProvider;

  public CriCoreActivity_MembersInjector(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<DispatchingAndroidInjector<Fragment>>
          mDispatchingAndroidInjectorProvider,
      Provider<P> mPresenterProvider) {
    assert mViewModelFactoryProvider != null;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    assert mDispatchingAndroidInjectorProvider != null;
    this.mDispatchingAndroidInjectorProvider = mDispatchingAndroidInjectorProvider;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <
          M, P extends CriBasePresenter<?, M>, V extends CriViewModel<M, ?>>
      MembersInjector<CriCoreActivity<M, P, V>> create(
          Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
          Provider<DispatchingAndroidInjector<Fragment>>
              mDispatchingAndroidInjectorProvider,
          Provider<P> mPresenterProvider) {
    return new CriCoreActivity_MembersInjector<M, P, V>(
        mViewModelFactoryProvider, mDispatchingAndroidInjectorProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(CriCoreActivity<M, P, V> instance) {
    // A null activity is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mViewModelFactory = mViewModelFactoryProvider.get();
    instance.mDispatchingAndroidInjector = mDispatchingAndroidInjectorProvider.get();
    instance.mPresenter = mPresenterProvider.get();
  }

  public static <
          M, P extends CriBasePresenter<?, M>, V extends CriViewModel<M, ?>>
      void injectMPresenter(CriCoreActivity<M, P, V> instance, Provider<P> mPresenterProvider) {
    // There is no null check here. A null instance throws NullPointerException on the write, after
    // mPresenterProvider.get() has already run.
    instance.mPresenter = mPresenterProvider.get();
  }
}
