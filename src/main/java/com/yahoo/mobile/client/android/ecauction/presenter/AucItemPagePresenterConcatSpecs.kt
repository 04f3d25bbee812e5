/*
 * Supplies a function that maps a product option to its title.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECProductOption

internal val concatSpecs: (ECProductOption) -> String? = { it.title }
