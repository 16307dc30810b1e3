/*
 * Builds the playbill request for one live channel and date: the view model sets mLiveId and
 * mDateTime, and createRequest copies them, the user id and the app language into one reused
 * parameter object and returns the service's Observable.
 */
package com.tortaren.www.chinavoice.livedetail

import com.tortaren.www.chinavoice.api.ChinaVoiceService
import com.tortaren.www.chinavoice.api.PlaybillListParameter
import com.tortaren.www.chinavoice.entity.AudioListData

import io.reactivex.Observable

import javax.inject.Inject
import javax.inject.Singleton

import www.crionline.cn.library.app.BaseApp
import www.crionline.cn.library.data.repository.CriRepository
import www.tortaren.cn.library.language.mAppLanguage
import www.tortaren.cn.library.language.userId

@Singleton
class ProgramDetailRepository @Inject constructor(mEntity: AudioListData): CriRepository<AudioListData>(mEntity) {

    /**
     * createRequest throws if these are read before setParameter assigns them.
     */
    lateinit var mLiveId: String
    lateinit var mDateTime: String

    private val mPlaybillParameter: PlaybillListParameter by lazy {
        PlaybillListParameter()
    }
    /**
     * mPage is not used; each call asks for the whole day's playbill.
     */
    override fun createRequest(mPage: String?): Observable<AudioListData>? {

        mPlaybillParameter.c_live_id = mLiveId
        mPlaybillParameter.c_user_id = userId
        mPlaybillParameter.system_language_id = mAppLanguage
        mPlaybillParameter.c_language_id = mAppLanguage
        mPlaybillParameter.dateTime = mDateTime
        return  BaseApp.instance.retrofit.create(ChinaVoiceService::class.java).getPlaybillList(mPlaybillParameter)
    }
}
