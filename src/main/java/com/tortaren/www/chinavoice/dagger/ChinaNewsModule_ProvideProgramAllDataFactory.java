/*
 * Adapts ChinaNewsModule.provideProgramAllData to a Factory. Each get asks the module again, so
 * whether ProgramAllData is fresh or shared depends only on that method.
 */
package com.tortaren.www.chinavoice.dagger;

import com.tortaren.www.chinavoice.entity.ProgramAllData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChinaNewsModule_ProvideProgramAllDataFactory
    implements Factory<ProgramAllData> {
  private final ChinaNewsModule module;

  public ChinaNewsModule_ProvideProgramAllDataFactory(ChinaNewsModule module) {
    // Checked only with assertions enabled; otherwise a null module fails on the first get.
    assert module != null;
    this.module = module;
  }

  @Override
  public ProgramAllData get() {
    return Preconditions.checkNotNull(
        module.provideProgramAllData(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProgramAllData> create(ChinaNewsModule module) {
    return new ChinaNewsModule_ProvideProgramAllDataFactory(module);
  }
}
