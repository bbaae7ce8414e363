/*
 * Wraps an anjlab BillingProcessor for one-time in-app purchases, and creates and initializes it
 * as soon as the helper is constructed. Purchase, restore and error callbacks from the library are
 * re-posted to the handler from getHanUi. There, an accepted purchase is recorded in IapHelper,
 * reported to the CallBack and logged to analytics. The host must pass activity results through
 * handleActivityResult and call onDestroy when it is finished with the helper.
 */
package com.renlarel.together.lovecounter.beenlove.helper

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.base.ads.IapHelper
import com.base.ads.getItemNameByProductId
import com.base.helper.getHanUi
import com.base.helper.showToast
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.analytics.logPurchaseEvent
import com.renlarel.together.lovecounter.beenlove.analytics.logStartCheckoutEvent

class BillingProcessHelper(
    private val context: Context,
    private val iapHelper: IapHelper,
    private val callback: CallBack
) : BillingProcessor.IBillingHandler {

    /**
     * Nullable, so each use can bail out with ?: return; it is set only in initBillingProcessor
     * and never cleared.
     */
    private var billingProcessor: BillingProcessor? = null

    init {
        initBillingProcessor()
    }

    private fun initBillingProcessor() {
        billingProcessor = BillingProcessor.newBillingProcessor(
            context, "YOUR_LICENSE_KEY",
            "YOUR_MERCHANT_ID", this
        )
        // Initialization completes later, which is why purchase and restorePurchase check
        // isInitialized before acting.
        billingProcessor?.initialize()
    }

    private fun releaseBillingProcessor() {
        billingProcessor?.release()
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        // The checks and all callbacks below run on the handler from getHanUi, in the order they
        // were posted.
        getHanUi().post {
            val billingProcessor = billingProcessor ?: return@post

            // Only the two known product ids are accepted; any other id is dropped without
            // notifying the callback.
            if (productId != "s2days.been.together.beenlove.lovecounter.remove_ads" && productId != "s2days.been.together.beenlove.lovecounter.premium") {
                return@post
            }

            if (details == null) {
                return@post
            }

            // The library's validation must pass, otherwise nothing is recorded, reported or
            // logged.
            if (!billingProcessor.isValidTransactionDetails(details)) {
                return@post
            }

            // IapHelper is updated first, then the callback, then analytics, so a missing listing
            // during logging cannot stop the unlock.
            iapHelper.onProductPurchased(productId)

            callback.onIapItemPurchase(productId)

            logProductPurchased(billingProcessor, productId, details)
        }
    }

    private fun logProductPurchased(
        billingProcessor: BillingProcessor,
        productId: String,
        details: TransactionDetails
    ) {
        // Skips logging when the library returns no listing for this id, since price and currency
        // come from it.
        val sku = billingProcessor.getPurchaseListingDetails(productId) ?: return
        val item = productId.getItemNameByProductId()
        val value = sku.priceValue
        val currency = sku.currency
        logPurchaseEvent(
            price = value,
            currencyCode = currency,
            name = item,
            productId = details.purchaseInfo.purchaseData.productId
        )
    }


    override fun onPurchaseHistoryRestored() {
        getHanUi().post {
            billingProcessor?.let { billingProcessor ->
                val productIdRemovedAds =
                    if (billingProcessor.isPurchased("s2days.been.together.beenlove.lovecounter.premium")) "s2days.been.together.beenlove.lovecounter.premium"
                    else if (billingProcessor.isPurchased("s2days.been.together.beenlove.lovecounter.remove_ads")) "s2days.been.together.beenlove.lovecounter.remove_ads"
                    else null

                productIdRemovedAds?.let {
                    iapHelper.onProductPurchased(it)

                    callback.onIapItemPurchase(it)

                    context.getString(R.string.restore_success).showToast()
                }
            }
        }
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        getHanUi().post {
            // 1 means the user cancelled the purchase
            if (errorCode != 1) {
                // Every other code, including unknown ones, shows the same message, and the
                // Throwable is not used.
                iapHelper.showPurchaseErrorMessage()
            }
        }
    }

    override fun onBillingInitialized() {
        /*
         * Called when BillingProcessor was initialized and it's ready to purchase
         */
    }


    fun purchase(activity: Activity, productId: String) {
        // An item that is already owned returns early, so no purchase flow starts and no checkout
        // event is logged.
        if (iapHelper.isItemPurchased(productId)) {
            return
        }
        val billingProcessor = billingProcessor ?: return
        val isInitialized = billingProcessor.isInitialized
        val issIabServiceAvailable =
            BillingProcessor.isIabServiceAvailable(activity.applicationContext)
        // If any of the three checks fails, the user sees the error message instead of the
        // purchase flow.
        if (!isInitialized || !issIabServiceAvailable || !billingProcessor.isOneTimePurchaseSupported) {
            iapHelper.showPurchaseErrorMessage()
            return
        }
        billingProcessor.purchase(activity, productId)
        /*
         * log StartCheckout events
         */
        logStartCheckOutEvent(productId)
    }

    /**
     * Runs right after the flow is launched, so it records that a checkout started, not a
     * completed sale; it is skipped when no listing is available.
     */
    private fun logStartCheckOutEvent(productId: String) {
        val sku = billingProcessor?.getPurchaseListingDetails(productId) ?: return
        val value = sku.priceValue
        val currency = sku.currency
        logStartCheckoutEvent(value, currency)
    }


    fun restorePurchase() {
        val billingProcessor = billingProcessor ?: return
        // Returns silently before initialization, so in that case the user sees no toast at all.
        if (!billingProcessor.isInitialized) {
            return
        }
        context.getString(R.string.restoring_purchase).showToast()
        billingProcessor.loadOwnedPurchasesFromGoogle()
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passes results on so the library can complete a purchase flow that it started in
        // purchase.
        billingProcessor?.handleActivityResult(requestCode, resultCode, data)
    }

    fun onDestroy() {
        // Releases the library connection; the field still refers to the released instance
        // afterwards.
        releaseBillingProcessor()
    }

    interface CallBack {
        /**
         * Invoked on the UI handler with the product id that was accepted or restored.
         */
        fun onIapItemPurchase(purchaseProductId: String)
    }
}
