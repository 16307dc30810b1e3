/*
 * Supplies AudioListData by delegating to the module's providePlayBillList on every get call, with
 * no caching. A null result throws NullPointerException carrying the message shown.
 */
package com.tortaren.www.chinavoice.dagger;

import com.tortaren.www.chinavoice.entity.AudioListData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChinaNewsModule_ProvidePlayBillListFactory implements Factory<AudioListData> {
  private final ChinaNewsModule module;

  public ChinaNewsModule_ProvidePlayBillListFactory(ChinaNewsModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AudioListData get() {
    return Preconditions.checkNotNull(
        module.providePlayBillList(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as calling the constructor, typed as the Factory interface.
   */
  public static Factory<AudioListData> create(ChinaNewsModule module) {
    return new ChinaNewsModule_ProvidePlayBillListFactory(module);
  }
}
