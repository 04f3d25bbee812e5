/*
 * Opens a chat dialog for peerUserId, optionally at messageId, from a deep link or an in-app
 * redirect. getPreRequiredDataInBackground builds the dialog through an Rx Single that wraps a
 * coroutine, stores it in chatMessageFragment and reports to the listener.
 * pushFragmentsBeforeAnimation then pushes it on the top fragment controller. Each subscription
 * goes into compositeDisposable so cleanVariable can stop a fetch in flight.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import android.annotation.SuppressLint

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.rx2.rxMaybe

/**
 * This class implements the responsibility of providing Deeplink Runnable for ChatMessageFragment
 */

class ChatDeepLinkRunnable(activity: FragmentActivity, private val peerUserId: String, isSplashEnd: Boolean, isRedirectFromApp: Boolean, var messageId: String?) :
        AbsDeepLinkRunnable(activity, isSplashEnd, "tab_chat", isRedirectFromApp) {


    private var chatMessageFragment: DialogFragment? = null

    private val isRequiredLogin: Boolean = true

    private val isRequired2LC: Boolean = true

    private var compositeDisposable: CompositeDisposable = CompositeDisposable()

    init {
        isDeepLinkDataReady = false
    }

    override fun isRequiredLogin(): Boolean {
        return isRequiredLogin
    }

    override fun isRequired2LC(): Boolean {
        return isRequired2LC
    }

    override fun cleanVariable() {
        // Disposing the subscription stops its callbacks, so a cleaned-up fetch neither stores a
        // fragment nor calls the listener.
        compositeDisposable.dispose()
        chatMessageFragment = null
    }

    @SuppressLint("CheckResult")
    override fun getPreRequiredDataInBackground(listener: FetchDataResultListener?) {
        // rxMaybe completes empty when the builder returns null. toSingle turns that empty case
        // into a NoSuchElementException, so a null fragment goes to the error branch and
        // onFetchDataFail.
        rxMaybe { AucTripleDotsUtils.createSingleTypeChannelFragment(peerUserId, messageId = messageId) }.toSingle()
                .doOnSubscribe { disposable -> compositeDisposable.add(disposable) }
                .subscribe(
                        { dialogFragment ->
                            chatMessageFragment = dialogFragment
                            // Reached only with a non-null fragment, so the later push always has
                            // a dialog to show.
                            listener?.onFetchDataSuccess()
                        },
                        { _ ->
                            listener?.onFetchDataFail()
                        }
                )
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        chatMessageFragment?.let { fragment ->
            activity?.findNavigationController()?.topFragmentController?.apply {
                // In-app redirects and external deep links use different executors. pushMode is
                // not used.
                if (isRedirectFromApp) executeRedirectLinkChildFragment(childFragment = fragment)
                else executeDeepLinkChildFragment(childFragment = fragment)
            }
        }
    }

    override fun pushFragmentAfterAnimation() {
        // empty
    }
}
