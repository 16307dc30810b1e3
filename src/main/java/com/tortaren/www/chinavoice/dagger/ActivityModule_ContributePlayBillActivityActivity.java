/*
 * Registers PlayBillActivity with dagger.android by putting its subcomponent builder into the
 * activity-keyed injector factory map. Looking up PlayBillActivity.class yields that builder,
 * which creates a subcomponent with the PlayBill module to inject the activity.
 */
package com.tortaren.www.chinavoice.dagger;

import android.app.Activity;

import com.tortaren.www.chinavoice.playbill.PlayBillActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

import www.crionline.cn.library.annotation.ActivityScope;

@dagger.Module(subcomponents =
    ActivityModule_ContributePlayBillActivityActivity.PlayBillActivitySubcomponent.class)
public abstract class ActivityModule_ContributePlayBillActivityActivity {
  private ActivityModule_ContributePlayBillActivityActivity() {}

  @Binds
  @IntoMap
  @ActivityKey(PlayBillActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(
      PlayBillActivitySubcomponent.Builder builder);

  /**
   * Bindings scoped with ActivityScope are shared only within one such subcomponent instance.
   */
  @Subcomponent(modules = PlayBill.class)
  @ActivityScope
  public interface PlayBillActivitySubcomponent extends AndroidInjector<PlayBillActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<PlayBillActivity> {}
  }
}
