/*
 * Handles a deep link into the my-account tab that opens a MyAuctionBoothFragment; it requires
 * login, and isRequired2LC returns false. The runnable starts with its data marked not ready. It
 * fetches an ecid from ApiClient.ecidObservable, stores it and reports success or failure to the
 * listener. pushFragmentsBeforeAnimation then builds the booth fragment from the stored ecid.
 * cleanVariable cancels the subscription and clears the ecid, so a push after cleaning does
 * nothing.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.fragments.MyAuctionBoothFragment
import com.yahoo.mobile.client.android.ecauction.util.extension.applyPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class NewFansDeepLinkRunnable(activity: FragmentActivity,
                              isSplashAnimationEnded: Boolean,
                              isRedirectFromApp: Boolean): AbsDeepLinkRunnable(activity, isSplashAnimationEnded, "tab_myaccount", isRedirectFromApp) {

    companion object {
        private const val TAG = "NewFansDeepLinkRunnable"
    }

    private var ecid: String? = null
    /**
     * This holds the running ecid fetch so that cleanVariable can cancel it.
     */
    private var disposable: Disposable? = null

    init {
        isDeepLinkDataReady = false
    }

    override fun cleanVariable() {
        disposable?.dispose()
        disposable = null
        ecid = null
    }

    override fun getPreRequiredDataInBackground(listener: FetchDataResultListener?) {
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // ecid is written and the listener is called on the main thread.
        disposable = ApiClient.ecidObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    ecid = it

                    listener?.onFetchDataSuccess()
                }, {
                    listener?.onFetchDataFail()
                })
    }

    override fun isRequired2LC(): Boolean {
        return false
    }

    override fun isRequiredLogin(): Boolean {
        return true
    }

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // A null or empty ecid pushes nothing. This happens when the fetch failed or has not
        // delivered yet, or after cleanVariable.
        if (ecid.isNullOrEmpty()) {
            return
        }

        val fragmentController = activity?.findNavigationController()?.topFragmentController
        if (fragmentController == null) {
            return
        }

        val fragment = MyAuctionBoothFragment.newInstance(ecid)
        fragment.applyPushMode(mode)

        // Both branches push the same fragment with the same push mode. Only the controller method
        // differs, chosen by whether the link came from inside the app.
        if (isRedirectFromApp) {
            fragmentController.executeRedirectLinkChildFragment(fragment)
        } else {
            fragmentController.executeDeepLinkChildFragment(fragment)
        }
    }

    override fun pushFragmentAfterAnimation() {
    }
}
