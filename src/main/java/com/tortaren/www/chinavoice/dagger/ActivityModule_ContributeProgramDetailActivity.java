/*
 * Contributes an injector for ProgramDetailActivity. The @Binds method exposes the subcomponent
 * Builder as an AndroidInjector.Factory and files it under the activity's class key, so
 * dispatching injection for that activity builds a subcomponent installing ProgramDetail.
 */
package com.tortaren.www.chinavoice.dagger;

import android.app.Activity;

import com.tortaren.www.chinavoice.livedetail.ProgramDetailActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

import www.crionline.cn.library.annotation.ActivityScope;

@dagger.Module(subcomponents =
    ActivityModule_ContributeProgramDetailActivity.ProgramDetailActivitySubcomponent.class)
public abstract class ActivityModule_ContributeProgramDetailActivity {
  private ActivityModule_ContributeProgramDetailActivity() {}

  @Binds
  @IntoMap
  @ActivityKey(ProgramDetailActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(
      ProgramDetailActivitySubcomponent.Builder builder);

  @Subcomponent(modules = ProgramDetail.class)
  @ActivityScope
  public interface ProgramDetailActivitySubcomponent extends AndroidInjector<ProgramDetailActivity> {
    /**
     * Dagger implements this Builder; its create call seeds the activity instance and builds the
     * subcomponent that injects it.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ProgramDetailActivity> {}
  }
}
