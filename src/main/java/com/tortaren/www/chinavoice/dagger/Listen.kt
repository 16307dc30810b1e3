/*
 * Binds ListenFragment as ListenContract.View inside the fragment's subcomponent, so anything
 * there asking for the view receives the fragment being injected.
 */
package com.tortaren.www.chinavoice.dagger

import com.tortaren.www.chinavoice.past.listen.ListenContract
import com.tortaren.www.chinavoice.past.listen.ListenFragment

import dagger.Binds
import dagger.Module

import www.crionline.cn.library.dagger.CriModule

@Module
internal abstract class Listen : CriModule<ListenFragment, ListenContract.View> {
    @Binds
    abstract override fun bindPresenter(mView: ListenFragment): ListenContract.View

}
