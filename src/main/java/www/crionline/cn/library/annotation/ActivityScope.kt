/*
 * A javax.inject scope annotation for Dagger bindings, kept at runtime.
 */
package www.crionline.cn.library.annotation

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
