/*
 * Sets the ViewModel factory and the presenter on a ListenFragment that already exists, fetching
 * each from its provider again every time injectMembers runs.
 */
package com.tortaren.www.chinavoice.past.listen;

import android.arch.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ListenFragment_MembersInjector 
    implements MembersInjector<ListenFragment> {
  private final Provider<ListenContract.Presenter> mPresenterProvider;  

  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;

  public ListenFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<ListenContract.Presenter> mPresenterProvider) {  
    // This check takes effect only with assertions enabled; without them a null provider is stored
    // and the failure surfaces as a NullPointerException during injectMembers.
    assert mViewModelFactoryProvider != null;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ListenFragment> create(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<ListenContract.Presenter> mPresenterProvider) {
    return new ListenFragment_MembersInjector(mViewModelFactoryProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(ListenFragment instance) {  
    // A null fragment fails at once, before either provider is asked for a value, so neither
    // provider does any work.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mViewModelFactory = mViewModelFactoryProvider.get();
    instance.mPresenter = mPresenterProvider.get();
  }
}
