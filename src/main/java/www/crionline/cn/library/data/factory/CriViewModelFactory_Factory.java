/*
 * Builds a CriViewModelFactory from a map that pairs each ViewModel class with a Provider of
 * instances of that class.
 */
package www.crionline.cn.library.data.factory;

import android.arch.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class CriViewModelFactory_Factory implements Factory<CriViewModelFactory> {
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider;

  public CriViewModelFactory_Factory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
    assert creatorsProvider != null;
    this.creatorsProvider = creatorsProvider;
  }

  /**
   * Nothing is cached: every get() reads the map provider again and returns a new
   * CriViewModelFactory.
   */
  @Override
  public CriViewModelFactory get() {
    return new CriViewModelFactory(creatorsProvider.get());
  }

  public static Factory<CriViewModelFactory> create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
    return new CriViewModelFactory_Factory(creatorsProvider);
  }
}
