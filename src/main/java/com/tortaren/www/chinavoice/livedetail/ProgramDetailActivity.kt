/*
 * Shows one live program picked from a list passed in the launching intent and links its playback
 * controls to the presenter and the shared app instance. onCreate selects the Lives entry at the
 * given position before calling super, so the force-unwraps in requestData and setRequestParameter
 * succeed if the base class calls them during its own onCreate. A broadcast receiver, registered
 * in onCreate and unregistered in onDestroy, puts the screen into the stopped state when a video
 * status broadcast arrives. Presenter callbacks open the timer and playbill screens, show errors
 * and run the no-wifi prompt.
 */
package com.tortaren.www.chinavoice.livedetail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.entity.AudioListData
import com.tortaren.www.chinavoice.entity.Lives
import com.tortaren.www.chinavoice.playbill.PlayBillActivity
import com.tortaren.www.chinavoice.poweroff.TimerPowerOffActivity
import com.facebook.drawee.view.SimpleDraweeView
import kotlinx.android.synthetic.main.activity_livedetail.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import www.crionline.cn.library.mvp.ui.activity.CriCoreActivity
import www.crionline.cn.library.util.validateNetWorkState

/**
 * The program detail screen
 */

class ProgramDetailActivity : CriCoreActivity<AudioListData,ProgramDetailContract.Presenter,ProgramDetailViewModel>(), ProgramDetailContract.View {

    /**
     * Each view is looked up on first access, which must come after the content view holding these
     * ids is set, or the non-null property fails on a null result.
     */
    override val mProgramPre: ImageView by lazy  { findViewById<ImageView>(R.id.iv_prv)}

    override val mProgramNext: ImageView by lazy {findViewById<ImageView>(R.id.iv_nex)}

    override val mProgramControlPlayView: ImageView by lazy {findViewById<ImageView>(R.id.iv_control)}

    override val mProgramProgressView: ProgressBar by lazy {findViewById<ProgressBar>(R.id.pb_time)}

    override val mProgramBeginTimeView: TextView by lazy {findViewById<TextView>(R.id.tv_begin_time)}

    override val mProgramEndTimeView: TextView by lazy {findViewById<TextView>(R.id.tv_end_time)}

    override val mPlaybillView: ImageView by lazy {findViewById<ImageView>(R.id.iv_menu_list)}

    override val mTimerIconView: ImageView by lazy {findViewById<ImageView>(R.id.iv_time_stop)}

    override val mTimerView: TextView by lazy {findViewById<TextView>(R.id.timer)}

    override val mProgramName: TextView by lazy {findViewById<TextView>(R.id.tv_name)}

    override val mProgramTitle: TextView by lazy {findViewById<TextView>(R.id.tv_title)}

    override val mProgramImage: SimpleDraweeView by lazy {findViewById<SimpleDraweeView>(R.id.sdv_face)}

    /**********************************************************************************/
    /*      receive other data below                                                   */
    /**********************************************************************************/

    internal val liveDatas: ArrayList<Lives> by lazy { intent.getSerializableExtra("programData") as ArrayList<Lives> }

    /**
     * The property type is non-null, so if the intent lacks this extra the first access throws.
     */
    private val playDateTime: String by lazy { intent.getStringExtra("chooseDataTimeString")}

    /**
     * Index into liveDatas; it is also handed to PlayBillActivity and returned by
     * getPlayingPosition.
     */
    internal var mChooseProgram: Int = 0  //the program user clicked

    /**
     * Null only until onCreate fills it; requestData, setRequestParameter and the liveData getter
     * all force-unwrap it.
     */
    private var mLiveData: Lives? = null  //the program live entity

    /*********************************************************************************/
    /*                        setting layout activity_livedetail                     */
    /*********************************************************************************/

    override fun designUiWithXml(): Int = R.layout.activity_livedetail

    override fun isOpenCache(): Boolean = false

    override fun useUiModel(): Boolean = false

    override fun getViewModelClass(): Class<ProgramDetailViewModel> = ProgramDetailViewModel::class.java

    /*********************************************************************************/
    /*               setting init properties                                         */
    /*********************************************************************************/

    override fun requestData(){
        // Throws if the chosen entry has no id.
        mViewModel.setParameter(mLiveData!!.id!!,playDateTime)
        mViewModel.requestData()
    }

    override fun setRequestParameter(){
        // Sets the same parameters as requestData but does not issue the request.
        mViewModel.setParameter(mLiveData!!.id!!,playDateTime)
    }

