/*
 * Contract for checking and recording purchases and showing their result messages.
 */
package com.base.ads

interface IapHelper {

    fun isItemPurchased(productId: String): Boolean

    fun onProductPurchased(productId: String)

    fun showPurchaseSuccessMessage()

    fun showPurchaseErrorMessage()
}
