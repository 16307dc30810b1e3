/*
 * Each get call produces its own ProgramDetailRepository with an AudioListData taken from the
 * entity provider at that moment; create only wraps the two collaborators and does no work.
 */
package com.tortaren.www.chinavoice.livedetail;

import com.tortaren.www.chinavoice.entity.AudioListData;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Builds a ProgramDetailRepository from a AudioListData entity, then runs field injection on it
 * before handing it out.
 */
public final class ProgramDetailRepository_Factory 
    implements Factory<ProgramDetailRepository> {
  private final MembersInjector<ProgramDetailRepository>
      programDetailRepositoryMembersInjector;  

  private final Provider<AudioListData> mEntityProvider;

  public ProgramDetailRepository_Factory(
      MembersInjector<ProgramDetailRepository> programDetailRepositoryMembersInjector,
      Provider<AudioListData> mEntityProvider) {  
    // These asserts are checked only when the JVM runs with assertions enabled; otherwise a null
    // provider is kept and get throws a NullPointerException on first use.
    assert programDetailRepositoryMembersInjector != null;
    this.programDetailRepositoryMembersInjector = programDetailRepositoryMembersInjector;
    assert mEntityProvider != null;
    this.mEntityProvider = mEntityProvider;
  }

  @Override
  public ProgramDetailRepository get() {  
    // The injector receives the freshly built repository and hands that same object back, so
    // callers never see it before its fields are set.
    return MembersInjectors.injectMembers(
        programDetailRepositoryMembersInjector, new ProgramDetailRepository(mEntityProvider.get()));
  }

  public static Factory<ProgramDetailRepository> create(
      MembersInjector<ProgramDetailRepository> programDetailRepositoryMembersInjector,
      Provider<AudioListData> mEntityProvider) {
    return new ProgramDetailRepository_Factory(programDetailRepositoryMembersInjector, mEntityProvider);
  }
}
