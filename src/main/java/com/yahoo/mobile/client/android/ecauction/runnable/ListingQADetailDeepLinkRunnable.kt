/*
 * Opens the listing Q&A list for a buyer or seller, then the dialog for one question. Buyer pages
 * fetch nothing, while seller pages first run a permission check and store any handled code in
 * errorCode. Before the animation, the list fragment is built with that code and pushed on the
 * current tab, and the question dialog is prepared only when no code was found. After the
 * animation, the dialog is pushed as a child of the list. The calls must keep this order, since
 * each step reads state the previous one set.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.fragments.ECListingQAFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECListingQAItemDialogFragment
import com.yahoo.mobile.client.android.ecauction.util.extension.applyPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.jvm.JvmOverloads

class ListingQADetailDeepLinkRunnable @JvmOverloads constructor(
    activity: FragmentActivity?,
    private val listingId: String?,
    private val questionId: String?,
    private val type: ECListingQAItemDialogFragment.QAPageType,
    isSplashEnd: Boolean,
    isRedirectFromApp: Boolean = false
) : AbsDeepLinkRunnable(activity, isSplashEnd, "tab_myaccount", isRedirectFromApp) {
    /**
     * Kept so that cleanVariable can dispose a permission check that is still running.
     */
    private var disposable: Disposable? = null
    override fun isRequiredLogin(): Boolean = true
    override fun isRequired2LC(): Boolean = true
    private var listingQAFragment: ECListingQAFragment? = null
    private var listingQAItemDialogFragment: ECListingQAItemDialogFragment? = null
    /**
     * Stays empty for buyer pages and for seller checks that return neither handled code. A
     * non-empty value suppresses the question dialog.
     */
    private var errorCode = ""

    init {
        isDeepLinkDataReady = false
    }

    override fun cleanVariable() {
        listingQAFragment = null
        listingQAItemDialogFragment = null
        disposable?.dispose()
        disposable = null
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        activity?.let { activity ->
            val fragmentController = activity?.findNavigationController()
                ?.currentTabFragmentController ?: return@let
            sellerListingQAFragment()?.let {
                listingQAFragment = it
                it.applyPushMode(pushMode)
                fragmentController.executeDeepLinkChildFragment(listingQAFragment)

                // For example, a result containing "10310026" sets errorCode to "10310026". The
                // seller list receives that code, no dialog is created, and
                // pushFragmentAfterAnimation then pushes nothing. A null listingId becomes an
                // empty string.
                if (errorCode.isEmpty()) {
                    listingQAItemDialogFragment = ECListingQAItemDialogFragment.newInstanceWithId(
                        type,
                        listingId.orEmpty(),
                        questionId,
                        true
                    )
                }
            }
        }
    }

    override fun getPreRequiredDataInBackground(onFetchDataResultListener: FetchDataResultListener?) {
        when (type) {
            ECListingQAItemDialogFragment.QAPageType.BUYER_QA -> {
                //buyerQA no need get data.
                onFetchDataResultListener?.onFetchDataSuccess()
            }
            else -> {
                // sellerQA need validation => permission.
                disposable = ApiClient.getInstance()
                        .getPermissionCheckHasTargetErrorSingle(PERMISSION_CHECK_RULES)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {
                                // The first match wins, so a result holding both codes yields
                                // "10310008". The other two rules in PERMISSION_CHECK_RULES leave
                                // errorCode empty. Success is reported whenever the check
                                // completes.
                                when {
                                    it.contains("10310008") -> errorCode = "10310008"
                                    it.contains("10310026") -> errorCode = "10310026"
                                }
                                onFetchDataResultListener?.onFetchDataSuccess()
                            },{
                                // A failed check reports failure to the listener instead of
                                // continuing without a code.
                                onFetchDataResultListener?.onFetchDataFail()
                            }
                        )
            }
        }
    }

    override fun pushFragmentAfterAnimation() {
        // Skipped when no dialog was prepared. The dialog goes into listingQAFragment, which is
        // set only in pushFragmentsBeforeAnimation.
        listingQAItemDialogFragment?.let {
            if (isRedirectFromApp) {
                listingQAFragment?.executeRedirectLinkChildFragment(it)
            } else {
                listingQAFragment?.executeDeepLinkChildFragment(it)
            }
        }
    }

    /**
     * Reads errorCode at the moment it is called, so it must run after the permission check. The
     * seller variant receives the code; the buyer variant does not.
     */
    private fun sellerListingQAFragment() = when(type) {
        ECListingQAItemDialogFragment.QAPageType.BUYER_QA -> ECListingQAFragment.newInstance(ECConstants.OrderViewType.BUYER)
        else -> ECListingQAFragment.newInstance(ECConstants.OrderViewType.SELLER, errorCode)
    }

    companion object {
        /**
         * The codes sent to the permission check. The handler above reacts to "10310008" and to
         * "10310026".
         */
        private val PERMISSION_CHECK_RULES =
            setOf(
                "10310008",
                "10310026",
                "10310002",
                "10310015"
            )
    }
}
