/*
 * Contributes an injector factory for ProgramHomeActivity, keyed by its class in the activity
 * injector map. The factory is backed by a subcomponent that installs ProgramHome and carries
 * ActivityScope.
 */
package com.tortaren.www.chinavoice.dagger;

import android.app.Activity;

import com.tortaren.www.chinavoice.programhome.ProgramHomeActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

import www.crionline.cn.library.annotation.ActivityScope;

@dagger.Module(subcomponents =
    ActivityModule_ContributeProgramHomeActivity.ProgramHomeActivitySubcomponent.class)
public abstract class ActivityModule_ContributeProgramHomeActivity {
  private ActivityModule_ContributeProgramHomeActivity() {}

  @Binds
  @IntoMap
  @ActivityKey(ProgramHomeActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(
      ProgramHomeActivitySubcomponent.Builder builder);

  @Subcomponent(modules = ProgramHome.class)
  @ActivityScope
  public interface ProgramHomeActivitySubcomponent extends AndroidInjector<ProgramHomeActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ProgramHomeActivity> {}
  }
}
