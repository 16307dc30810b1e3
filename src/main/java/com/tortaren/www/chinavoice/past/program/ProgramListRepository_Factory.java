/*
 * Produces a ProgramListRepository by constructing it with a ProgramAllData obtained from a
 * provider. It then runs the members injector on the new object, so field injection always follows
 * constructor injection.
 */
package com.tortaren.www.chinavoice.past.program;

import com.tortaren.www.chinavoice.entity.ProgramAllData;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ProgramListRepository_Factory 
    implements Factory<ProgramListRepository> {
  private final MembersInjector<ProgramListRepository>
      programListRepositoryMembersInjector;  

  private final Provider<ProgramAllData> mEntityProvider;

  public ProgramListRepository_Factory(
      MembersInjector<ProgramListRepository> programListRepositoryMembersInjector,
      Provider<ProgramAllData> mEntityProvider) {  
    // These null checks are asserts and take effect only when assertions are enabled at run time.
    assert programListRepositoryMembersInjector != null;
    this.programListRepositoryMembersInjector = programListRepositoryMembersInjector;
    assert mEntityProvider != null;
    this.mEntityProvider = mEntityProvider;
  }

  @Override
  public ProgramListRepository get() {  
    // injectMembers returns the same instance it was given, so the caller receives the repository
    // after its fields are filled; every get() builds a new repository.
    return MembersInjectors.injectMembers(
        programListRepositoryMembersInjector, new ProgramListRepository(mEntityProvider.get()));
  }

  public static Factory<ProgramListRepository> create(
      MembersInjector<ProgramListRepository> programListRepositoryMembersInjector,
      Provider<ProgramAllData> mEntityProvider) {
    return new ProgramListRepository_Factory(programListRepositoryMembersInjector, mEntityProvider);
  }
}
