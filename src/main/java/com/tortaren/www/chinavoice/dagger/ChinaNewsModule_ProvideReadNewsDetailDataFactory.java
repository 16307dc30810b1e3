/*
 * Supplies ReadNewsDetailData by calling provideReadNewsDetailData on the stored module for every
 * get, never caching. Preconditions.checkNotNull turns a null return into a NullPointerException
 * with the fixed message.
 */
package com.tortaren.www.chinavoice.dagger;

import com.tortaren.www.chinavoice.entity.ReadNewsDetailData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChinaNewsModule_ProvideReadNewsDetailDataFactory
    implements Factory<ReadNewsDetailData> {
  private final ChinaNewsModule module;

  public ChinaNewsModule_ProvideReadNewsDetailDataFactory(ChinaNewsModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ReadNewsDetailData get() {
    return Preconditions.checkNotNull(
        module.provideReadNewsDetailData(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor; callers receive the Factory interface rather than this class.
   */
  public static Factory<ReadNewsDetailData> create(ChinaNewsModule module) {
    return new ChinaNewsModule_ProvideReadNewsDetailDataFactory(module);
  }
}
