/*
 * Stores an InitPhoenixBlock in ColdStartTracker's extra custom params under "blockInitPhoenix".
 * The block is not run here.
 */
package com.yahoo.mobile.client.android.ecauction

import android.app.Application

import com.yahoo.mobile.client.android.ecauction.util.ColdStartTracker

private suspend fun ECAuctionApplication.initPhoenixAsync(application: Application) {
    ColdStartTracker.setExtraCustomParams("blockInitPhoenix", InitPhoenixBlock(this, application))
}
