/*
 * Supplies ListenViewModel objects to Dagger. Each get call obtains a ListenRepository and the
 * Application from their providers, passes them to the constructor, then runs field injection on
 * the result before returning it. The factory keeps no instance between calls.
 */
package com.tortaren.www.chinavoice.past.listen;

import android.app.Application;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Builds a ListenViewModel from a repository and the Application, then applies field
 * injection to the result.
 */
public final class ListenViewModel_Factory 
    implements Factory<ListenViewModel> {
  private final MembersInjector<ListenViewModel>
      listenViewModelMembersInjector;  

  /**
   * Queried once per get call, so whether view models share a repository depends on how this
   * provider is bound.
   */
  private final Provider<ListenRepository> mRepositoryProvider;  

  private final Provider<Application> applicationProvider;

  public ListenViewModel_Factory(
      MembersInjector<ListenViewModel> listenViewModelMembersInjector,
      Provider<ListenRepository> mRepositoryProvider,
      Provider<Application> applicationProvider) {  
    // These asserts act only when assertions are enabled; otherwise a null provider surfaces as a
    // NullPointerException inside get.
    assert listenViewModelMembersInjector != null;
    this.listenViewModelMembersInjector = listenViewModelMembersInjector;
    assert mRepositoryProvider != null;
    this.mRepositoryProvider = mRepositoryProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ListenViewModel get() {  
    // The repository is fetched before the Application, because Java evaluates arguments left to
    // right.
    return MembersInjectors.injectMembers(
        listenViewModelMembersInjector,
        new ListenViewModel(mRepositoryProvider.get(), applicationProvider.get()));
  }

  public static Factory<ListenViewModel> create(
      MembersInjector<ListenViewModel> listenViewModelMembersInjector,
      Provider<ListenRepository> mRepositoryProvider,
      Provider<Application> applicationProvider) {
    return new ListenViewModel_Factory(
        listenViewModelMembersInjector, mRepositoryProvider, applicationProvider);
  }
}
