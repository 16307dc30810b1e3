/*
 * Defines the contract a view implements to show load failures: after a failed load,
 * responseUiState shows an empty or no-network drawable on the state image for remote data, then
 * reports the error through a message callback. The implementer supplies the resource ids, the
 * messages and the click flag that this method updates.
 */
package www.crionline.cn.library.mvp.ui.common

import android.accounts.NetworkErrorException
import android.support.v7.widget.AppCompatImageView
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.util.concurrent.TimeoutException
import www.crionline.cn.library.data.exception.DataEmptyException
import www.crionline.cn.library.data.repository.DataTag

/**
 * View加载状态监听接口
 */
interface UiStateListener {

    /**
     *控制是否响应点击事件
     */
    var hasInitOnClick: Boolean

    /**
     *加载状态UI控件
     */
    val mUiStateImageView: AppCompatImageView?

    /**
     *未联网状态UI资源Id
     */
    val noNetWorkResId: Int

    /**
     *服务器忙或者没有数据状态UI资源Id
     */
    val emptyUIResId: Int


    /**
     *加载状态UI资源Id
     */
    val loadUIResId: Int

    /**
     *网络错误提示消息
     */
    val unConnectedNetWorkMessage: String

    /**
     *服务器忙碌提示消息
     *
     */
    val mServiceBusyMessage: String

    /**
     *@desc 远程加载时按网络状态显示对应的UI状态，并根据异常类型提示用户
     *@param mIsConnected 是否已联网
     *@param e 加载时发生的异常
     *@param mDataTag 数据来源
     *@param mStateImageView 显示状态的控件
     *@param onRefresh 点击状态控件时的刷新操作
     *@param alertUserMessage 提示用户消息的操作
     */
    fun responseUiState(mIsConnected: Boolean,
                        e: Throwable,
                        mDataTag: DataTag,
                        mStateImageView: AppCompatImageView,
                        onRefresh: () -> Unit,
                        alertUserMessage: (String) -> Unit) {
        // Only REMOTE data changes the image and click handling; any other tag goes straight to
        // the message step.
        when (mDataTag) {
            DataTag.REMOTE -> {
                // The flag is stored in the implementer, so the refresh listener is attached once;
                // later calls keep the first onRefresh even if they pass a different lambda or
                // view.
                if (!hasInitOnClick) {
                    mStateImageView.setOnClickListener { onRefresh() }
                    hasInitOnClick = true
                }

                if (mIsConnected) {
                    // An id of 0 is treated as no drawable configured, and the image keeps what it
                    // showed before.
                    if (emptyUIResId != 0) {
                        mStateImageView.setImageResource(emptyUIResId)

                    }
                } else {
                    if (noNetWorkResId != 0) {
                        mStateImageView.setImageResource(noNetWorkResId)
                    }
                }
            }
            else -> {
            }
        }

        // The message depends only on the exception type. Empty data, timeouts and an unreachable
        // host show the busy message; network and connect errors show the offline message; any
        // other throwable shows nothing.
        when (e) {
            is DataEmptyException,
            is TimeoutException,
            is NoRouteToHostException -> {
                alertUserMessage(mServiceBusyMessage)
            }
            is NetworkErrorException,
            is ConnectException -> {
                alertUserMessage(unConnectedNetWorkMessage)
            }
        }
    }
}
