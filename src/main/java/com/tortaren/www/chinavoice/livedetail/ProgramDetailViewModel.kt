/*
 * Passes the live id and date into the shared repository; setParameter must run before the first
 * request.
 */
package com.tortaren.www.chinavoice.livedetail

import android.app.Application

import com.tortaren.www.chinavoice.entity.AudioListData

import javax.inject.Inject

import www.crionline.cn.library.data.CriViewModel

class ProgramDetailViewModel @Inject constructor(mRepository: ProgramDetailRepository, application: Application): CriViewModel<AudioListData,ProgramDetailRepository>(mRepository,application){
    fun setParameter(mLiveId:String,mDateTime:String) {
        mRepository.mLiveId = mLiveId
        mRepository.mDateTime = mDateTime
    }
}
