/*
 * Binds ProgramDetailActivity as ProgramDetailContract.View inside the activity's subcomponent, so
 * requests for that view receive the activity being injected.
 */
package com.tortaren.www.chinavoice.dagger

import com.tortaren.www.chinavoice.livedetail.ProgramDetailActivity
import com.tortaren.www.chinavoice.livedetail.ProgramDetailContract

import dagger.Binds
import dagger.Module

import www.crionline.cn.library.dagger.CriModule

@Module
internal abstract class ProgramDetail : CriModule<ProgramDetailActivity, ProgramDetailContract.View> {
    @Binds
    abstract override fun bindPresenter(mView: ProgramDetailActivity): ProgramDetailContract.View
}
