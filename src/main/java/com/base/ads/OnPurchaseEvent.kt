/*
 * Event value holding the ID of the purchased product.
 */
package com.base.ads

data class OnPurchaseEvent(val procId: String)
