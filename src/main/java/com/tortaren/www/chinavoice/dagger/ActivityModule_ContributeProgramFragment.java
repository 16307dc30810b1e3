/*
 * Wires ProgramFragment into fragment injection. The subcomponent Builder is bound as the factory
 * in a map entry keyed by ProgramFragment.class, and each use yields a subcomponent with the
 * Program module installed.
 */
package com.tortaren.www.chinavoice.dagger;

import android.support.v4.app.Fragment;

import com.tortaren.www.chinavoice.live.ProgramFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

import www.crionline.cn.library.annotation.FragmentScope;

@dagger.Module(subcomponents =
    ActivityModule_ContributeProgramFragment.ProgramFragmentSubcomponent.class)
public abstract class ActivityModule_ContributeProgramFragment {
  private ActivityModule_ContributeProgramFragment() {}

  @Binds
  @IntoMap
  @FragmentKey(ProgramFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(
      ProgramFragmentSubcomponent.Builder builder);

  @Subcomponent(modules = Program.class)
  @FragmentScope
  public interface ProgramFragmentSubcomponent extends AndroidInjector<ProgramFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ProgramFragment> {}
  }
}
