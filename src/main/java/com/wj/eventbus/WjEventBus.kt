package com.wj.eventbus

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keyed events: post hands its data, on the posting thread, to each lister subscribed under the
 * key whose type accepts it (null is accepted by every type).
 */
class WjEventBus private constructor() {

    private class Subscription(val type: Class<*>, val lister: EventLister<*>)

    private val subscriptions = ConcurrentHashMap<String, CopyOnWriteArrayList<Subscription>>()

    fun subscribe(key: String, type: Class<*>, lister: EventLister<*>) {
        /**
         * Subscribing twice adds the lister twice, and it then gets each post twice.
         */
        subscriptions.getOrPut(key) { CopyOnWriteArrayList() }.add(Subscription(type, lister))
    }

    @Suppress("UNCHECKED_CAST")
    fun post(key: String, data: Any?) {
        // A copy-on-write list is walked as it was when post began, so subscribing or removing
        // during delivery does not disturb it.
        subscriptions[key]?.forEach {
            // A primitive type such as Int::class.java accepts its boxed value.
            if (data == null || it.type.kotlin.javaObjectType.isInstance(data)) {
                (it.lister as EventLister<Any?>).postResult(data)
            }
        }
    }

    fun remove(key: String) {
        // Drops every lister under key; later posts to it reach nobody.
        subscriptions.remove(key)
    }

    companion object {
        private val init = WjEventBus()

        @JvmStatic
        fun getInit(): WjEventBus = init
    }
}
