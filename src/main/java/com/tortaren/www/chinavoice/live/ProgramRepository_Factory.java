/*
 * Each get call yields a separate ProgramRepository, with a LivesList taken from the entity
 * provider at that call; the create method only wraps the two collaborators and does no work
 * itself.
 */
package com.tortaren.www.chinavoice.live;

import com.tortaren.www.chinavoice.entity.LivesList;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Builds a ProgramRepository from a LivesList entity, then runs field injection on it
 * before handing it out.
 */
public final class ProgramRepository_Factory 
    implements Factory<ProgramRepository> {
  /**
   * Sets the repository's injected fields after construction; get applies it to every new
   * instance.
   */
  private final MembersInjector<ProgramRepository>
      programRepositoryMembersInjector;  

  private final Provider<LivesList> mEntityProvider;

  public ProgramRepository_Factory(
      MembersInjector<ProgramRepository> programRepositoryMembersInjector,
      Provider<LivesList> mEntityProvider) {  
    assert programRepositoryMembersInjector != null;
    this.programRepositoryMembersInjector = programRepositoryMembersInjector;
    assert mEntityProvider != null;
    this.mEntityProvider = mEntityProvider;
  }

  @Override
  public ProgramRepository get() {  
    // MembersInjectors.injectMembers runs the injector on the new object and returns that same
    // object, so the constructor argument is fetched first and the field values second.
    return MembersInjectors.injectMembers(
        programRepositoryMembersInjector, new ProgramRepository(mEntityProvider.get()));
  }

  public static Factory<ProgramRepository> create(
      MembersInjector<ProgramRepository> programRepositoryMembersInjector,
      Provider<LivesList> mEntityProvider) {
    return new ProgramRepository_Factory(programRepositoryMembersInjector, mEntityProvider);
  }
}
