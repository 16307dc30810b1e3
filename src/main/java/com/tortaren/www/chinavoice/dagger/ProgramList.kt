/*
 * Binds ProgramListFragment as ProgramListContract.View inside the fragment's subcomponent, so
 * requests for that view receive the fragment being injected.
 */
package com.tortaren.www.chinavoice.dagger

import com.tortaren.www.chinavoice.past.program.ProgramListContract
import com.tortaren.www.chinavoice.past.program.ProgramListFragment

import dagger.Binds
import dagger.Module

import www.crionline.cn.library.dagger.CriModule

@Module
internal abstract class ProgramList : CriModule<ProgramListFragment, ProgramListContract.View> {
    @Binds
    abstract override fun bindPresenter(mView: ProgramListFragment): ProgramListContract.View
}
