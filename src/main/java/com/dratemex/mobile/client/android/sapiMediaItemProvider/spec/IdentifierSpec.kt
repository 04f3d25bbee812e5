package com.dratemex.mobile.client.android.sapiMediaItemProvider.spec

import android.os.Parcelable
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

/**
 * Names the item a spec asks for (by id, channel id or channel name) and builds the item from
 * the rest of the spec.
 */
interface IdentifierSpec : Parcelable {
    fun toMediaItem(sapiMediaItemSpec: SapiMediaItemSpec): SapiMediaItem
}
