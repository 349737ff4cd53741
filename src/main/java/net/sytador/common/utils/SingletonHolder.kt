package net.sytador.common.utils

import kotlin.jvm.Volatile

/**
 * Lazily creates a single instance from the argument of the first getInstance call.
 */
open class SingletonHolder<out T: Any, in A>(creator: (A) -> T) {
    private  var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null

    fun getInstance(arg: A): T =
            instance ?: synchronized(this) {
                instance ?: creator!!(arg).apply {
                    instance = this
                    creator = null
                }
            }
}
