/*
 * Builds a ProgramListContract.Presenter on demand by pulling a view from the stored provider and
 * handing it to the presenter constructor; create is a static shortcut for the constructor.
 */
package com.tortaren.www.chinavoice.past.program;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProgramListContract_Presenter_Factory 
    implements Factory<ProgramListContract.Presenter> {
  private final Provider<ProgramListContract.View> mViewProvider;  

  public ProgramListContract_Presenter_Factory(Provider<ProgramListContract.View> mViewProvider) {  
    assert mViewProvider != null;
    this.mViewProvider = mViewProvider;
  }

  @Override
  public ProgramListContract.Presenter get() {  
    // Each call constructs a new presenter and resolves the view at that moment.
    return new ProgramListContract.Presenter(mViewProvider.get());
  }

  public static Factory<ProgramListContract.Presenter> create(Provider<ProgramListContract.View> mViewProvider) {
    return new ProgramListContract_Presenter_Factory(mViewProvider);
  }
}
