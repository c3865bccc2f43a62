package com.wj.eventbus

/**
 * Receives what is posted under the key it was subscribed with.
 */
abstract class EventLister<T> {
    abstract fun postResult(result: T)
}

/** `EventLister<T> { ... }`: a lister from a lambda; null (such as a logout) is handed on. */
fun <T> EventLister(block: (T?) -> Unit): EventLister<T> = object : EventLister<T>() {
    // T may itself be nullable, so a posted null passes straight to block.
    override fun postResult(result: T) = block(result)
}
