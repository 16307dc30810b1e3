/*
 * Collects each screen ViewModel into one Dagger map keyed by its class and exposes
 * CriViewModelFactory as the ViewModelProvider.Factory, so screens obtain ViewModels through the
 * factory instead of constructing them. Each @Binds @IntoMap method adds one map entry. @Binds
 * only aliases a type, so each ViewModel class must itself be obtainable from the graph, for
 * example through an @Inject constructor.
 */
package com.tortaren.www.chinavoice.dagger

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import com.tortaren.www.chinavoice.live.ProgramViewModel
import com.tortaren.www.chinavoice.livedetail.ProgramDetailViewModel
import com.tortaren.www.chinavoice.past.listen.ListenViewModel
import com.tortaren.www.chinavoice.past.program.ProgramListViewModel
import com.tortaren.www.chinavoice.playbill.PlayBillViewModel
import com.tortaren.www.chinavoice.programhome.ProgramHomeViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

import www.crionline.cn.library.annotation.ViewModelKey
import www.crionline.cn.library.data.factory.CriViewModelFactory

@Module
internal abstract class ViewModelModule {

    /**
     * Any injection point that asks for ViewModelProvider.Factory receives CriViewModelFactory.
     */
    @Binds
    internal abstract fun bindViewModelFactory(factory: CriViewModelFactory): ViewModelProvider.Factory


    /**
     * The key class must match the bound type. A repeated key is a Dagger compile error, so each
     * new ViewModel needs its own method and key.
     */
    @Binds
    @IntoMap
    @ViewModelKey(ProgramViewModel::class)
    internal abstract fun bindProgramViewModel(mProgramViewModel: ProgramViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ProgramListViewModel::class)
    internal abstract fun bindProgramListViewModel(mProgramListViewModel: ProgramListViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ListenViewModel::class)
    internal abstract fun bindListenViewModel(mListenViewModel: ListenViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ProgramDetailViewModel::class)
    internal abstract fun bindProgramDetailViewModel(mProgramDetailViewModel: ProgramDetailViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(PlayBillViewModel::class)
    internal abstract fun bindPlayBillViewModel(mPlayBillViewModel: PlayBillViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ProgramHomeViewModel::class)
    internal abstract fun bindProgramHomeViewModel(mProgramHomeViewModel: ProgramHomeViewModel): ViewModel

}
