/*
 * Supplies a ProgramListViewModel built from a repository and the Application, each resolved from
 * its provider on every call. The new object is completed with the members injector before it is
 * returned. The three providers are set once in the constructor and never change.
 */
package com.tortaren.www.chinavoice.past.program;

import android.app.Application;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ProgramListViewModel_Factory 
    implements Factory<ProgramListViewModel> {
  private final MembersInjector<ProgramListViewModel>
      programListViewModelMembersInjector;  

  private final Provider<ProgramListRepository> mRepositoryProvider;  

  private final Provider<Application> applicationProvider;

  public ProgramListViewModel_Factory(
      MembersInjector<ProgramListViewModel> programListViewModelMembersInjector,
      Provider<ProgramListRepository> mRepositoryProvider,
      Provider<Application> applicationProvider) {  
    // Each assert guards only when assertions are enabled; otherwise a null argument surfaces as a
    // NullPointerException on the first get().
    assert programListViewModelMembersInjector != null;
    this.programListViewModelMembersInjector = programListViewModelMembersInjector;
    assert mRepositoryProvider != null;
    this.mRepositoryProvider = mRepositoryProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ProgramListViewModel get() {  
    // The repository provider is asked before the application provider, matching the constructor's
    // argument order; the injector runs only after construction succeeds.
    return MembersInjectors.injectMembers(
        programListViewModelMembersInjector,
        new ProgramListViewModel(mRepositoryProvider.get(), applicationProvider.get()));
  }

  public static Factory<ProgramListViewModel> create(
      MembersInjector<ProgramListViewModel> programListViewModelMembersInjector,
      Provider<ProgramListRepository> mRepositoryProvider,
      Provider<Application> applicationProvider) {
    return new ProgramListViewModel_Factory(
        programListViewModelMembersInjector, mRepositoryProvider, applicationProvider);
  }
}
