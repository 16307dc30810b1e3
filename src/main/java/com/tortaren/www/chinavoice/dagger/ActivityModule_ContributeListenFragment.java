/*
 * Registers ListenFragment with dagger.android. Its subcomponent builder is bound into a map keyed
 * by the fragment class, so a dispatching injector can find it and inject a given ListenFragment
 * through a subcomponent that installs Listen.
 */
package com.tortaren.www.chinavoice.dagger;

import android.support.v4.app.Fragment;

import com.tortaren.www.chinavoice.past.listen.ListenFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

import www.crionline.cn.library.annotation.FragmentScope;

@dagger.Module(subcomponents =
    ActivityModule_ContributeListenFragment.ListenFragmentSubcomponent.class)
public abstract class ActivityModule_ContributeListenFragment {
  /**
   * Private constructor: the module only declares abstract bindings and is never instantiated.
   */
  private ActivityModule_ContributeListenFragment() {}

  @Binds
  @IntoMap
  @FragmentKey(ListenFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(
      ListenFragmentSubcomponent.Builder builder);

  @Subcomponent(modules = Listen.class)
  @FragmentScope
  public interface ListenFragmentSubcomponent extends AndroidInjector<ListenFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ListenFragment> {}
  }
}
