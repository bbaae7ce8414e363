package com.base.ads

import android.content.Context
import android.widget.Toast
import com.base.R

/**
 * Keeps what was bought, per product id, in its own SharedPreferences file.
 */
class IapHelperImpl(private val context: Context) : IapHelper {

    private val pref = context.getSharedPreferences("base.iap.purchased", Context.MODE_PRIVATE)

    override fun isItemPurchased(productId: String) = pref.getBoolean(productId, false)

    override fun onProductPurchased(productId: String) {
        pref.edit().putBoolean(productId, true).apply()
    }

    override fun showPurchaseSuccessMessage() {
        Toast.makeText(context, R.string.iap_purchase_success, Toast.LENGTH_SHORT).show()
    }

    override fun showPurchaseErrorMessage() {
        Toast.makeText(context, R.string.iap_purchase_error, Toast.LENGTH_SHORT).show()
    }
}
