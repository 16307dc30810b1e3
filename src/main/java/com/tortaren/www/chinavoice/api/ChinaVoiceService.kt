/*
 * Declares the Retrofit endpoints of the backend. Each call POSTs one parameter object as the body
 * to the same relative path, dubboaction.act, so the server tells requests apart only by the
 * interfaceId that each parameter class sets through RequestCommonParameter. Results come back as
 * RxJava Observables, which needs an RxJava call adapter on the Retrofit instance; the request
 * runs only once something subscribes.
 */
package com.tortaren.www.chinavoice.api

import com.tortaren.www.chinavoice.entity.Advertisement
import com.tortaren.www.chinavoice.entity.AudioListData
import com.tortaren.www.chinavoice.entity.LivesList
import com.tortaren.www.chinavoice.entity.ProgramAllData
import com.tortaren.www.chinavoice.entity.ProgramHomeData
import com.tortaren.www.chinavoice.entity.UpdateInfo

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Every method shares one path, so a new endpoint means a new RequestCommonParameter subclass with
 * its own interfaceId, not a new URL.
 */
interface ChinaVoiceService {

    //get program home data
    @POST("dubboaction.act")
    fun getProgramHome(@Body mProgramHomeParameter: ProgramHomeParameter): Observable<ProgramHomeData>

    //get subscribe data
    @POST("dubboaction.act")
    fun getSubscribe(@Body mSubScribeParameter: SubScribeParameter): Observable<ProgramHomeData>

    // get all program
    @POST("dubboaction.act")
    fun getProgramAll(@Body mProgramAllParameter: ProgramAllParameter): Observable<ProgramAllData>

    // subscribe
    @POST("dubboaction.act")
    fun setSubscribe(@Body mSetSubScribeParameter: SetSubScribeParameter): Observable<ProgramHomeData>

    // get program list
    @POST("dubboaction.act")
    fun getProgramList(@Body mProgramListParameter: ProgramListParameter): Observable<LivesList>

    // get subscribe list
    @POST("dubboaction.act")
    fun getSubscribeList(@Body mSubScribeListParameter: SubScribeListParameter): Observable<AudioListData>

    //get playbill list
    @POST("dubboaction.act")
    fun getPlaybillList(@Body mPlaybillListParameter: PlaybillListParameter): Observable<AudioListData>

    // 获取封面
    @POST("dubboaction.act")
    fun getCover(@Body mCoverParameter: CoverParameter): Observable<Advertisement>

    /**
     * Same path as the other calls; the response is read as UpdateInfo.
     */
    @POST("dubboaction.act")
    fun updateApp(@Body mUpDateAppParameter: UpdateAppParameter): Observable<UpdateInfo>
}
