package www.crionline.cn.library.mvp.ui.fragment

/**
 * Fragments carrying this mark are injected by BaseApp before they attach.
 */
interface Injectable
