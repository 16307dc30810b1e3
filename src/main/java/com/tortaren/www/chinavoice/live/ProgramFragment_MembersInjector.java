/*
 * Fills the two injected fields of a ProgramFragment that already exists, the ViewModel factory
 * and the presenter, taking each fresh from its provider on every injectMembers call.
 */
package com.tortaren.www.chinavoice.live;

import android.arch.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProgramFragment_MembersInjector 
    implements MembersInjector<ProgramFragment> {
  private final Provider<ProgramContract.Presenter> mPresenterProvider;  

  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;

  public ProgramFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<ProgramContract.Presenter> mPresenterProvider) {  
    // Java asserts run only with assertions enabled, so without them a null provider is stored and
    // fails later with a NullPointerException during injection.
    assert mViewModelFactoryProvider != null;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ProgramFragment> create(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<ProgramContract.Presenter> mPresenterProvider) {
    return new ProgramFragment_MembersInjector(mViewModelFactoryProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(ProgramFragment instance) {  
    // A null target is rejected before any provider is called, so neither provider does any work.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mViewModelFactory = mViewModelFactoryProvider.get();
    instance.mPresenter = mPresenterProvider.get();
  }
}
