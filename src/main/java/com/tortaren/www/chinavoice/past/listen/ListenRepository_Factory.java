/*
 * Each get call creates a separate ListenRepository around a ProgramAllData drawn from the entity
 * provider at that call; the static create merely wraps the two collaborators.
 */
package com.tortaren.www.chinavoice.past.listen;

import com.tortaren.www.chinavoice.entity.ProgramAllData;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Builds a ListenRepository from a ProgramAllData entity, then runs field injection on it
 * before handing it out.
 */
public final class ListenRepository_Factory 
    implements Factory<ListenRepository> {
  /**
   * Applied to every repository that get builds, after its constructor has run.
   */
  private final MembersInjector<ListenRepository>
      listenRepositoryMembersInjector;  

  private final Provider<ProgramAllData> mEntityProvider;

  public ListenRepository_Factory(
      MembersInjector<ListenRepository> listenRepositoryMembersInjector,
      Provider<ProgramAllData> mEntityProvider) {  
    // Checked only when assertions are enabled.
    assert listenRepositoryMembersInjector != null;
    this.listenRepositoryMembersInjector = listenRepositoryMembersInjector;
    assert mEntityProvider != null;
    this.mEntityProvider = mEntityProvider;
  }

  @Override
  public ListenRepository get() {  
    // MembersInjectors.injectMembers returns the object it was given, so the repository leaves get
    // with its injected fields already set.
    return MembersInjectors.injectMembers(
        listenRepositoryMembersInjector, new ListenRepository(mEntityProvider.get()));
  }

  public static Factory<ListenRepository> create(
      MembersInjector<ListenRepository> listenRepositoryMembersInjector,
      Provider<ProgramAllData> mEntityProvider) {
    return new ListenRepository_Factory(listenRepositoryMembersInjector, mEntityProvider);
  }
}
