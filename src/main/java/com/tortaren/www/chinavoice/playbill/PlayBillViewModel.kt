/*
 * Copies the station id and date from the screen into the shared PlayBillRepository fields that
 * createRequest reads.
 */
package com.tortaren.www.chinavoice.playbill

import android.app.Application
import com.tortaren.www.chinavoice.entity.AudioListData
import javax.inject.Inject
import www.crionline.cn.library.data.CriViewModel

class PlayBillViewModel @Inject constructor(mRepository: PlayBillRepository, application: Application
) : CriViewModel<AudioListData, PlayBillRepository>(mRepository, application) {

    fun setParameter(mLiveId: String, mDateTime: String) {
        mRepository.mLiveId = mLiveId
        mRepository.mDateTime = mDateTime
    }
}
