/*
 * Exposes a tab's payload as product collection group info via an unchecked cast.
 */
@file:JvmName("ECProductCollectionTabAdapterKt")

package com.yahoo.mobile.client.android.ecstore.ui.adapters

import com.yahoo.mobile.client.android.ecstore.models.ProductCollectionGroupInfo

val EndlessTabLayoutAdapter.IconTab.groupInfo
    get() = data as ProductCollectionGroupInfo
