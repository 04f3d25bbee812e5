/*
 * Block that does nothing and returns Unit when invoked.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

internal class SearchPageStartedBlock : () -> Unit {

    override fun invoke() = Unit
}
