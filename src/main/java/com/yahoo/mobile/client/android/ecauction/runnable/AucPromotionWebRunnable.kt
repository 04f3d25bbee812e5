/*
 * Resolves a deep link whose destination is only known after fetching promotion content by
 * moduleId and dataKey. getPreRequiredDataInBackground launches a coroutine on the activity's
 * lifecycleScope that waits for the STARTED state, loads the content and turns its link into a
 * fragment. That fragment is stored in targetFragment, and pushFragmentsBeforeAnimation later
 * pushes it. The outcome is reported through the listener, and cleanVariable clears the jobs
 * tracked in compositeJob.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.fragments.AucPromotionWebPageFragment
import com.yahoo.mobile.client.android.ecauction.models.ECCmsWebContent
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.applyPushMode
import kotlinx.coroutines.launch

class AucPromotionWebRunnable(
	activity: FragmentActivity,
	private val moduleId: String?,
	private val dataKey: String?,
	isSplashEnd: Boolean
) : AucDeepLinkRunnable(activity, isSplashEnd, isRedirectFromApp = false) {

	companion object {
		private const val TAG = "PromotionWebRunnable"
	}

	override fun isRequiredLogin(): Boolean = false
	override fun isRequired2LC(): Boolean = false
	init {
		// Set to false here because the target fragment does not exist until the fetch below
		// resolves the link.
		isDeepLinkDataReady = false
	}

	/**
	 * Written by the fetch coroutine and read by pushFragmentsBeforeAnimation. It stays null when
	 * either id is missing or the fetch fails.
	 */
	private var targetFragment: Fragment? = null
	private val compositeJob = CompositeJob()

	override fun cleanVariable() {
		compositeJob.clear()
	}

	override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
		// When either id is missing, nothing is launched and the listener is never called.
		if (moduleId == null || dataKey == null) return
		compositeJob += activity.lifecycleScope.launch {
			// wait until the activity is at least STARTED before fetching
			activity.withStarted {}
			runCatching {
				// A null result, a different content type or a null link all throw, so they end in
				// onFailure.
				val content = ApiClient.getCmsPromotionContentModel(moduleId, dataKey) as? ECCmsWebContent
				val cmsLink = content?.link ?: throw IllegalStateException("link is null".toString())
				targetFragment = if (DeepLinkUtils.isChatUrl(cmsLink)) {
					// The last path segment is used as the peer user id. A missing or empty
					// segment fails the fetch.
					val chatPeerUserId = Uri.parse(cmsLink).lastPathSegment
					if (chatPeerUserId.isNullOrEmpty()) throw RuntimeException("peerUserId is null or empty")
					AucTripleDotsUtils.createSingleTypeChannelFragment(chatPeerUserId)
				} else {
					// When no in-app fragment matches the URL, a web page fragment showing the
					// link and title is used.
					DeepLinkUtils.mappingUrlToFragment(cmsLink)
						?: AucPromotionWebPageFragment.newInstance(content.link, content.title)
				}
			}.onSuccess {
				// Success is reported only while this runnable and the activity are still alive.
				// Otherwise the listener hears nothing.
				if (!isDestroyed && !activity.isFinishing) {
					listener?.onFetchDataSuccess()
				}
			}.onFailure {
				// Any exception thrown inside runCatching, including one from ApiClient, is
				// reported here.
				listener?.onFetchDataFail()
			}
		}
	}

	override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
		// Nothing is pushed if the fetch has not produced a fragment.
		val targetFragment = targetFragment ?: return
		targetFragment.applyPushMode(pushMode)
		executeDeepLinkChildFragment(targetFragment)
	}

	override fun pushFragmentAfterAnimation() {}
}
