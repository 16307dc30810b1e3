/*
 * Root Dagger graph of the app, joining Android injection support, ApiModule, the shared data
 * module and the per-screen injector registrations. inject fills the @Inject members of the given
 * ChinaVoiceApp.
 */
package com.tortaren.www.chinavoice.dagger

import android.app.Application

import com.tortaren.www.chinavoice.app.ChinaVoiceApp

import dagger.BindsInstance
import dagger.Component
import dagger.android.support.AndroidSupportInjectionModule

import javax.inject.Singleton

import www.crionline.cn.library.api.ApiModule

@Component(modules = [(AndroidSupportInjectionModule::class),
    ApiModule::class,
    (ChinaNewsModule::class),
    (ActivityModule::class)])
@Singleton
interface AppComponent {
    fun inject(mApp: ChinaVoiceApp)

    @Component.Builder
    interface Builder {
        // @BindsInstance makes this Application injectable anywhere in the graph without a module
        // providing it.
        @BindsInstance
        fun application(mApplication: Application): AppComponent.Builder
        fun apiModule(mApiModule: ApiModule): AppComponent.Builder
        fun build(): AppComponent
    }
}
