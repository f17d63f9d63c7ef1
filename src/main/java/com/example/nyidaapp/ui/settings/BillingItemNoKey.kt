package com.example.nyidaapp.ui.settings

import com.example.nyidaapp.data.model.PaymentRecord

/** Key provider for billing list items that assigns no explicit key. */
object BillingItemNoKey : (Any?) -> PaymentRecord? {
    /**
     * Returns null for every item, so no list item gets an explicit key.
     */
    override fun invoke(item: Any?): Nothing? = null
}
