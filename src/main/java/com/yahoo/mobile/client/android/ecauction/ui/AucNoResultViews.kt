@file:JvmName("AucNoResultViews")

package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecauction.controller.find2lcController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils

/**
 * Shows (or hides) the fragment's no-result view with a title and an icon. While offline the
 * retry view is shown instead and the title is ignored.
 */
fun showNoResultView(fragment: Fragment, isShow: Boolean, title: String?, @DrawableRes icon: Int) {
    if (!ECSuperNetworkUtils.isNetworkAvailable()) {
        showRefreshBtnView(fragment, false)
    } else {
        AucNoResultViewBuilder(fragment).setTitle(title).setDrawableResId(icon).show(isShow)
    }
}

@JvmName("showNoResultViewOf")
fun Fragment.showNoResultView(isShow: Boolean, title: String?, @DrawableRes icon: Int) =
    showNoResultView(this, isShow, title, icon)

fun hideNoResultView(fragment: Fragment) {
    AucNoResultViewBuilder(fragment).show(false)
}

@JvmName("hideNoResultViewOf")
fun Fragment.hideNoResultView() = hideNoResultView(this)

/**
 * Shows the retry view; its message tells whether the network is missing. The retry button
 * refreshes the page once the network is back.
 */
fun showRefreshBtnView(fragment: Fragment, isNetworkAvailable: Boolean = ECSuperNetworkUtils.isNetworkAvailable()) {
    AucNoResultViewBuilder(fragment)
        .setDrawableResId(R.drawable.auc_vt_icon_dots)
        .setTitle(if (isNetworkAvailable) R.string.auc_error_not_cause_by_internet else R.string.auc_error_no_internet)
        .setActionButtonText(R.string.auc_internet_retry) {
            // Retrying while still offline does nothing; the view stays until the page refreshes.
            if (ECSuperNetworkUtils.isNetworkAvailable()) {
                (fragment as? ECSuperFragment)?.refreshPage()
            }
        }
        .show()
}

@JvmName("showRefreshBtnViewOf")
fun Fragment.showRefreshBtnView(isNetworkAvailable: Boolean = ECSuperNetworkUtils.isNetworkAvailable()) =
    showRefreshBtnView(this, isNetworkAvailable)

/**
 * Tells the user an auction account is needed; the button starts the registration.
 */
fun showRegisterAsAuctionMemberView(fragment: Fragment) {
    AucNoResultViewBuilder(fragment)
        .setTitle(R.string.auc_error_not_auctions)
        .setDrawableResId(R.drawable.auc_vt_icon_dots)
        .setActionButtonText(R.string.auc_btn_start) {
            AucEventManager.post(AucEvent.AuctionRegister())
        }
        .show(true)
}

@JvmName("showRegisterAsAuctionMemberViewOf")
fun Fragment.showRegisterAsAuctionMemberView() = showRegisterAsAuctionMemberView(this)

/**
 * Tells the user the billing status blocks the action; the button opens the billing page.
 */
fun showErrorBillingStatusView(fragment: Fragment) {
    AucNoResultViewBuilder(fragment)
        .setTitle(R.string.auc_error_billing_status)
        .setDrawableResId(R.drawable.auc_vt_icon_dots)
        .setActionButtonText(R.string.auc_btn_go_to_pay) {
            val uriBilling = "https://tw.billing.bid.yahoo.com/tw/show/billing"
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uriBilling)))
        }
        .show(true)
}

@JvmName("showErrorBillingStatusViewOf")
fun Fragment.showErrorBillingStatusView() = showErrorBillingStatusView(this)

/**
 * Tells the user a second login challenge is needed; the button opens it.
 */
fun showError2LCView(fragment: Fragment) {
    AucNoResultViewBuilder(fragment)
        .setTitle(R.string.auc_error_2lc)
        .setDrawableResId(R.drawable.auc_vt_icon_dots)
        .setActionButtonText(R.string.auc_btn_2lc) {
            // flow should be protected if fragment is invalid or not add to activity yet
            if (!fragment.isValid()) {
                return@setActionButtonText
            }
            val bundle = Bundle().apply {
                putString(AucFragment.ARG_2LC_COME_FROM, AucFragment.VAL_2LC_COME_FROM_COMMON_FRAGMENT)
            }
            fragment.activity?.find2lcController()?.push2LCFragment(bundle)
        }
        .show(true)
}

@JvmName("showError2LCViewOf")
fun Fragment.showError2LCView() = showError2LCView(this)
