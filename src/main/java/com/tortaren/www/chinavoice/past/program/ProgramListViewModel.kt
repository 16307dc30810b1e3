/*
 * Ties ProgramListRepository and the Application to the shared view model with ProgramAllData as
 * its data type; it takes both by injection and adds nothing.
 */
package com.tortaren.www.chinavoice.past.program

import android.app.Application

import com.tortaren.www.chinavoice.entity.ProgramAllData

import javax.inject.Inject

import www.crionline.cn.library.data.CriViewModel

class ProgramListViewModel @Inject constructor(mRepository: ProgramListRepository,
                                               application: Application) : CriViewModel<ProgramAllData, ProgramListRepository>(mRepository, application) {

}
