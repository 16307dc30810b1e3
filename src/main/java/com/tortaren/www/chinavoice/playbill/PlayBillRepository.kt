/*
 * Builds the playbill request. createRequest fills one lazily created PlaybillListParameter with
 * the live id, user id, fixed "zh" language ids and date, then calls getPlaybillList through the
 * app's Retrofit instance. Because the class is a singleton, those fields are shared and
 * overwritten on every request.
 */
package com.tortaren.www.chinavoice.playbill

import com.tortaren.www.chinavoice.api.ChinaVoiceService
import com.tortaren.www.chinavoice.api.PlaybillListParameter
import com.tortaren.www.chinavoice.entity.AudioListData
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton
import www.crionline.cn.library.app.BaseApp
import www.crionline.cn.library.data.repository.CriRepository
import www.tortaren.cn.library.language.userId

@Singleton
class PlayBillRepository @Inject constructor(mEntity: AudioListData) :
    CriRepository<AudioListData>(mEntity) {

    /**
     * Created once and reused, so each call overwrites the previous values.
     */
    private val mPlaybillParameter by lazy { PlaybillListParameter() }

    lateinit var mLiveId: String
    lateinit var mDateTime: String

    /**
     * mLiveId and mDateTime must be set through PlayBillViewModel.setParameter first, or the
     * lateinit access throws.
     */
    override fun createRequest(mPage: String?): Observable<AudioListData>? {
        mPlaybillParameter.c_live_id = mLiveId
        mPlaybillParameter.c_user_id = userId
        mPlaybillParameter.system_language_id = "zh"
        mPlaybillParameter.c_language_id = "zh"
        mPlaybillParameter.dateTime = mDateTime

        return BaseApp.instance.retrofit.create(ChinaVoiceService::class.java)
            .getPlaybillList(
                mPlaybillParameter
            )
    }
}
