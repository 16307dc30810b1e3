/*
 * Supplies ProgramDetailViewModel objects to Dagger. Every get call asks the repository provider
 * for a ProgramDetailRepository and the application provider for the Application, builds the view
 * model from both, then sets its injected fields before returning it. No instance is held between
 * calls.
 */
package com.tortaren.www.chinavoice.livedetail;

import android.app.Application;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Builds a ProgramDetailViewModel from a repository and the Application, then applies field
 * injection to the result.
 */
public final class ProgramDetailViewModel_Factory 
    implements Factory<ProgramDetailViewModel> {
  private final MembersInjector<ProgramDetailViewModel>
      programDetailViewModelMembersInjector;  

  /**
   * Fetched on each get call; if this provider returns a new repository each time, each view model
   * gets its own.
   */
  private final Provider<ProgramDetailRepository> mRepositoryProvider;  

  private final Provider<Application> applicationProvider;

  public ProgramDetailViewModel_Factory(
      MembersInjector<ProgramDetailViewModel> programDetailViewModelMembersInjector,
      Provider<ProgramDetailRepository> mRepositoryProvider,
      Provider<Application> applicationProvider) {  
    // These asserts check nothing unless assertions are enabled, so a null provider is otherwise
    // found only when get first runs.
    assert programDetailViewModelMembersInjector != null;
    this.programDetailViewModelMembersInjector = programDetailViewModelMembersInjector;
    assert mRepositoryProvider != null;
    this.mRepositoryProvider = mRepositoryProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ProgramDetailViewModel get() {  
    // Constructor arguments are evaluated left to right, the repository and then the Application.
    return MembersInjectors.injectMembers(
        programDetailViewModelMembersInjector,
        new ProgramDetailViewModel(mRepositoryProvider.get(), applicationProvider.get()));
  }

  public static Factory<ProgramDetailViewModel> create(
      MembersInjector<ProgramDetailViewModel> programDetailViewModelMembersInjector,
      Provider<ProgramDetailRepository> mRepositoryProvider,
      Provider<Application> applicationProvider) {
    return new ProgramDetailViewModel_Factory(
        programDetailViewModelMembersInjector, mRepositoryProvider, applicationProvider);
  }
}
