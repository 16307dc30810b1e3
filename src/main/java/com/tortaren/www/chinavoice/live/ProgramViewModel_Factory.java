/*
 * Supplies ProgramViewModel objects to Dagger: every get call asks the repository provider for a
 * ProgramRepository and the application provider for the Application, passes both to the
 * constructor, then sets the injected fields. Whether view models share one repository depends on
 * how the repository provider is bound, not on this class.
 */
package com.tortaren.www.chinavoice.live;

import android.app.Application;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Builds a ProgramViewModel from a repository and the Application, then applies field
 * injection to the result.
 */
public final class ProgramViewModel_Factory 
    implements Factory<ProgramViewModel> {
  private final MembersInjector<ProgramViewModel>
      programViewModelMembersInjector;  

  private final Provider<ProgramRepository> mRepositoryProvider;  

  /**
   * The Application becomes the constructor's second argument, after the repository.
   */
  private final Provider<Application> applicationProvider;

  public ProgramViewModel_Factory(
      MembersInjector<ProgramViewModel> programViewModelMembersInjector,
      Provider<ProgramRepository> mRepositoryProvider,
      Provider<Application> applicationProvider) {  
    assert programViewModelMembersInjector != null;
    this.programViewModelMembersInjector = programViewModelMembersInjector;
    assert mRepositoryProvider != null;
    this.mRepositoryProvider = mRepositoryProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ProgramViewModel get() {  
    // Java evaluates the constructor arguments left to right, so the repository is fetched first;
    // field injection starts only once the object exists.
    return MembersInjectors.injectMembers(
        programViewModelMembersInjector,
        new ProgramViewModel(mRepositoryProvider.get(), applicationProvider.get()));
  }

  public static Factory<ProgramViewModel> create(
      MembersInjector<ProgramViewModel> programViewModelMembersInjector,
      Provider<ProgramRepository> mRepositoryProvider,
      Provider<Application> applicationProvider) {
    return new ProgramViewModel_Factory(
        programViewModelMembersInjector, mRepositoryProvider, applicationProvider);
  }
}
