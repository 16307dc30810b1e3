/*
 * Supplies a new PlayBillViewModel on each get(), constructed from a repository and the
 * Application taken from their providers. The view model then passes through the members injector
 * before it is returned. create takes the same three arguments in the same order as the
 * constructor.
 */
package com.tortaren.www.chinavoice.playbill;

import android.app.Application;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PlayBillViewModel_Factory 
    implements Factory<PlayBillViewModel> {
  private final MembersInjector<PlayBillViewModel> playBillViewModelMembersInjector;  

  private final Provider<PlayBillRepository> mRepositoryProvider;  

  private final Provider<Application> applicationProvider;

  public PlayBillViewModel_Factory(
      MembersInjector<PlayBillViewModel> playBillViewModelMembersInjector,
      Provider<PlayBillRepository> mRepositoryProvider,
      Provider<Application> applicationProvider) {  
    // These asserts guard against null only when assertions are enabled.
    assert playBillViewModelMembersInjector != null;
    this.playBillViewModelMembersInjector = playBillViewModelMembersInjector;
    assert mRepositoryProvider != null;
    this.mRepositoryProvider = mRepositoryProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PlayBillViewModel get() {  
    // Providers are resolved repository first, then application; if either throws, no view model
    // is built and the injector never runs.
    return MembersInjectors.injectMembers(
        playBillViewModelMembersInjector,
        new PlayBillViewModel(mRepositoryProvider.get(), applicationProvider.get()));
  }

  public static Factory<PlayBillViewModel> create(
      MembersInjector<PlayBillViewModel> playBillViewModelMembersInjector,
      Provider<PlayBillRepository> mRepositoryProvider,
      Provider<Application> applicationProvider) {
    return new PlayBillViewModel_Factory(
        playBillViewModelMembersInjector, mRepositoryProvider, applicationProvider);
  }
}
