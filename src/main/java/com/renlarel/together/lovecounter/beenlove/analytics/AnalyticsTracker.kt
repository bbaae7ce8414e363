/*
 * Wraps FirebaseAnalytics.logEvent: each function takes the Firebase instance for the given
 * context and logs one event name from the constants, with a Bundle of parameters for interstitial
 * ads, purchase and checkout.
 */
package com.renlarel.together.lovecounter.beenlove.analytics

import android.content.Context
import android.os.Bundle

import com.renlarel.together.lovecounter.beenlove.App
import com.google.firebase.analytics.FirebaseAnalytics

// Event tracker

fun logSimpleEvent(eventName: String, context: Context? = App.instance) {
    // A null context logs nothing; the default App.instance is lateinit, so calling without a
    // context before App.onCreate throws.
    context?.let {
        val analytics = FirebaseAnalytics.getInstance(it)
        // Passing null as the parameters logs the event with no extra values.
        analytics.logEvent(eventName, null)
    }
}

fun logInterstitialAds(screenName: String, context: Context? = App.instance) {
    context?.let {
        val analytics = FirebaseAnalytics.getInstance(it)
        val bundle = Bundle()
        bundle.putString("screenName", screenName)
        analytics.logEvent(EVENT_NAME_SHOW_ADS, bundle)
    }
}

fun logPurchaseEvent(
    price: Double,
    currencyCode: String,
    name: String,
    productId: String,
    context: Context? = App.instance
) {
    context?.let {
        val analytics = FirebaseAnalytics.getInstance(it)
        val bundle = Bundle()
        bundle.putDouble("price", price)
        bundle.putString("currency", currencyCode)
        bundle.putString("itemName", name)
        bundle.putString("itemId", productId)
        analytics.logEvent(EVENT_NAME_PURCHASE, bundle)
    }
}

fun logStartCheckoutEvent(price: Double, currencyCode: String, context: Context? = App.instance) {
    context?.let {
        val analytics = FirebaseAnalytics.getInstance(it)
        val bundle = Bundle()
        bundle.putDouble("price", price)
        bundle.putString("currency", currencyCode)
        analytics.logEvent(EVENT_NAME_START_CHECKOUT, bundle)
    }
}

/**
 * Lets an event name string log itself with the default context; Java callers see it as
 * logSimpleEventOf.
 */
@JvmName("logSimpleEventOf")
fun String.logSimpleEvent() = logSimpleEvent(this)
