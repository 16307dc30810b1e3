/*
 * Gives the shared repository one request for the program list: a Retrofit getProgramAll call made
 * with a parameter object that is created lazily and then reused.
 */
package com.tortaren.www.chinavoice.past.program

import com.tortaren.www.chinavoice.api.ChinaVoiceService
import com.tortaren.www.chinavoice.api.ProgramAllParameter
import com.tortaren.www.chinavoice.entity.ProgramAllData

import io.reactivex.Observable

import javax.inject.Inject

import www.crionline.cn.library.app.BaseApp
import www.crionline.cn.library.data.repository.CriRepository

class ProgramListRepository @Inject constructor(mEntity: ProgramAllData) : CriRepository<ProgramAllData>(mEntity) {

    private val mProgramAllParameter by lazy { ProgramAllParameter() }

    /**
     * No per-page request is built here.
     */
    override fun createRequest(mPage: String?): Observable<ProgramAllData>? = null

    override fun createRequest(): MutableList<Observable<*>>? {
        // The service is created from the app's shared Retrofit instance on every call.
        return mutableListOf(BaseApp.instance.retrofit.create(ChinaVoiceService::class.java).getProgramAll(mProgramAllParameter))
    }
}
