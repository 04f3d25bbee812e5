/*
 * Opens the rating list for targetEcid through a deep link that requires login and 2LC. The
 * fragment is created when the runnable is constructed. It is pushed before the animation with the
 * given push mode applied, and nothing is pushed afterwards. No data is fetched first.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.fragments.AucRatingMainFragment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.applyPushMode

class AucRatingListDeepLinkRunnable(
	activity: FragmentActivity,
	targetTab: String,
	targetEcid: String,
	isSplashEnd: Boolean,
	isRedirectFromApp: Boolean
) : AucDeepLinkRunnable(activity, isSplashEnd, targetTab, isRedirectFromApp) {

	override fun isRequiredLogin(): Boolean = true
	override fun isRequired2LC(): Boolean = true

	private var ratingMainFragment: AucRatingMainFragment? = AucRatingMainFragment.newInstance(targetEcid)

	override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
		val fragment = ratingMainFragment ?: return
		// The push mode is applied before executeDeepLinkChildFragment, so the fragment carries it
		// when it is pushed.
		fragment.applyPushMode(pushMode)

		executeDeepLinkChildFragment(fragment)
	}

	override fun cleanVariable() {
		// After this, pushFragmentsBeforeAnimation returns early and pushes nothing.
		ratingMainFragment = null
	}

	override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
		// no pre-required data
	}

	override fun pushFragmentAfterAnimation() {
		// nothing to push after the animation
	}
}
