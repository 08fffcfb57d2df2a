// Stand-in for the app runtime's io.dcloud.uts classes that host the module (not in this repo and
// served by no registry): only the members the module calls.
package io.dcloud.uts

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/** The runtime's task dispatchers: each name runs its tasks in order on one background thread. */
object UTSAndroid {
    private val dispatchers = ConcurrentHashMap<String, UTSTaskDispatcher>()

    fun getDispatcher(name: String): UTSTaskDispatcher = dispatchers.computeIfAbsent(name) { UTSTaskDispatcher(it) }
}

class UTSTaskDispatcher(name: String) {
    private val executor = Executors.newSingleThreadExecutor { Thread(it, name).apply { isDaemon = true } }

    fun async(task: (param: Any?) -> Unit, param: Any?) {
        executor.execute { task(param) }
    }
}

/** A JS array as the runtime hands it to Kotlin. */
class UTSArray<E> : ArrayList<E>() {
    val length: Int get() = size

    fun toKotlinList(): List<E> = toList()
}

/** The runtime's handle on a JS function; fnJS caches a Kotlin wrapper of it. */
abstract class UTSCallback {
    var fnJS: Any? = null

    abstract fun invoke(vararg args: Any?): Any?
}

object console {
    fun log(vararg args: Any?) = println(args.joinToString(" "))
}

/** JS parseInt: the leading integer of the string, or NaN. */
fun parseInt(string: String): Number =
    Regex("^\\s*[+-]?\\d+").find(string)?.value?.trim()?.toLongOrNull() ?: Double.NaN

/** JS string concatenation: whole numbers print without a fraction. */
operator fun Number.plus(other: String): String = toString().removeSuffix(".0") + other
