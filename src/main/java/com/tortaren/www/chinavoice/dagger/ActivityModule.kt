/*
 * Registers three fragments and three activities with Dagger Android. Each
 * @ContributesAndroidInjector method makes Dagger generate a subcomponent for that screen,
 * installed with the one module that binds the screen as its contract view. Fragments carry
 * @FragmentScope and activities carry @ActivityScope, so scoped bindings live only as long as the
 * injected screen's subcomponent. A new screen needs a method here before Android injection can
 * reach it.
 */
package com.tortaren.www.chinavoice.dagger

import com.tortaren.www.chinavoice.live.ProgramFragment
import com.tortaren.www.chinavoice.livedetail.ProgramDetailActivity
import com.tortaren.www.chinavoice.past.listen.ListenFragment
import com.tortaren.www.chinavoice.past.program.ProgramListFragment
import com.tortaren.www.chinavoice.playbill.PlayBillActivity
import com.tortaren.www.chinavoice.programhome.ProgramHomeActivity

import dagger.Module
import dagger.android.ContributesAndroidInjector

import www.crionline.cn.library.annotation.ActivityScope
import www.crionline.cn.library.annotation.FragmentScope

@Module
internal abstract class ActivityModule {

    /**
     * Only the return type and annotations matter; Dagger never calls these abstract methods.
     */
    @FragmentScope
    @ContributesAndroidInjector(modules = [(Program::class)])
    abstract fun contributeProgramFragment(): ProgramFragment


    @FragmentScope
    @ContributesAndroidInjector(modules = [(ProgramList::class)])
    abstract fun contributeProgramListFragment(): ProgramListFragment

    @FragmentScope
    @ContributesAndroidInjector(modules = [(Listen::class)])
    abstract fun contributeListenFragment(): ListenFragment

    @ActivityScope
    @ContributesAndroidInjector(modules = [(PlayBill::class)])
    abstract fun contributePlayBillActivityActivity(): PlayBillActivity

    @ActivityScope
    @ContributesAndroidInjector(modules = [(ProgramDetail::class)])
    abstract fun contributeProgramDetailActivity(): ProgramDetailActivity

    @ActivityScope
    @ContributesAndroidInjector(modules = [(ProgramHome::class)])
    abstract fun contributeProgramHomeActivity(): ProgramHomeActivity
}
