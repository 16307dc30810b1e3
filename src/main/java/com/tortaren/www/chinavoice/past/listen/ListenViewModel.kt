/*
 * Binds ListenRepository to the library view model for ProgramAllData; both constructor values
 * come from injection, and nothing else is added.
 */
package com.tortaren.www.chinavoice.past.listen

import android.app.Application
import com.tortaren.www.chinavoice.entity.ProgramAllData
import javax.inject.Inject
import www.crionline.cn.library.data.CriViewModel

class ListenViewModel @Inject constructor(mRepository: ListenRepository, application: Application)
    : CriViewModel<ProgramAllData, ListenRepository>(mRepository, application)
