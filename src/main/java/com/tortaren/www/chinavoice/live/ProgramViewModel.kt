/*
 * Lets the fragment pass its menu id down to the repository, which reads it when building each
 * request.
 */
package com.tortaren.www.chinavoice.live

import android.app.Application
import com.tortaren.www.chinavoice.entity.LivesList
import javax.inject.Inject
import www.crionline.cn.library.data.CriViewModel

class ProgramViewModel @Inject constructor(mRepository: ProgramRepository, application: Application)
    : CriViewModel<LivesList, ProgramRepository>(mRepository, application) {

    fun setParameter(mMenuId: String) {
        mRepository.mMenuId = mMenuId
    }
}
