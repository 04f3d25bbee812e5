/*
 * Wraps the view-based ShpCouponView for Compose through AndroidView, with one overload each for
 * ShpCoupon, ShpStoreCoupon and ShpAcquireCoupon. Every overload calls the same private bind
 * function in two places: in factory on the new view, and in update on the existing view, so the
 * view follows the current parameters. A bind function sets the view's style and status and
 * attaches listeners that pass the bound coupon to the optional lambdas. For the two coupon kinds,
 * couponMode chooses between an interactive layout and a read-only layout. The acquire kind takes
 * its style from the coupon's flags and does not reset an acquire status that is still running.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCoupon
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCouponView
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.utils.buildCouponDetails

/**
 * Binds a ShpCoupon. The click and detail-visibility lambdas receive this coupon.
 */
@Composable
fun ShpCouponView(
    coupon: ShpCoupon,
    couponMode: ShpCouponMode,
    modifier: Modifier = Modifier,
    isDetailContentVisible: Boolean = false,
    onCouponDetailsVisibilityChanged: ((ShpCoupon, Boolean) -> Unit)? = null,
    onCouponClicked: ((ShpCoupon) -> Unit)? = null,
) {
    AndroidView(
        factory = { context ->
            ShpCouponView(context).apply {
                bindCouponInfo(
                    couponView = this,
                    couponMode = couponMode,
                    coupon = coupon,
                    isDetailContentVisible = isDetailContentVisible,
                    onCouponDetailsVisibilityChanged = onCouponDetailsVisibilityChanged,
                    onCouponClicked = onCouponClicked
                )
            }
        },
        modifier = modifier,
        update = { couponView ->
            bindCouponInfo(
                couponView = couponView,
                couponMode = couponMode,
                coupon = coupon,
                isDetailContentVisible = isDetailContentVisible,
                onCouponDetailsVisibilityChanged = onCouponDetailsVisibilityChanged,
                onCouponClicked = onCouponClicked
            )
        }
    )
}

/**
 * Binds a ShpStoreCoupon. onUrlSpanClicked only matters in UNUSED mode, where it is passed into
 * the built detail text.
 */
@Composable
fun ShpCouponView(
    storeCoupon: ShpStoreCoupon,
    couponMode: ShpCouponMode,
    modifier: Modifier = Modifier,
    onUrlSpanClicked: ((String) -> Unit)? = null,
    isDetailContentVisible: Boolean = false,
    onCouponDetailsVisibilityChanged: ((ShpStoreCoupon, Boolean) -> Unit)? = null,
    onCouponClicked: ((ShpStoreCoupon) -> Unit)? = null,
) {
    AndroidView(
        factory = { context ->
            ShpCouponView(context).apply {
                bindCouponInfo(
                    couponView = this,
                    couponMode = couponMode,
                    storeCoupon = storeCoupon,
                    isDetailContentVisible = isDetailContentVisible,
                    onUrlSpanClicked = onUrlSpanClicked,
                    onCouponDetailsVisibilityChanged = onCouponDetailsVisibilityChanged,
                    onCouponClicked = onCouponClicked
                )
            }
        },
        modifier = modifier,
        update = { couponView ->
            bindCouponInfo(
                couponView = couponView,
                couponMode = couponMode,
                storeCoupon = storeCoupon,
                isDetailContentVisible = isDetailContentVisible,
                onUrlSpanClicked = onUrlSpanClicked,
                onCouponDetailsVisibilityChanged = onCouponDetailsVisibilityChanged,
                onCouponClicked = onCouponClicked
            )
        }
    )
}

/**
 * Binds a ShpAcquireCoupon. A click goes to the acquirable or the acquired callback depending on
 * the view's status when it is clicked.
 */
@Composable
fun ShpCouponView(
    acquireCoupon: ShpAcquireCoupon,
    modifier: Modifier = Modifier,
    onClickAcquirableCoupon: ((ShpAcquireCoupon) -> Unit)? = null,
    onClickAcquiredCoupon: ((ShpAcquireCoupon) -> Unit)? = null,
    onAcquireCouponAnimationEnd: ((ShpAcquireCoupon) -> Unit)? = null,
) {
    AndroidView(
        factory = { context ->
            ShpCouponView(context).apply {
                bindAcquireCouponInfo(
                    couponView = this,
                    acquireCoupon = acquireCoupon,
                    onClickAcquirableCoupon = onClickAcquirableCoupon,
                    onClickAcquiredCoupon = onClickAcquiredCoupon,
                    onAcquireCouponAnimationEnd = onAcquireCouponAnimationEnd
                )
            }
        },
        modifier = modifier,
        update = { couponView ->
            bindAcquireCouponInfo(
                couponView = couponView,
                acquireCoupon = acquireCoupon,
                onClickAcquirableCoupon = onClickAcquirableCoupon,
                onClickAcquiredCoupon = onClickAcquiredCoupon,
                onAcquireCouponAnimationEnd = onAcquireCouponAnimationEnd
            )
        }
    )
}

