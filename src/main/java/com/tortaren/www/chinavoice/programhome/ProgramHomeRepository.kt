/*
 * Builds one program's home-data request: the id and index set from outside are copied, with a
 * fixed size of 20, into a reused parameter object that the Retrofit service turns into an
 * Observable.
 */
package com.tortaren.www.chinavoice.programhome

import com.tortaren.www.chinavoice.api.ChinaVoiceService
import com.tortaren.www.chinavoice.api.ProgramHomeParameter
import com.tortaren.www.chinavoice.entity.ProgramHomeData
import io.reactivex.Observable
import javax.inject.Inject
import www.crionline.cn.library.app.BaseApp
import www.crionline.cn.library.data.repository.CriRepository

class ProgramHomeRepository @Inject constructor(mEntity: ProgramHomeData) : CriRepository<ProgramHomeData>(mEntity) {
    /**
     * Must be set before createRequest runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mProgramId: String
    lateinit var index: String

    private val mProgramHomeParameter: ProgramHomeParameter by lazy { ProgramHomeParameter() }

    /**
     * The mPage argument is unused; paging comes from index instead.
     */
    override fun createRequest(mPage: String?): Observable<ProgramHomeData>? {
        mProgramHomeParameter.channelId = mProgramId
        mProgramHomeParameter.size = "20"

        mProgramHomeParameter.index = index
        return BaseApp.instance.retrofit.create(ChinaVoiceService::class.java).getProgramHome(mProgramHomeParameter)
    }

}
