package com.tortaren.www.chinavoice.programhome

import android.app.Application
import com.tortaren.www.chinavoice.entity.ProgramHomeData
import javax.inject.Inject
import www.crionline.cn.library.data.CriViewModel

class ProgramHomeViewModel @Inject constructor(mRepository: ProgramHomeRepository, application: Application) :
        CriViewModel<ProgramHomeData, ProgramHomeRepository>(mRepository, application) {
    /**
     * Call before any request, since the repository's lateinit fields stay unset otherwise; mPage
     * becomes the request index.
     */
    fun setParameter(mProgramId: String, mPage: String) {
        mRepository.mProgramId = mProgramId
        mRepository.index = mPage
    }
}
