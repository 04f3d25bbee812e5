/*
 * Opens the rating content reply dialog for one order through a deep link that requires login and
 * 2LC. The fragment is built from orderId and viewType when the runnable is constructed. No data
 * is fetched, and the fragment is pushed only after the animation. cleanVariable drops it, so a
 * later push does nothing.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.fragments.AucRatingContentReplyDialogFragment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

class AucRatingDetailDeepLinkRunnable(
	activity: FragmentActivity,
	targetTab: String,
	orderId: String,
	viewType: ECConstants.OrderViewType,
	isSplashEnd: Boolean,
	isRedirectFromApp: Boolean
) : AucDeepLinkRunnable(activity, isSplashEnd, targetTab, isRedirectFromApp) {

	override fun isRequiredLogin(): Boolean = true
	override fun isRequired2LC(): Boolean = true

	/**
	 * Created eagerly in the constructor, so it is ready even though no background fetch happens.
	 */
	private var ratingDetailFragment: AucRatingContentReplyDialogFragment? = AucRatingContentReplyDialogFragment.newInstance(orderId, viewType)

	override fun pushFragmentAfterAnimation() {
		// After cleanVariable has run, the field is null and the push is skipped.
		val fragment = ratingDetailFragment ?: return
		executeDeepLinkChildFragment(fragment)
	}

	override fun cleanVariable() {
		ratingDetailFragment = null
	}

	override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
		// no pre-required data
	}

	override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
		// nothing to push before the animation
	}
}
