/*
 * Module contract that builds a presenter of type V from a view T.
 */
package www.crionline.cn.library.dagger

interface CriModule<T, V> {
    fun bindPresenter(mView: T): V
}
