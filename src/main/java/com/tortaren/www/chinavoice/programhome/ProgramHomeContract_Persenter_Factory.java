/*
 * Creates a ProgramHomeContract.Persenter on every get() from a ProgramHomeContract.View resolved
 * through the stored provider; create is a static wrapper around the constructor.
 */
package com.tortaren.www.chinavoice.programhome;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProgramHomeContract_Persenter_Factory 
    implements Factory<ProgramHomeContract.Persenter> {
  private final Provider<ProgramHomeContract.View> mViewProvider;  

  public ProgramHomeContract_Persenter_Factory(Provider<ProgramHomeContract.View> mViewProvider) {  
    // Effective only when assertions are enabled; otherwise a null provider fails at get().
    assert mViewProvider != null;
    this.mViewProvider = mViewProvider;
  }

  @Override
  public ProgramHomeContract.Persenter get() {  
    return new ProgramHomeContract.Persenter(mViewProvider.get());
  }

  public static Factory<ProgramHomeContract.Persenter> create(
      Provider<ProgramHomeContract.View> mViewProvider) {
    return new ProgramHomeContract_Persenter_Factory(mViewProvider);
  }
}
