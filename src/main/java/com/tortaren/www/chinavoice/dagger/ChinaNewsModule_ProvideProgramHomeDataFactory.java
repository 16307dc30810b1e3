/*
 * Provides ProgramHomeData from the held ChinaNewsModule. Get calls provideProgramHomeData each
 * time and rejects a null return with NullPointerException, since the method is not marked
 * Nullable.
 */
package com.tortaren.www.chinavoice.dagger;

import com.tortaren.www.chinavoice.entity.ProgramHomeData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChinaNewsModule_ProvideProgramHomeDataFactory
    implements Factory<ProgramHomeData> {
  private final ChinaNewsModule module;

  public ChinaNewsModule_ProvideProgramHomeDataFactory(ChinaNewsModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ProgramHomeData get() {
    return Preconditions.checkNotNull(
        module.provideProgramHomeData(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor, yielding the factory through its interface type.
   */
  public static Factory<ProgramHomeData> create(ChinaNewsModule module) {
    return new ChinaNewsModule_ProvideProgramHomeDataFactory(module);
  }
}
