/*
 * Binds ProgramHomeActivity as ProgramHomeContract.View inside the activity's subcomponent, so
 * requests for that view receive the activity being injected.
 */
package com.tortaren.www.chinavoice.dagger

import com.tortaren.www.chinavoice.programhome.ProgramHomeActivity
import com.tortaren.www.chinavoice.programhome.ProgramHomeContract

import dagger.Binds
import dagger.Module

import www.crionline.cn.library.dagger.CriModule

@Module
internal abstract class ProgramHome : CriModule<ProgramHomeActivity, ProgramHomeContract.View> {
    @Binds
    abstract override fun bindPresenter(mView: ProgramHomeActivity): ProgramHomeContract.View
}
