/*
 * Supplies a ProgramHomeViewModel on each get(), constructed from a ProgramHomeRepository and the
 * Application resolved from their providers, then completed by the members injector. The providers
 * are fixed at construction, and create forwards its three arguments unchanged.
 */
package com.tortaren.www.chinavoice.programhome;

import android.app.Application;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ProgramHomeViewModel_Factory 
    implements Factory<ProgramHomeViewModel> {
  private final MembersInjector<ProgramHomeViewModel> programHomeViewModelMembersInjector;  

  private final Provider<ProgramHomeRepository> mRepositoryProvider;  

  private final Provider<Application> applicationProvider;

  public ProgramHomeViewModel_Factory(
      MembersInjector<ProgramHomeViewModel> programHomeViewModelMembersInjector,
      Provider<ProgramHomeRepository> mRepositoryProvider,
      Provider<Application> applicationProvider) {  
    // The asserts do nothing unless assertions are enabled, so otherwise a null argument surfaces
    // only on the first get().
    assert programHomeViewModelMembersInjector != null;
    this.programHomeViewModelMembersInjector = programHomeViewModelMembersInjector;
    assert mRepositoryProvider != null;
    this.mRepositoryProvider = mRepositoryProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ProgramHomeViewModel get() {  
    // The repository is resolved before the application; the members injector runs only on a fully
    // constructed view model and returns that same object.
    return MembersInjectors.injectMembers(
        programHomeViewModelMembersInjector,
        new ProgramHomeViewModel(mRepositoryProvider.get(), applicationProvider.get()));
  }

  public static Factory<ProgramHomeViewModel> create(
      MembersInjector<ProgramHomeViewModel> programHomeViewModelMembersInjector,
      Provider<ProgramHomeRepository> mRepositoryProvider,
      Provider<Application> applicationProvider) {
    return new ProgramHomeViewModel_Factory(
        programHomeViewModelMembersInjector, mRepositoryProvider, applicationProvider);
  }
}
