/*
 * Fills a ProgramHomeActivity's fragment DispatchingAndroidInjector, view-model factory and
 * presenter from three providers held since construction. Unlike the play bill activity injector,
 * this one assigns all three fields directly. Its constructor and create take the dispatching
 * injector first.
 */
package com.tortaren.www.chinavoice.programhome;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class ProgramHomeActivity_MembersInjector 
    implements MembersInjector<ProgramHomeActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>>
      mDispatchingAndroidInjectorProvider;

  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;

  private final Provider<ProgramHomeContract.Persenter> mPresenterProvider;

  public ProgramHomeActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> mDispatchingAndroidInjectorProvider,
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<ProgramHomeContract.Persenter> mPresenterProvider) {  
    // The null checks here are asserts, so they apply only when assertions are enabled.
    assert mDispatchingAndroidInjectorProvider != null;
    this.mDispatchingAndroidInjectorProvider = mDispatchingAndroidInjectorProvider;
    assert mViewModelFactoryProvider != null;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ProgramHomeActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> mDispatchingAndroidInjectorProvider,
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<ProgramHomeContract.Persenter> mPresenterProvider) {
    return new ProgramHomeActivity_MembersInjector(
        mDispatchingAndroidInjectorProvider, mViewModelFactoryProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(ProgramHomeActivity instance) {  
    // Throws before any field is touched, so a null target never resolves a provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignment follows the constructor's order; a provider that throws leaves the earlier fields
    // set and the later ones untouched.
    instance.mDispatchingAndroidInjector = mDispatchingAndroidInjectorProvider.get();
    instance.mViewModelFactory = mViewModelFactoryProvider.get();
    instance.mPresenter = mPresenterProvider.get();
  }
}
