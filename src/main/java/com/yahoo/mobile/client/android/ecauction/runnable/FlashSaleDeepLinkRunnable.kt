/*
 * Opens the flash sale list from a deep link, with no login or 2LC requirement. The events are
 * loaded through a coroutine wrapped as an Rx Single on an IO thread. They are delivered on the
 * main thread and stored in flashSaleEvents before the listener is told the fetch succeeded.
 * pushFragmentsBeforeAnimation then reads that list, so it must run after the fetch callback, and
 * nothing is pushed after the animation. cleanVariable drops a fetch still in flight through the
 * shared CompositeDisposable.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.fragments.FlashSaleListMainFragment
import com.yahoo.mobile.client.android.ecauction.models.FlashSale
import com.yahoo.mobile.client.android.ecauction.models.repositories.FlashSaleEventsRepository
import com.yahoo.mobile.client.android.ecauction.util.extension.applyPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.rx2.rxSingle

class FlashSaleDeepLinkRunnable(
    activity: FragmentActivity,
    isSplashAnimationEnded: Boolean,
    isRedirectFromApp: Boolean
) : AbsDeepLinkRunnable(activity, isSplashAnimationEnded, isRedirectFromApp) {

    companion object {
        private const val TAG = "FlashSaleDeepLink"
    }

    override fun isRequiredLogin(): Boolean = false // no need even logged-in
    override fun isRequired2LC(): Boolean = false

    /**
     * Assigned only in the fetch callbacks. Reading it before either callback runs throws
     * UninitializedPropertyAccessException, so the fetch must finish before any push.
     */
    private lateinit var flashSaleEvents: List<FlashSale>

    private val compositeDisposable = CompositeDisposable()

    init {
        isDeepLinkDataReady = false
    }

    override fun cleanVariable() {
        // clear() disposes the pending fetch but, unlike dispose(), leaves the container usable,
        // so a later fetch can still be added.
        compositeDisposable.clear()
    }

    override fun getPreRequiredDataInBackground(onFetchDataResultListener: FetchDataResultListener?) {
        // onErrorReturn turns repository failures into an empty list, and the error branch also
        // stores an empty list. Both paths report success, so a failed fetch never blocks the deep
        // link; it simply opens nothing.
        compositeDisposable.add(
            rxSingle { FlashSaleEventsRepository().getAvailableFlashSaleEvents() }
                .onErrorReturn { emptyList() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { flashSaleEvents ->
                        this.flashSaleEvents = flashSaleEvents
                        onFetchDataResultListener?.onFetchDataSuccess()
                    },
                    { _ ->
                        this.flashSaleEvents = emptyList()
                        // do not block user to browse other pages
                        onFetchDataResultListener?.onFetchDataSuccess()
                    }
                )
        )
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // An empty list, whether there are no events or the fetch failed, pushes nothing and
        // leaves the user on the current page.
        if (flashSaleEvents.isEmpty()) {
            return
        }
        activity?.let { activity ->
            val topFragmentController = activity?.findNavigationController()?.topFragmentController ?: return@let
            val fragment = FlashSaleListMainFragment.newInstance(
                flashSaleEvents
            )
            fragment.applyPushMode(pushMode)
            // Links coming from inside the app take the redirect path. Either way the fragment
            // goes to the top fragment controller, and nothing is pushed if the activity has none.
            if (isRedirectFromApp) {
                topFragmentController.executeRedirectLinkChildFragment(fragment)
            } else {
                topFragmentController.executeDeepLinkChildFragment(fragment)
            }
        }
    }

    override fun pushFragmentAfterAnimation() {
        // no-op
    }
}
