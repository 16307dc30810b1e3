/*
 * Hooks an activity implements to run its enter and exit animations.
 */
package www.crionline.cn.library.mvp.ui.activity.listener

interface EnterAndExitAnimListener {
    fun activityEnterAnim()
    fun activityExitAnim()
}
