/*
 * Supplies ProgramContract.Presenter instances to Dagger, each built around the View that the held
 * provider returns.
 */
package com.tortaren.www.chinavoice.live;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProgramContract_Presenter_Factory 
    implements Factory<ProgramContract.Presenter> {
  private final Provider<ProgramContract.View> mViewProvider;  

  public ProgramContract_Presenter_Factory(Provider<ProgramContract.View> mViewProvider) {  
    assert mViewProvider != null;
    this.mViewProvider = mViewProvider;
  }

  @Override
  public ProgramContract.Presenter get() {  
    // Nothing is cached: each call asks the provider for a View and builds a new presenter.
    return new ProgramContract.Presenter(mViewProvider.get());
  }

  public static Factory<ProgramContract.Presenter> create(Provider<ProgramContract.View> mViewProvider) {
    return new ProgramContract_Presenter_Factory(mViewProvider);
  }
}
