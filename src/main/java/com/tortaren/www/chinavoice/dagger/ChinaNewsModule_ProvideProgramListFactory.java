/*
 * Turns the module's provideProgramList into a Factory of LivesList: one module call per get, and
 * a null return throws instead of being passed on.
 */
package com.tortaren.www.chinavoice.dagger;

import com.tortaren.www.chinavoice.entity.LivesList;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChinaNewsModule_ProvideProgramListFactory implements Factory<LivesList> {
  private final ChinaNewsModule module;

  public ChinaNewsModule_ProvideProgramListFactory(ChinaNewsModule module) {
    // Enforced only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public LivesList get() {
    return Preconditions.checkNotNull(
        module.provideProgramList(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LivesList> create(ChinaNewsModule module) {
    return new ChinaNewsModule_ProvideProgramListFactory(module);
  }
}