    /**
     * Kept as a field so the instance registered in onCreate is the one unregistered in onDestroy.
     */
    private val receiver = VideoStatusReceiver()

    override fun onDestroy() {
        unregisterReceiver(receiver)
        super.onDestroy()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        /**video status receiver**/
        val intentFilter = IntentFilter()
        // Only broadcasts with this action reach the receiver.
        intentFilter.addAction("com.tortaren.www.chinavoice.video.status")
        registerReceiver(receiver,intentFilter)

        // The position must index into liveDatas; a missing extra falls back to 0, and an
        // out-of-range value makes the next line throw.
        mChooseProgram = intent.getIntExtra("chooseProgramPosition",0)
        mLiveData = liveDatas[mChooseProgram]
        // Runs after mLiveData is assigned, so base-class setup that requests data finds the
        // chosen program.
        super.onCreate(savedInstanceState)
        ChinaVoiceApp.mInstance.isPause = false
        // Passes the synthetic views for the same ids that back mTimerView and mTimerIconView to
        // the shared app instance.
        ChinaVoiceApp.mInstance.setTimerView(timer,iv_time_stop)

        findViewById<FrameLayout>(R.id.closeView).setOnClickListener { finish() }
    }

    inner class VideoStatusReceiver : BroadcastReceiver(){
        /**
         * The intent contents are not read: any broadcast with the registered action shows the
         * play icon, stops both timers and stops the cover rotation.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            iv_control.setImageResource(R.mipmap.detail_play)
            ChinaVoiceApp.mInstance.stopTimer()
            sdv_face.clearAnimation()
            mPresenter.stopTimer()
        }
    }

    /**************************************************************************/
    /*                  presenter callback                                    */
    /**************************************************************************/

    override fun goToTimerPowerOff(){
        // The end time is passed as the text currently displayed, not as a parsed value.
        startActivity<TimerPowerOffActivity>("programEndTime" to mProgramEndTimeView.text.toString())
    }

    override fun goToPlayBill(){
        // Forwards the list, position and date string this screen received, with chooseDataTime
        // fixed at -1.
        startActivity<PlayBillActivity>("programData" to liveDatas,"chooseProgramPosition" to mChooseProgram,
                                        "chooseDataTimeString" to playDateTime,"chooseDataTime" to -1)
    }

    override fun showErrMessage(message: String){
        // Only a message containing "Failed to connect" also stops playback, resets the cover and
        // play icon, and shows the no-network text. Any other message is shown as given.
        if (message.contains("Failed to connect")){
            mProgramImage.clearAnimation()
            mProgramControlPlayView.setImageResource(R.mipmap.detail_play)
            ChinaVoiceApp.mInstance.setStopPlay()
            // Both branches show a long-duration Snackbar on rootView with a red background.
            Snackbar.make(findViewById<FrameLayout>(R.id.rootView), ChinaVoiceApp.mInstance.getString(R.string.no_net),Snackbar.LENGTH_LONG)
                    .apply {
                        view.setBackgroundResource(R.color.red)
                    }.show()
        }else {
            Snackbar.make(findViewById<FrameLayout>(R.id.rootView), message,Snackbar.LENGTH_LONG)
            .apply {
                view.setBackgroundResource(R.color.red)
            }.show()
        }
    }

    override fun getProgramList(): ArrayList<Lives> = liveDatas

    override fun getPlayingPosition(): Int = mChooseProgram

    override fun noWifiDialog(){
        alert (getString(R.string.no_wifi)) {
            positiveButton(getString(R.string.confirm)) {
                // On confirm, the network is checked again. With no network it toasts and stops
                // playback. Otherwise it starts the presenter timer and cover rotation, starts
                // playback of mChooseProgram and switches to the stop icon.
                if (!this@ProgramDetailActivity.validateNetWorkState()){
                    toast(getString(R.string.no_network))
                    ChinaVoiceApp.mInstance.setStopPlay()
                }else {
                    mPresenter.startTimer()
                    mProgramImage.startAnimation(mPresenter.rotate)
                    ChinaVoiceApp.mInstance.setStartPlay(liveDatas, mChooseProgram)
                    mProgramControlPlayView.setImageResource(R.mipmap.detail_stop)
                }
            }
            negativeButton(getString(R.string.cancel)) {
                // Cancelling stops playback.
                ChinaVoiceApp.mInstance.setStopPlay()
            }
        }.show()
    }

    override val liveData: Lives get() {
        // Throws if read before onCreate has chosen the program.
        return mLiveData!!
    }
}
