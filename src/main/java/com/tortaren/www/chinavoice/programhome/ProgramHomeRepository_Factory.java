/*
 * Builds a ProgramHomeRepository by passing a ProgramHomeData from its provider to the
 * constructor, then running the members injector over the new object, so field injection always
 * follows construction. Every get() returns a new repository, and the data provider is resolved
 * once per call.
 */
package com.tortaren.www.chinavoice.programhome;

import com.tortaren.www.chinavoice.entity.ProgramHomeData;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ProgramHomeRepository_Factory 
    implements Factory<ProgramHomeRepository> {
  private final MembersInjector<ProgramHomeRepository> programHomeRepositoryMembersInjector;  

  private final Provider<ProgramHomeData> mEntityProvider;

  public ProgramHomeRepository_Factory(
      MembersInjector<ProgramHomeRepository> programHomeRepositoryMembersInjector,
      Provider<ProgramHomeData> mEntityProvider) {  
    // Assertions must be enabled for these null checks to run.
    assert programHomeRepositoryMembersInjector != null;
    this.programHomeRepositoryMembersInjector = programHomeRepositoryMembersInjector;
    assert mEntityProvider != null;
    this.mEntityProvider = mEntityProvider;
  }

  @Override
  public ProgramHomeRepository get() {  
    // injectMembers returns its argument, so the injected repository is itself the return value.
    return MembersInjectors.injectMembers(
        programHomeRepositoryMembersInjector, new ProgramHomeRepository(mEntityProvider.get()));
  }

  public static Factory<ProgramHomeRepository> create(
      MembersInjector<ProgramHomeRepository> programHomeRepositoryMembersInjector,
      Provider<ProgramHomeData> mEntityProvider) {
    return new ProgramHomeRepository_Factory(programHomeRepositoryMembersInjector, mEntityProvider);
  }
}
