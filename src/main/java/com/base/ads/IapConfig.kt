/*
 * Holds settings for ad pacing and in-app products, plus a lookup from a product ID to its display
 * name.
 */
package com.base.ads

// TODO cấu hình QC tại đây
const val DEFAULT_VALUE_COUNT_SHOW_ADS_WHEN_OPEN = 0
/**
 * One hour in milliseconds: 1 × 60 × 60 × 1000 = 3,600,000.
 */
const val DEFAULT_LAST_TIME_SHOW_INTERSTITIAL = 1 * 60 * 60 * 1000

const val KEY_VALUE_COUNT_OPEN_APPS = "key_value_open_apps"
const val KEY_LAST_TIME_SHOW_INTERSTITIAL = "key_last_time_show_interstitial"


// TODO cấu hình iap tại đây
const val MER_ID = "YOUR_MERCHANT_ID"
const val IAP_PREMIUM_PROD_ID = "s2days.been.together.beenlove.lovecounter.premium"
const val IAP_PREMIUM_PROD_NAME = "Premium"
const val IAP_REMOVE_ADS_PROD_ID = "s2days.been.together.beenlove.lovecounter.remove_ads"
const val IAP_REMOVE_ADS_PROD_NAME = "Remove Ads"
const val IAP_LICENSE_KEY = "YOUR_LICENSE_KEY"

/**
 * Only the two known product IDs map to names; any other string gives an empty string.
 */
fun String.getItemNameByProductId(): String {
    return when (this) {
        IAP_PREMIUM_PROD_ID -> IAP_PREMIUM_PROD_NAME
        IAP_REMOVE_ADS_PROD_ID -> IAP_REMOVE_ADS_PROD_NAME
        else -> ""
    }
}
