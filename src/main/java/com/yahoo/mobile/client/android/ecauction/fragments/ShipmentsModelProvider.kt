/*
 * Supplies a lambda that calls postDataUiModel.clone() again on each invocation, so its result may
 * be null.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel

private fun AucMainPostFragmentV2.ShipmentsModelProvider(): () -> AucPostDataUiModel? =
    { postDataUiModel.clone() }
