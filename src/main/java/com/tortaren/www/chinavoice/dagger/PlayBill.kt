/*
 * Binds PlayBillActivity as PlayBillContract.View inside the activity's subcomponent, so requests
 * for that view receive the activity being injected.
 */
package com.tortaren.www.chinavoice.dagger

import com.tortaren.www.chinavoice.playbill.PlayBillActivity
import com.tortaren.www.chinavoice.playbill.PlayBillContract

import dagger.Binds
import dagger.Module

import www.crionline.cn.library.dagger.CriModule

@Module
internal abstract class PlayBill : CriModule<PlayBillActivity, PlayBillContract.View> {
    @Binds
    abstract override fun bindPresenter(mView: PlayBillActivity): PlayBillContract.View
}
