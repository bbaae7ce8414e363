/*
 * Contract for splash redirect timing and the cooldown between interstitial ads.
 */
package com.base.ads

interface AdsInterstitialHelper {

    fun initRedirectScreen(task: (delay: Long) -> Unit)

    fun initTime(min: Long, max: Long)

    fun hasAvailableTimeShowAds(): Boolean

    fun updateLastTime()
}
