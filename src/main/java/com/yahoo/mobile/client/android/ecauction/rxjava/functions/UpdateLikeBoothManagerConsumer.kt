/*
 * Applies the outcome of a favorite-seller request to the local FavoriteSellersManager list.
 * accept() reads the result, seller id and like flag from the map under the companion keys. On
 * success it adds or removes the seller and shows a toast only for adds. On failure it shows the
 * common error and applies the opposite change. A finish event is posted for every like attempt,
 * whatever the result.
 */
package com.yahoo.mobile.client.android.ecauction.rxjava.functions

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.util.HashMap

/**
 * Update the local favorite sellers data.
 */
class UpdateLikeBoothManagerConsumer(@StringRes private val toastMessage: Int = R.string.auc_product_item_favorite_successful) {
    companion object {
        const val RESULT = "result"
        const val SELLER_ID = "seller_id"
        const val IS_LIKE = "is_like"
    }

    fun accept(data: Map<String, Any?>) {
        // The casts throw if a key is missing or holds another type, so callers must supply all
        // three entries.
        val result = data[RESULT] as Boolean
        val sellerId = data[SELLER_ID] as String
        val isLike = data[IS_LIKE] as Boolean
        if (result) {
            if (isLike) {
                FavoriteSellersManager.addItem(sellerId)
                string(toastMessage).showToast()
            } else {
                FavoriteSellersManager.removeItem(sellerId)
            }
        } else {
            ErrorHandleUtils.errorHandlingWithCommonError()
            // Rollback
            if (isLike) {
                FavoriteSellersManager.removeItem(sellerId)
            } else {
                FavoriteSellersManager.addItem(sellerId)
            }
        }

        // This sits outside the result check, so failed likes also post the event.
        if (isLike) {
            AucEventManager.post(AucEvent.FinishAddFavoriteSeller)
        }
    }
}
