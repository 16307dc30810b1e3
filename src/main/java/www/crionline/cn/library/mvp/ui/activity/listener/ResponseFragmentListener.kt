/*
 * Receives an event from a fragment, with an optional payload and the fragment's tag.
 */
package www.crionline.cn.library.mvp.ui.activity.listener

interface ResponseFragmentListener {
    fun responseFragmentEvent(mAny: Any?, mFragmentTag: String)
}
