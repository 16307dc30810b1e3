/*
 * Makes ProgramListFragment injectable through dagger.android by mapping ProgramListFragment.class
 * to its subcomponent Builder. The subcomponent installs ProgramList and carries FragmentScope, so
 * scoped bindings are shared within one injection's subcomponent.
 */
package com.tortaren.www.chinavoice.dagger;

import android.support.v4.app.Fragment;

import com.tortaren.www.chinavoice.past.program.ProgramListFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

import www.crionline.cn.library.annotation.FragmentScope;

@dagger.Module(subcomponents =
    ActivityModule_ContributeProgramListFragment.ProgramListFragmentSubcomponent.class)
public abstract class ActivityModule_ContributeProgramListFragment {
  private ActivityModule_ContributeProgramListFragment() {}

  @Binds
  @IntoMap
  @FragmentKey(ProgramListFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(
      ProgramListFragmentSubcomponent.Builder builder);

  @Subcomponent(modules = ProgramList.class)
  @FragmentScope
  public interface ProgramListFragmentSubcomponent extends AndroidInjector<ProgramListFragment> {
    /**
     * Its create(fragment) seeds the fragment as a bound instance and then builds the
     * subcomponent.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ProgramListFragment> {}
  }
}
