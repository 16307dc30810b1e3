/*
 * Fills a PlayBillActivity's view-model factory, its fragment DispatchingAndroidInjector and its
 * presenter from three stored providers. The first two are assigned directly. The presenter is
 * passed to a static helper of the library's CriCoreActivity injector, which takes the provider
 * rather than a resolved value. create mirrors the constructor's argument order: view-model
 * factory, dispatching injector, presenter.
 */
package com.tortaren.www.chinavoice.playbill;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

import www.crionline.cn.library.mvp.ui.activity.CriCoreActivity_MembersInjector;

public final class PlayBillActivity_MembersInjector 
    implements MembersInjector<PlayBillActivity> {
  private final Provider<PlayBillContract.Presenter> mPresenterProvider;  

  private final Provider<DispatchingAndroidInjector<Fragment>>
      mDispatchingAndroidInjectorProvider;  

  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;

  public PlayBillActivity_MembersInjector(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<DispatchingAndroidInjector<Fragment>> mDispatchingAndroidInjectorProvider,
      Provider<PlayBillContract.Presenter> mPresenterProvider) {  
    // Asserts fire only when assertions are enabled, so they are not a guaranteed null check.
    assert mViewModelFactoryProvider != null;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    assert mDispatchingAndroidInjectorProvider != null;
    this.mDispatchingAndroidInjectorProvider = mDispatchingAndroidInjectorProvider;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<PlayBillActivity> create(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<DispatchingAndroidInjector<Fragment>> mDispatchingAndroidInjectorProvider,
      Provider<PlayBillContract.Presenter> mPresenterProvider) {
    return new PlayBillActivity_MembersInjector(
        mViewModelFactoryProvider, mDispatchingAndroidInjectorProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(PlayBillActivity instance) {  
    // A null target is rejected before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mViewModelFactory = mViewModelFactoryProvider.get();
    instance.mDispatchingAndroidInjector = mDispatchingAndroidInjectorProvider.get();
    // The presenter provider itself is handed over, not a resolved presenter, and this step runs
    // after the two direct assignments above.
    CriCoreActivity_MembersInjector.injectMPresenter(
        instance, mPresenterProvider);
  }
}
