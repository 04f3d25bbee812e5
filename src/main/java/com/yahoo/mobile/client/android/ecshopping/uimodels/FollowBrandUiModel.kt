/*
 * Builds one row of a follow-brand list from either a flagship brand store or a collection store.
 * Each factory method fills only the id that fits its source. The flagship and store ids drive
 * both the row id used for diffing and the isFlagship and isStore checks.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.CollectionStore
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECBrandStore
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import java.util.Objects

class FollowBrandUiModel(
    @JvmField val flagshipCategoryId: String? = null,
    @JvmField val flagshipModuleId: String? = null,
    @JvmField val storeId: String? = null,
    @JvmField val imageUrl: String? = null,
    @JvmField val name: String? = null,
    @JvmField val subTitle: String? = null,
    @JvmField val enabled: Boolean = false
) : DiffAbleUiModel {

    val isFlagship: Boolean
        get() = !flagshipCategoryId.isNullOrEmpty()

    val isStore: Boolean
        get() = !storeId.isNullOrEmpty()

    /**
     * Hashes the two ids together, so the row's id changes with whichever id is set. When both are
     * null, Objects.hash gives 961 (31 * 31), so every such row shares one id.
     */
    override val id: String = Objects.hash(flagshipCategoryId, storeId).toString()

    override val viewType: Int = R.layout.shp_listitem_follow_brand

    override fun getChangePayload(model: DiffAbleUiModel) = ChangePayloadCalculator.calculate(this, model)

    companion object {

        @JvmStatic
        fun fromBrandStore(brandStore: ECBrandStore) =
            FollowBrandUiModel(flagshipCategoryId = brandStore.categoryId.toString(),
                flagshipModuleId = brandStore.moduleId,
                imageUrl = brandStore.iconUrl,
                name = ShpStringUtils.fromHtml(brandStore.title ?: "").toString(),
                subTitle = brandStore.description,
                enabled = brandStore.enabled)

        @JvmStatic
        fun fromCollectionStore(collectionStore: CollectionStore) =
            FollowBrandUiModel(storeId = collectionStore.id,
                imageUrl = collectionStore.store?.defaultIconUrl,
                name = ShpStringUtils.fromHtml(collectionStore.store?.title ?: "").toString(),
                enabled = collectionStore.isOpen && !collectionStore.store?.title.isNullOrEmpty()
            )
    }
}
