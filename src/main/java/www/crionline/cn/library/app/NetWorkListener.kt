/*
 * Told by BaseApp whether the device is connected, and on which network.
 */
package www.crionline.cn.library.app

import www.crionline.cn.library.common.NetType

interface NetWorkListener {
    fun watchNetWork(mIsConnected: Boolean, mNetType: NetType)
}
