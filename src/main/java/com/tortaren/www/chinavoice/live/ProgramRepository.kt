/*
 * Turns the menu id and a page index into a getProgramList call on the app's Retrofit service. The
 * id comes from ProgramViewModel.setParameter, which must run first.
 */
package com.tortaren.www.chinavoice.live

import com.tortaren.www.chinavoice.api.ChinaVoiceService
import com.tortaren.www.chinavoice.api.ProgramListParameter
import com.tortaren.www.chinavoice.entity.LivesList
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton
import www.crionline.cn.library.app.BaseApp
import www.crionline.cn.library.data.repository.CriRepository

@Singleton
class ProgramRepository @Inject constructor(mEntity: LivesList) : CriRepository<LivesList>(mEntity) {

    /**
     * Must be set through setParameter before createRequest runs.
     */
    lateinit var mMenuId: String

    /**
     * One parameter object serves every request; each createRequest overwrites both fields.
     */
    private val mProgramListParameter: ProgramListParameter by lazy { ProgramListParameter() }

    override fun createRequest(mPage: String?): Observable<LivesList>? {
        mProgramListParameter.c_menu_id = mMenuId
        mProgramListParameter.index = mPage
        // The service proxy is created from the app's Retrofit on every call.
        return BaseApp.instance.retrofit.create(ChinaVoiceService::class.java).getProgramList(mProgramListParameter)
    }
}
