/*
 * Fills the dependency fields of an existing ChinaVoiceApp from three providers held since
 * construction. Each injectMembers call first rejects null. It then hands the activity injector
 * provider to the base helper and assigns retrofit with a single provider fetch. Last, it hands
 * the fragment injector provider to the base helper, always in that fixed order.
 */
package com.tortaren.www.chinavoice.app;

import android.app.Activity;
import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

import www.crionline.cn.library.app.BaseApp_MembersInjector;

public final class ChinaVoiceApp_MembersInjector implements MembersInjector<ChinaVoiceApp> {
  private final Provider<DispatchingAndroidInjector<Activity>> mDispatchingAndroidInjectorProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<DispatchingAndroidInjector<Fragment>>
      mFragmentDispatchingAndroidInjectorProvider;

  public ChinaVoiceApp_MembersInjector(
      Provider<DispatchingAndroidInjector<Activity>> mDispatchingAndroidInjectorProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<DispatchingAndroidInjector<Fragment>> mFragmentDispatchingAndroidInjectorProvider) {
    // These asserts only run when the JVM has assertions enabled; otherwise a null provider is
    // stored unchecked.
    assert mDispatchingAndroidInjectorProvider != null;
    this.mDispatchingAndroidInjectorProvider = mDispatchingAndroidInjectorProvider;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
    assert mFragmentDispatchingAndroidInjectorProvider != null;
    this.mFragmentDispatchingAndroidInjectorProvider = mFragmentDispatchingAndroidInjectorProvider;
  }

  /**
   * Static equivalent of the constructor, returned as the MembersInjector interface.
   */
  public static MembersInjector<ChinaVoiceApp> create(
      Provider<DispatchingAndroidInjector<Activity>> mDispatchingAndroidInjectorProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<DispatchingAndroidInjector<Fragment>> mFragmentDispatchingAndroidInjectorProvider) {
    return new ChinaVoiceApp_MembersInjector(
        mDispatchingAndroidInjectorProvider, retrofitProvider, mFragmentDispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(ChinaVoiceApp instance) {
    // A null target fails fast with a descriptive NullPointerException before any provider is
    // touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseApp_MembersInjector.injectMDispatchingAndroidInjector(
        instance, mDispatchingAndroidInjectorProvider);
    // Calls get() once per injection, so the provider's own scope decides whether separate
    // injections share one Retrofit.
    instance.retrofit = retrofitProvider.get();
    BaseApp_MembersInjector.injectMFragmentDispatchingAndroidInjector(
        instance, mFragmentDispatchingAndroidInjectorProvider);
  }
}
