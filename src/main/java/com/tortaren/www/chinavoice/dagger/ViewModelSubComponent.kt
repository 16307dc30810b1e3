/*
 * Child Dagger graph built from ViewModelModule that hands out each screen ViewModel through a
 * direct provision method rather than the class-keyed map.
 */
package com.tortaren.www.chinavoice.dagger

import com.tortaren.www.chinavoice.live.ProgramViewModel
import com.tortaren.www.chinavoice.livedetail.ProgramDetailViewModel
import com.tortaren.www.chinavoice.past.listen.ListenViewModel
import com.tortaren.www.chinavoice.past.program.ProgramListViewModel
import com.tortaren.www.chinavoice.playbill.PlayBillViewModel
import com.tortaren.www.chinavoice.programhome.ProgramHomeViewModel

import dagger.Subcomponent

@Subcomponent(modules = [(ViewModelModule::class)])
interface ViewModelSubComponent {

    /**
     * The builder takes no arguments, so everything the ViewModels need must come from
     * ViewModelModule or the parent graph.
     */
    @Subcomponent.Builder
    interface Builder {
        fun build(): ViewModelSubComponent
    }


    /**
     * Each call asks the graph again; whether it yields a new object depends on the ViewModel's
     * own scope.
     */
    fun listenViewModel(): ListenViewModel
    fun programListViewModel(): ProgramListViewModel
    fun programDetailViewModel():ProgramDetailViewModel
    fun playBillViewModel():PlayBillViewModel
    fun programViewModel():ProgramViewModel
    fun programHomeViewModel():ProgramHomeViewModel
}
