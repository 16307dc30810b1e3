/*
 * Sets three dependencies on an existing ProgramDetailActivity: the ViewModel factory, the Dagger
 * Android injector that dispatches injection to its fragments, and the presenter. The first two
 * are written straight into fields; the presenter goes through
 * CriCoreActivity_MembersInjector.injectMPresenter, which receives the provider itself rather than
 * a fetched value.
 */
package com.tortaren.www.chinavoice.livedetail;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

import www.crionline.cn.library.mvp.ui.activity.CriCoreActivity_MembersInjector;

public final class ProgramDetailActivity_MembersInjector 
    implements MembersInjector<ProgramDetailActivity> {
  private final Provider<ProgramDetailContract.Presenter> mPresenterProvider;  

  /**
   * Held as a provider, so each injectMembers call fetches the dispatching injector anew.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>>
      mDispatchingAndroidInjectorProvider;  

  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;

  public ProgramDetailActivity_MembersInjector(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<DispatchingAndroidInjector<Fragment>> mDispatchingAndroidInjectorProvider,
      Provider<ProgramDetailContract.Presenter> mPresenterProvider) {  
    assert mViewModelFactoryProvider != null;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    assert mDispatchingAndroidInjectorProvider != null;
    this.mDispatchingAndroidInjectorProvider = mDispatchingAndroidInjectorProvider;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ProgramDetailActivity> create(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<DispatchingAndroidInjector<Fragment>> mDispatchingAndroidInjectorProvider,
      Provider<ProgramDetailContract.Presenter> mPresenterProvider) {
    return new ProgramDetailActivity_MembersInjector(
        mViewModelFactoryProvider, mDispatchingAndroidInjectorProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(ProgramDetailActivity instance) {  
    // Null is refused up front, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mViewModelFactory = mViewModelFactoryProvider.get();
    instance.mDispatchingAndroidInjector = mDispatchingAndroidInjectorProvider.get();
    // The presenter is set by the CriCoreActivity_MembersInjector helper, which is given the
    // provider and not a value, so this line does not itself call the presenter provider.
    CriCoreActivity_MembersInjector.injectMPresenter(
        instance, mPresenterProvider);
  }
}
