/*
 * Callback that receives an AucOrder so the listener can refresh with it.
 */
package com.yahoo.mobile.client.android.ecauction.listener

import com.yahoo.mobile.client.android.ecauction.models.AucOrder

interface OrderRefreshListener {
    fun refresh(order: AucOrder)
}
