/*
 * Supplies the program request: each createRequest call builds a ChinaVoiceService from the
 * application's shared Retrofit instance and calls getProgramAll.
 */
package com.tortaren.www.chinavoice.past.listen

import com.tortaren.www.chinavoice.api.ChinaVoiceService
import com.tortaren.www.chinavoice.api.ProgramAllParameter
import com.tortaren.www.chinavoice.entity.ProgramAllData
import io.reactivex.Observable
import javax.inject.Inject
import www.crionline.cn.library.app.BaseApp
import www.crionline.cn.library.data.repository.CriRepository

class ListenRepository @Inject constructor(mEntity: ProgramAllData) : CriRepository<ProgramAllData>(mEntity) {

    private val mProgramAllParameter by lazy { ProgramAllParameter() }

    /**
     * The page argument is ignored, so first loads and refreshes all send the same lazily created
     * parameter object.
     */
    override fun createRequest(mPage: String?): Observable<ProgramAllData>? {
        return (BaseApp.instance).retrofit.create(ChinaVoiceService::class.java)
                .getProgramAll(mProgramAllParameter)
    }

}
