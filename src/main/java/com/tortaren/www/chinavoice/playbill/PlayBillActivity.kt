/*
 * Shows a channel's program schedule for one date. onCreate first fills dateList with labelled day
 * strings, then calls super.onCreate. setRequestParameter picks the date for the request, either
 * from playTime or from the dateList entry at mChooseDatePosition, and passes it with the chosen
 * channel's id to the view model. The chosen date is also kept in myDateTime. requestPlayBill lets
 * a new channel and date pair be requested later.
 */
package com.tortaren.www.chinavoice.playbill

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.entity.AudioListData
import com.tortaren.www.chinavoice.entity.Lives
import com.tortaren.www.chinavoice.live.ProgramFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import www.crionline.cn.library.mvp.ui.activity.CriCoreActivity

class PlayBillActivity :CriCoreActivity<AudioListData,PlayBillContract.Presenter, PlayBillViewModel>(),PlayBillContract.View {
    /**
     * Holds the bare yyyy-MM-dd string last passed to setParameter by setRequestParameter, with no
     * label.
     */
    var myDateTime: String? = null

    override fun useUiModel() =false

    override fun getViewModelClass() = PlayBillViewModel::class.java

    override fun designUiWithXml() = R.layout.activity_playbill

    override val mActivity: PlayBillActivity by lazy { this }

    override val mTimeRecyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.timeRecyclerView)
    }

    /**
     * Both dateList and the comparisons with playTime use this yyyy-MM-dd pattern, so formatted
     * dates can be matched as plain strings.
     */
    private val sdf: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA) }

   override val mPlayBillRecyclerView: RecyclerView by lazy {
       findViewById<RecyclerView>(R.id.playBillRecyclerView)
   }

    override val mLiveData: ArrayList<Lives> by lazy {
           intent.getSerializableExtra("programData") as ArrayList<Lives>
       }

    override val mChooseDatePosition: Int by lazy {
           // The cast to Int fails if the extra is absent. -1 means no position in dateList was
           // chosen and playTime decides the date.
           intent.getSerializableExtra("chooseDataTime") as Int
       }

    override val playTime: String by lazy {
               intent.getStringExtra("chooseDataTimeString")
           }

   override val mLiveRecyclerView: RecyclerView by lazy {
       findViewById<RecyclerView>(R.id.liveRecyclerView)
   }

    /**
     * Defaults to 0. It indexes mLiveData, and that entry's id must be non-null for the !! calls
     * below.
     */
    override val choosePosition: Int by lazy {
           intent.getIntExtra("chooseProgramPosition",0)
       }

   override fun setRequestParameter() {
       super.setRequestParameter()
       val calendar = Calendar.getInstance()
       calendar.time = Date()
       val day = calendar.get(Calendar.DATE)
       // With no list position, the close-up button is hidden and the date comes from playTime.
       if (mChooseDatePosition == -1) {
           findViewById<ImageView>(R.id.zoomOutView).visibility =View.GONE

           if (playTime == sdf.format(Date())) {
               mViewModel.setParameter(mLiveData[choosePosition].id!!,sdf.format(Date()))
               myDateTime =sdf.format(Date())
           }else{
               //前一天
               calendar.set(Calendar.DATE, day - 1)
               if (playTime == sdf.format(calendar.time)) {
                   mViewModel.setParameter(mLiveData[choosePosition].id!!,sdf.format(calendar.time))
                   myDateTime=sdf.format(calendar.time)
               }else{
                   //后一天
                   calendar.time = Date()
                   calendar.set(Calendar.DATE, day + 1)
                   if (playTime == sdf.format(calendar.time)) {
                       mViewModel.setParameter(mLiveData[choosePosition].id!!,sdf.format(calendar.time))
                       myDateTime=sdf.format(calendar.time)
                   }else{
                      mViewModel.setParameter(mLiveData[choosePosition].id!!,playTime)
                       myDateTime=playTime
                   }
               }
           }
       }else{
           findViewById<ImageView>(R.id.zoomOutView).visibility =View.VISIBLE

           // Labelled entries look like "label;yyyy-MM-dd" and split into two parts. Only the date
           // part is sent, so the request never carries the label.
           if(dateList[mChooseDatePosition].split(";").size == 2){
               mViewModel.setParameter(mLiveData[choosePosition].id!!,dateList[mChooseDatePosition].split(";")[1])
               myDateTime =dateList[mChooseDatePosition].split(";")[1]
           }else{
               mViewModel.setParameter(mLiveData[choosePosition].id!!,dateList[mChooseDatePosition])
               myDateTime =dateList[mChooseDatePosition]

           }
       }

   }

    override val dateList: MutableList<String> by lazy {
        ArrayList<String>()
    }

   /**
    * setParameter has to come before requestData so the request uses this channel and date.
    */
   override fun requestPlayBill(liveId: String ,mDateTime :String) {
       mViewModel.setParameter(liveId,mDateTime)
       mViewModel.requestData()
   }

   override fun onCreate(savedInstanceState: Bundle?) {

       
       // i = 7 matches no branch, so the list holds 13 entries. Index 6 is today, index 7 is
       // tomorrow (from i = 8), and index 12 is six days ahead.
       for (i in 0..13) {

           val calendar = Calendar.getInstance()
           when (i) {
               in 0..5 -> {
                calendar.time = Date()
                val day = calendar.get(Calendar.DATE)
                // Offsets run from 6 days back at i = 0, so i = 5 is yesterday. A lenient Calendar rolls a day below 1
                // into the previous month, so day 3 minus 6 lands in the prior month.
                calendar.set(Calendar.DATE, day - (6 - i))
                if (i == 5){
                    dateList.add("昨天"+";"+sdf.format(calendar.time))
                }else{
                    dateList.add(sdf.format(calendar.time))
                }

            }
               // Only yesterday, today and tomorrow carry a label before the ";".
               6 ->  dateList.add("今天"+";"+sdf.format(Date()))
               in 8..13 ->  {
                   calendar.time = Date()
                   val day = calendar.get(Calendar.DATE)
                   // The offset is i - 7, so i = 8 gives day + 1 and i = 13 gives day + 6.
                   calendar.set(Calendar.DATE, i - 7 + day)
                   if (i == 8){
                       dateList.add("明天"+";"+sdf.format(calendar.time))
                   }else{
                       dateList.add(sdf.format(calendar.time))
                   }
               }
           }
       }



       // dateList is already full here, before the base setup runs.
       super.onCreate(savedInstanceState)
       findViewById<ImageView>(R.id.closeView).setOnClickListener {
           this.finish()
           // This emits a single tick after a 300 ms delay. On the main thread it dismisses the
           // dialog held statically by ProgramFragment, if one is set.
           Observable.intervalRange(0, 1, 300, 0, TimeUnit.MILLISECONDS)
               .subscribeOn(Schedulers.io())
               .unsubscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe {
                   if (ProgramFragment.playBillDialog != null) {
                       ProgramFragment.playBillDialog!!.dismiss()
                   }
               }
       }

       // Unlike the close button, this only finishes the activity and leaves any ProgramFragment
       // dialog open.
       findViewById<ImageView>(R.id.zoomOutView).setOnClickListener {
           this.finish()
       }
   }

}
