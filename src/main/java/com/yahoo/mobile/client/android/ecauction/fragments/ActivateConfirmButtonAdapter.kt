/*
 * Wraps activateConfirmButton as a suspending lambda taking the activation flag.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

private fun AucMainPostFragmentV2.ActivateConfirmButtonAdapter(): suspend (Boolean) -> Unit =
    { activate -> activateConfirmButton(activate) }
