/*
 * Thin wrappers over the default EventBus instance for posting events, sticky or plain, and for
 * registering subscribers; the JvmName variants give Java callers distinct names for the same
 * calls.
 */
package com.base.helper

import org.greenrobot.eventbus.EventBus

fun post(clazz: Any, isSticky: Boolean = false) {
    if (isSticky) EventBus.getDefault().postSticky(clazz) else EventBus.getDefault().post(clazz)
}

fun Any.registerEvent() {
    // The check makes repeated registration of one subscriber a no-op.
    if (!EventBus.getDefault().isRegistered(this))
        EventBus.getDefault().register(this)
}

fun Any.unregisterEvent() {
    EventBus.getDefault().unregister(this)
}

@JvmName("postOf")
fun Any.post(isSticky: Boolean = false) = post(this, isSticky)

@JvmName("registerEventOf")
fun registerEvent(subscriber: Any) = subscriber.registerEvent()

@JvmName("unregisterEventOf")
fun unregisterEvent(subscriber: Any) = subscriber.unregisterEvent()
