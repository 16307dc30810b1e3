/*
 * Binds ProgramFragment as ProgramContract.View inside the fragment's subcomponent, so requests
 * for that view receive the fragment being injected.
 */
package com.tortaren.www.chinavoice.dagger

import com.tortaren.www.chinavoice.live.ProgramContract
import com.tortaren.www.chinavoice.live.ProgramFragment

import dagger.Binds
import dagger.Module

import www.crionline.cn.library.dagger.CriModule

@Module
internal abstract class Program : CriModule<ProgramFragment, ProgramContract.View> {
    @Binds
    abstract override fun bindPresenter(mView: ProgramFragment): ProgramContract.View
}
