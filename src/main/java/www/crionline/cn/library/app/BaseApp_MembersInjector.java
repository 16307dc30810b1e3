/*
 * Fills three fields of a BaseApp: a DispatchingAndroidInjector for activities, a Retrofit
 * instance and a DispatchingAndroidInjector for support fragments. The providers are passed in
 * once, through create or the constructor, and kept. Each injectMembers call asks every provider
 * for a value and writes it straight into the target's fields. Those fields therefore have to stay
 * visible from this class within the package.
 */
package www.crionline.cn.library.app;

import android.app.Activity;
import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class BaseApp_MembersInjector implements MembersInjector<BaseApp> {
  private final Provider<DispatchingAndroidInjector<Activity>> mDispatchingAndroidInjectorProvider;
  private final Provider<Retrofit> retrofitProvider;
  private final Provider<DispatchingAndroidInjector<Fragment>>
      mFragmentDispatchingAndroidInjectorProvider;

  public BaseApp_MembersInjector(
      Provider<DispatchingAndroidInjector<Activity>> mDispatchingAndroidInjectorProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<DispatchingAndroidInjector<Fragment>>
          mFragmentDispatchingAndroidInjectorProvider) {
    // These null checks are Java asserts, so they only fire when assertions are enabled. With
    // assertions off, a null provider is stored and surfaces as a NullPointerException at its
    // first get() call.
    assert mDispatchingAndroidInjectorProvider != null;
    this.mDispatchingAndroidInjectorProvider = mDispatchingAndroidInjectorProvider;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
    assert mFragmentDispatchingAndroidInjectorProvider != null;
    this.mFragmentDispatchingAndroidInjectorProvider = mFragmentDispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<BaseApp> create(
      Provider<DispatchingAndroidInjector<Activity>> mDispatchingAndroidInjectorProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<DispatchingAndroidInjector<Fragment>>
          mFragmentDispatchingAndroidInjectorProvider) {
    return new BaseApp_MembersInjector(
        mDispatchingAndroidInjectorProvider,
        retrofitProvider,
        mFragmentDispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(BaseApp instance) {
    // A null target is rejected before any provider is queried, so no get() runs for a bad call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDispatchingAndroidInjector = mDispatchingAndroidInjectorProvider.get();
    instance.retrofit = retrofitProvider.get();
    instance.mFragmentDispatchingAndroidInjector = mFragmentDispatchingAndroidInjectorProvider.get();
  }

  /**
   * Sets only the activity injector, for callers that fill fields one at a time. Unlike
   * injectMembers it has no null check, so a null instance throws on the field write.
   */
  public static void injectMDispatchingAndroidInjector(
      BaseApp instance,
      Provider<DispatchingAndroidInjector<Activity>> mDispatchingAndroidInjectorProvider) {
    instance.mDispatchingAndroidInjector = mDispatchingAndroidInjectorProvider.get();
  }

  public static void injectMFragmentDispatchingAndroidInjector(
      BaseApp instance,
      Provider<DispatchingAndroidInjector<Fragment>>
          mFragmentDispatchingAndroidInjectorProvider) {
    instance.mFragmentDispatchingAndroidInjector = mFragmentDispatchingAndroidInjectorProvider.get();
  }
}
