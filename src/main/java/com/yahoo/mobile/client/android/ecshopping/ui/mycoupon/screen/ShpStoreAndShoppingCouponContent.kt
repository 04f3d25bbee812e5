/*
 * Renders one of two coupon lists, shopping or store, for a trigger id, and connects each list to
 * its own filter state, expanded-detail ids and caller callbacks. The caller builds one instance
 * with both sets of inputs, and each composition calls invoke with the trigger id. The filter
 * MutableIntState and the expanded-id SnapshotStateList are passed to the child list and are also
 * changed by the wrapped callbacks, so the child and the caller read the same state. A trigger id
 * that maps to neither type renders nothing.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.yahoo.mobile.client.android.ecshopping.composable.RedeemStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCoupon
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables.ShpShoppingCouponList
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables.ShpStoreCouponList
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponType

/**
 * Holds two sets of inputs, shopping and store, that are never mixed, while couponFilterOptions is
 * shared by both lists; each filter option stores a ShpCouponMode value as an Int, which invoke
 * compares against ShpCouponMode.UNUSED.value.
 */
internal class ShpStoreAndShoppingCouponContent(
    private val shoppingCouponsFilterOption: MutableIntState,
    private val couponFilterOptions: List<String>,
    private val redeemCouponUserInputText: String,
    private val redeemStatus: RedeemStatus,
    private val shoppingCoupons: List<ShpCoupon>,
    private val totalUnusedShoppingCouponCounts: Int,
    private val isShoppingCouponFinishLoading: Boolean,
    private val isShowShoppingCouponEmptyView: Boolean,
    private val isContainSupplierCoupon: Boolean,
    private val expandedShoppingCouponDetailsIds: SnapshotStateList<String>,
    private val onShoppingCouponLoadMoreRequest: (ShpCouponMode) -> Unit,
    private val onShoppingCouponRefreshRequest: (ShpCouponMode) -> Unit,
    private val onSelectFilterType: (ShpCouponType, ShpCouponMode) -> Unit,
    private val onClickRedeemHeaderActionButton: () -> Unit,
    private val onRedeemTextChanged: (String) -> Unit,
    private val onClickShoppingCoupon: (ShpCoupon) -> Unit,
    private val onClickOpenAcquireCouponPage: () -> Unit,
    private val storeCouponsFilterOption: MutableIntState,
    private val storeCoupons: List<ShpStoreCoupon>,
    private val isStoreCouponFinishLoading: Boolean,
    private val isShowStoreCouponEmptyView: Boolean,
    private val expandedStoreCouponDetailsIds: SnapshotStateList<String>,
    private val onStoreCouponLoadMoreRequest: (ShpCouponMode) -> Unit,
    private val onStoreCouponRefreshRequest: (ShpCouponMode) -> Unit,
    private val onClickUrlSpan: (String) -> Unit,
    private val onClickStoreCoupon: (ShpStoreCoupon) -> Unit,
) {

    @Composable
    operator fun invoke(triggerId: Int) {
        // couponType also keys the remembered filter callbacks below, so a changed trigger id
        // produces new lambdas rather than reusing the other branch's ones.
        val couponType = ShpCouponType.lookUpCouponType(triggerId)
        // Any coupon type besides SHOPPING and STORE falls to the empty else branch and emits no
        // UI.
        when (couponType) {
            ShpCouponType.SHOPPING -> {
                // showCounterText is recomputed on each composition from the shared int state:
                // after the user picks UNUSED, the filter callback writes UNUSED.value into
                // shoppingCouponsFilterOption, the comparison becomes true, and the counter
                // appears on the next recomposition.
                ShpShoppingCouponList(
                    showCounterText = shoppingCouponsFilterOption.intValue == ShpCouponMode.UNUSED.value,
                    couponFilterOptions = couponFilterOptions,
                    selectedFilterIndex = shoppingCouponsFilterOption,
                    redeemCouponUserInputText = redeemCouponUserInputText,
                    redeemStatus = redeemStatus,
                    coupons = shoppingCoupons,
                    totalUnusedCouponCounts = totalUnusedShoppingCouponCounts,
                    isShoppingCouponFinishLoading = isShoppingCouponFinishLoading,
                    isShowEmptyView = isShowShoppingCouponEmptyView,
                    isContainSupplierCoupon = isContainSupplierCoupon,
                    expandDetailsIds = expandedShoppingCouponDetailsIds,
                    onCouponLoadMoreRequest =
                        remember(onShoppingCouponLoadMoreRequest) {
                            { mode: ShpCouponMode -> onShoppingCouponLoadMoreRequest(mode) }
                        },
                    onCouponRefreshRequest =
                        remember(onShoppingCouponRefreshRequest) {
                            { mode: ShpCouponMode ->
                                // Collapse all expanded coupon details before reloading
                                expandedShoppingCouponDetailsIds.clear()
                                // The ids are cleared before the caller is asked to reload, so ids
                                // for coupons that may be absent after refresh are not left marked
                                // as expanded in the new list.
                                onShoppingCouponRefreshRequest(mode)
                            }
                        },
                    onSelectFilterType = remember(onSelectFilterType, couponType) {
                        { mode: ShpCouponMode ->
                            shoppingCouponsFilterOption.intValue = mode.value
                            // The shared filter state is written before the caller is notified, so
                            // the selected filter index shown by the list changes whatever the
                            // caller does; the type passed is fixed to SHOPPING because this
                            // lambda is built only in this branch.
                            onSelectFilterType(ShpCouponType.SHOPPING, mode)
                        }
                    },
                    onClickRedeemHeaderActionButton = onClickRedeemHeaderActionButton,
                    onRedeemTextChanged = onRedeemTextChanged,
                    onCouponDetailVisibilityChanged = remember {
                        { id: String, isExpanded: Boolean ->
                            if (isExpanded) {
                                // The list does not reject duplicates, so expanding an id that is
                                // already present adds it again, and the matching remove below
                                // drops only one occurrence.
                                expandedShoppingCouponDetailsIds.add(id)
                            } else {
                                expandedShoppingCouponDetailsIds.remove(id)
                            }
                        }
                    },
                    onClickShoppingCoupon = onClickShoppingCoupon,
                    onClickOpenAcquireCouponPage = onClickOpenAcquireCouponPage,
                )
            }
            // Mirrors the shopping branch with the store inputs, but has no redeem or supplier
            // inputs and adds onClickUrlSpan.
            ShpCouponType.STORE -> {
                ShpStoreCouponList(
                    showCounterText = storeCouponsFilterOption.intValue == ShpCouponMode.UNUSED.value,
                    couponFilterOptions = couponFilterOptions,
                    selectedFilterIndex = storeCouponsFilterOption,
                    storeCoupons = storeCoupons,
                    isStoreCouponFinishLoading = isStoreCouponFinishLoading,
                    isShowEmptyView = isShowStoreCouponEmptyView,
                    expandDetailsIds = expandedStoreCouponDetailsIds,
                    onCouponLoadMoreRequest =
                        remember(onStoreCouponLoadMoreRequest) {
                            { mode: ShpCouponMode -> onStoreCouponLoadMoreRequest(mode) }
                        },
                    onCouponRefreshRequest =
                        remember(onStoreCouponRefreshRequest) {
                            { mode: ShpCouponMode ->
                                // Collapse all expanded coupon details before reloading
                                expandedStoreCouponDetailsIds.clear()
                                // As in the shopping branch, expanded store details are collapsed
                                // first so the reloaded list starts fully collapsed.
                                onStoreCouponRefreshRequest(mode)
                            }
                        },
                    onSelectFilterType = remember(onSelectFilterType, couponType) {
                        { mode: ShpCouponMode ->
                            storeCouponsFilterOption.intValue = mode.value
                            // The store filter state is updated first and the type is fixed to
                            // STORE, which keeps the store filter apart from
                            // shoppingCouponsFilterOption.
                            onSelectFilterType(ShpCouponType.STORE, mode)
                        }
                    },
                    onClickUrlSpan = onClickUrlSpan,
                    onCouponDetailVisibilityChanged = remember {
                        { id: String, isExpanded: Boolean ->
                            if (isExpanded) {
                                // This remember has no keys, so the lambda keeps writing to the
                                // expandedStoreCouponDetailsIds captured at first composition.
                                expandedStoreCouponDetailsIds.add(id)
                            } else {
                                // remove is a no-op when the id is absent, so collapsing a detail
                                // that was never recorded leaves the list unchanged.
                                expandedStoreCouponDetailsIds.remove(id)
                            }
                        }
                    },
                    onClickStoreCoupon = onClickStoreCoupon,
                )
            }
            else -> {}
        }
    }
}
