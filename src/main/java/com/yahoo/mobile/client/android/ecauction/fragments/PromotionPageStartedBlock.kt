/*
 * No-op block; withStarted runs it only to wait for the started state.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

internal class PromotionPageStartedBlock : () -> Unit {

    override fun invoke() = Unit
}
