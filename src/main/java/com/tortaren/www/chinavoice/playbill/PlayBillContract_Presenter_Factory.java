/*
 * Creates a PlayBillContract.Presenter on each get() by resolving a PlayBillContract.View from the
 * stored provider and passing it to the presenter's constructor.
 */
package com.tortaren.www.chinavoice.playbill;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayBillContract_Presenter_Factory 
    implements Factory<PlayBillContract.Presenter> {
  private final Provider<PlayBillContract.View> mViewProvider;  

  public PlayBillContract_Presenter_Factory(Provider<PlayBillContract.View> mViewProvider) {  
    // Checked only when assertions are enabled; otherwise a null provider fails at get().
    assert mViewProvider != null;
    this.mViewProvider = mViewProvider;
  }

  @Override
  public PlayBillContract.Presenter get() {  
    return new PlayBillContract.Presenter(mViewProvider.get());
  }

  public static Factory<PlayBillContract.Presenter> create(
      Provider<PlayBillContract.View> mViewProvider) {
    return new PlayBillContract_Presenter_Factory(mViewProvider);
  }
}