/**
 * The callbacks default to null, and a null callback is simply not invoked.
 */
private fun bindAcquireCouponInfo(
    couponView: ShpCouponView,
    acquireCoupon: ShpAcquireCoupon,
    onClickAcquirableCoupon: ((ShpAcquireCoupon) -> Unit)? = null,
    onClickAcquiredCoupon: ((ShpAcquireCoupon) -> Unit)? = null,
    onAcquireCouponAnimationEnd: ((ShpAcquireCoupon) -> Unit)? = null,
) {
    // The animation-end listener is assigned only when a callback is given. If none is given, any
    // listener set by an earlier bind on the same view stays attached.
    onAcquireCouponAnimationEnd?.let { couponAnimationEnd ->
        couponView.onAcquireCouponAnimationEndListener = object :
            ShpCouponView.OnAcquireCouponAnimationEndListener {
            override fun onAnimationEnd() {
                couponAnimationEnd.invoke(acquireCoupon)
            }
        }
    }

    val acquireCouponItem = acquireCoupon.acquireCouponItem
    val couponViewState = acquireCoupon.couponViewState

    val textStyle = ShpCouponView.Style.TEXT
    val imageStyle = ShpCouponView.Style.IMAGE

    // TEXT is a provisional style here. It is replaced below after setCoupon.
    couponView.style = textStyle
    couponView.acquiredStyle = imageStyle
    couponView.onCouponClickListener = object : ShpCouponView.OnCouponClickListener {
        override fun onClick(status: ShpCouponView.Status) {
            // Only ACQUIRABLE reaches the acquirable callback. Every other status, including
            // ACQUIRING and USED, reaches the acquired callback.
            if (status === ShpCouponView.Status.ACQUIRABLE) {
                onClickAcquirableCoupon?.invoke(acquireCoupon)
            } else {
                onClickAcquiredCoupon?.invoke(acquireCoupon)
            }
        }
    }

    couponView.setCoupon(acquireCouponItem)
    // IMAGE is chosen for a used coupon, or for one whose acquisition has started, is not stopped,
    // ended or out of stock, is not new-user, and is not acquirable. For example, with isUsed
    // false, isAcquireStart true and the other flags false, isAcquirable() false gives IMAGE,
    // while isAcquirable() true gives TEXT.
    couponView.style = if (acquireCouponItem.isUsed
        || (!acquireCouponItem.isOutOfStock
                && !acquireCouponItem.isAcquireStop
                && !acquireCouponItem.isAcquireEnd
                && acquireCouponItem.isAcquireStart
                && !acquireCouponItem.isNewUser()
                && !acquireCouponItem.isAcquirable())
    ) {
        imageStyle
    } else {
        textStyle
    }

    // Leave a running acquire state untouched when the state is unchanged
    if (couponView.status === couponViewState
        && (couponViewState === ShpCouponView.Status.ACQUIRED_WITH_ANIMATION
                || couponViewState === ShpCouponView.Status.ACQUIRING)
    ) {
        // Returning here skips the status assignment, so the view keeps the state it is already
        // in.
        return
    }
    // Reached in every other case, including an unchanged status other than ACQUIRING or
    // ACQUIRED_WITH_ANIMATION. For example, view ACQUIRABLE with state ACQUIRING sets ACQUIRING.
    couponView.status = couponViewState
}


/**
 * The coupon's status string is matched exactly against these two values.
 */
private const val ITEM_VIEW_TYPE_REDEEMED = "Used"
private const val ITEM_VIEW_TYPE_OUTDATED = "Deactivate"

/**
 * The ShpCoupon binder. It configures the view from couponMode first and then hands the coupon to
 * setCoupon.
 */
