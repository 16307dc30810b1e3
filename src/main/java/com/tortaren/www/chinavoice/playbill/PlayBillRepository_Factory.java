/*
 * Builds a PlayBillRepository from an AudioListData resolved on each call. It then applies the
 * members injector to the new repository before returning it, so constructor injection comes first
 * and field injection second.
 */
package com.tortaren.www.chinavoice.playbill;

import com.tortaren.www.chinavoice.entity.AudioListData;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PlayBillRepository_Factory 
    implements Factory<PlayBillRepository> {
  private final MembersInjector<PlayBillRepository> playBillRepositoryMembersInjector;  

  private final Provider<AudioListData> mEntityProvider;

  public PlayBillRepository_Factory(
      MembersInjector<PlayBillRepository> playBillRepositoryMembersInjector,
      Provider<AudioListData> mEntityProvider) {  
    // Both asserts are active only when assertions are enabled at run time.
    assert playBillRepositoryMembersInjector != null;
    this.playBillRepositoryMembersInjector = playBillRepositoryMembersInjector;
    assert mEntityProvider != null;
    this.mEntityProvider = mEntityProvider;
  }

  @Override
  public PlayBillRepository get() {  
    // MembersInjectors.injectMembers hands back the instance it injected, which lets this return
    // the filled repository in one expression.
    return MembersInjectors.injectMembers(
        playBillRepositoryMembersInjector, new PlayBillRepository(mEntityProvider.get()));
  }

  public static Factory<PlayBillRepository> create(
      MembersInjector<PlayBillRepository> playBillRepositoryMembersInjector,
      Provider<AudioListData> mEntityProvider) {
    return new PlayBillRepository_Factory(playBillRepositoryMembersInjector, mEntityProvider);
  }
}
