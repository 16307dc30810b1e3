/*
 * Supplies ProgramDetailContract.Presenter objects to Dagger, each wrapping the View returned by
 * the held provider.
 */
package com.tortaren.www.chinavoice.livedetail;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProgramDetailContract_Presenter_Factory 
    implements Factory<ProgramDetailContract.Presenter> {
  private final Provider<ProgramDetailContract.View> mViewProvider;  

  public ProgramDetailContract_Presenter_Factory(Provider<ProgramDetailContract.View> mViewProvider) {  
    assert mViewProvider != null;
    this.mViewProvider = mViewProvider;
  }

  @Override
  public ProgramDetailContract.Presenter get() {  
    // Builds a new presenter per call and queries the View provider every time, so whether the
    // View is reused depends on how that provider is bound.
    return new ProgramDetailContract.Presenter(mViewProvider.get());
  }

  public static Factory<ProgramDetailContract.Presenter> create(Provider<ProgramDetailContract.View> mViewProvider) {
    return new ProgramDetailContract_Presenter_Factory(mViewProvider);
  }
}
