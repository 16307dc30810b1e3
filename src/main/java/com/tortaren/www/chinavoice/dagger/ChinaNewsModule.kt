/*
 * Supplies data holder objects that several screens share. Because of @Singleton, each is created
 * once per AppComponent, so every screen injected from that component sees the same instance, and
 * its contents outlive any single activity. Including ViewModelModule pulls the ViewModel map and
 * factory into the same graph.
 */
package com.tortaren.www.chinavoice.dagger

import com.tortaren.www.chinavoice.entity.AudioListData
import com.tortaren.www.chinavoice.entity.LivesList
import com.tortaren.www.chinavoice.entity.ProgramAllData
import com.tortaren.www.chinavoice.entity.ProgramHomeData
import com.tortaren.www.chinavoice.entity.ReadNewsDetailData

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module(includes = [(ViewModelModule::class)])
internal class ChinaNewsModule {
    //创建作用域为只存在一份，解决跨页面数据传递
    @Provides
    @Singleton
    fun provideProgramList(): LivesList {
        // Dagger calls this on the first request and reuses the cached result afterwards.
        return LivesList()
    }

    @Provides
    @Singleton
    fun providePlayBillList(): AudioListData {
        return AudioListData()
    }

    @Provides
    @Singleton
    fun provideReadNewsDetailData(): ReadNewsDetailData {
        return ReadNewsDetailData()
    }

    @Provides
    @Singleton
    fun provideProgramAllData(): ProgramAllData {
        return ProgramAllData()
    }

    @Provides
    @Singleton
    fun provideProgramHomeData(): ProgramHomeData {
        return ProgramHomeData()
    }

}
