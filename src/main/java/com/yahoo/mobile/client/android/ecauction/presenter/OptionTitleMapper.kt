/*
 * Maps a product option to its title, which may be null.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECProductOption

private object OptionTitleMapper : Function1<ECProductOption, String?> {
    override fun invoke(option: ECProductOption): String? {
        return option.title
    }
}
