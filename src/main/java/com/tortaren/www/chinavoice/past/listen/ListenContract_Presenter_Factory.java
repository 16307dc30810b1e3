/*
 * Supplies ListenContract.Presenter objects to Dagger, each built around the View that the held
 * provider returns.
 */
package com.tortaren.www.chinavoice.past.listen;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ListenContract_Presenter_Factory 
    implements Factory<ListenContract.Presenter> {
  private final Provider<ListenContract.View> mViewProvider;  

  public ListenContract_Presenter_Factory(Provider<ListenContract.View> mViewProvider) {  
    assert mViewProvider != null;
    this.mViewProvider = mViewProvider;
  }

  @Override
  public ListenContract.Presenter get() {  
    // Builds a new presenter on each call and asks the View provider again every time; nothing is
    // cached.
    return new ListenContract.Presenter(mViewProvider.get());
  }

  public static Factory<ListenContract.Presenter> create(Provider<ListenContract.View> mViewProvider) {
    return new ListenContract_Presenter_Factory(mViewProvider);
  }
}