private fun bindCouponInfo(
    couponView: ShpCouponView,
    couponMode: ShpCouponMode,
    coupon: ShpCoupon,
    isDetailContentVisible: Boolean,
    onCouponDetailsVisibilityChanged: ((ShpCoupon, Boolean) -> Unit)? = null,
    onCouponClicked: ((ShpCoupon) -> Unit)? = null
) {
    // A mode other than UNUSED or USED changes no style, status or listener. Whatever an earlier
    // bind set stays, and only the coupon data is refreshed.
    when (couponMode) {
        ShpCouponMode.UNUSED -> {
            couponView.style = ShpCouponView.Style.TEXT_DETAIL
            couponView.status = ShpCouponView.Status.ACQUIRED
            couponView.isDetailContentVisible = isDetailContentVisible
            // The view reports its status with each visibility change, but only the visibility
            // flag and the coupon are forwarded.
            couponView.onCouponDetailVisibleChangedListener = object :
                ShpCouponView.OnCouponDetailVisibleChangedListener {
                override fun onChange(visible: Boolean, status: ShpCouponView.Status) {
                    onCouponDetailsVisibilityChanged?.invoke(coupon, visible)
                }
            }
            couponView.onCouponClickListener = object : ShpCouponView.OnCouponClickListener {
                override fun onClick(status: ShpCouponView.Status) {
                    onCouponClicked?.invoke(coupon)
                }
            }
        }
        ShpCouponMode.USED -> {
            couponView.style = ShpCouponView.Style.TEXT
            // Both the REDEEMED value and any unmatched value give USED. Only the OUTDATED value
            // gives INVALID.
            couponView.status = when (coupon.couponCodeStatus) {
                ITEM_VIEW_TYPE_OUTDATED -> ShpCouponView.Status.INVALID
                ITEM_VIEW_TYPE_REDEEMED -> ShpCouponView.Status.USED
                else -> ShpCouponView.Status.USED
            }
            // Because update rebinds the same view, clearing the detail state and listeners here
            // removes what an earlier UNUSED bind attached. The USED card is then not clickable.
            couponView.isDetailContentVisible = false
            couponView.onCouponDetailVisibleChangedListener = null
            couponView.onCouponClickListener = null
        }
        else -> {}
    }

    // Runs for every mode, after style and status are set.
    couponView.setCoupon(coupon)
}

/**
 * Same flow as the ShpCoupon binder, except that UNUSED mode also builds the detail text and USED
 * mode reads the status from stage.
 */
private fun bindCouponInfo(
    couponView: ShpCouponView,
    couponMode: ShpCouponMode,
    storeCoupon: ShpStoreCoupon,
    isDetailContentVisible: Boolean,
    onUrlSpanClicked: ((String) -> Unit)? = null,
    onCouponDetailsVisibilityChanged: ((ShpStoreCoupon, Boolean) -> Unit)? = null,
    onCouponClicked: ((ShpStoreCoupon) -> Unit)? = null
) {
    when (couponMode) {
        ShpCouponMode.UNUSED -> {
            couponView.style = ShpCouponView.Style.TEXT_DETAIL
            couponView.status = ShpCouponView.Status.ACQUIRED
            // Built from the view's own context. onUrlSpanClicked is handed over to receive clicks
            // on URL spans.
            couponView.detailContentText =
                storeCoupon.buildCouponDetails(
                    couponView.context,
                    onUrlSpanClicked
                )
            couponView.isDetailContentVisible = isDetailContentVisible
            couponView.onCouponDetailVisibleChangedListener = object :
                ShpCouponView.OnCouponDetailVisibleChangedListener {
                override fun onChange(visible: Boolean, status: ShpCouponView.Status) {
                    onCouponDetailsVisibilityChanged?.invoke(storeCoupon, visible)
                }
            }
            couponView.onCouponClickListener = object : ShpCouponView.OnCouponClickListener {
                override fun onClick(status: ShpCouponView.Status) {
                    onCouponClicked?.invoke(storeCoupon)
                }
            }
        }
        ShpCouponMode.USED -> {
            couponView.style = ShpCouponView.Style.TEXT
            // Uses the same mapping as the ShpCoupon binder. Only the OUTDATED stage gives
            // INVALID.
            couponView.status = when (storeCoupon.stage) {
                ITEM_VIEW_TYPE_OUTDATED -> ShpCouponView.Status.INVALID
                ITEM_VIEW_TYPE_REDEEMED -> ShpCouponView.Status.USED
                else -> ShpCouponView.Status.USED
            }
            // Detail visibility and both listeners are reset, so a view rebound from UNUSED to
            // USED keeps no handlers.
            couponView.isDetailContentVisible = false
            couponView.onCouponDetailVisibleChangedListener = null
            couponView.onCouponClickListener = null
        }
        else -> {}
    }

    // Runs for every mode, after the view is configured.
    couponView.setCoupon(storeCoupon)
}
