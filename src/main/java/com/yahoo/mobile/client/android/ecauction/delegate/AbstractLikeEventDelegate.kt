/*
 * Handles taps on a like toggle image view. The delegate gets its activity, view, data and
 * listener through setDelegateInfo, reports clicks and state changes to the listener, and sends
 * the new like state through an API call that subclasses implement. A tap from a logged-out user
 * resets the view to not-liked and asks for login instead of calling the API. When un-liking with
 * a confirmation message set, a dialog asks first, and cancelling it restores the liked state.
 * Only the latest API coroutine is kept, because each launch or clear cancels the previous job.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.app.Dialog
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 通用的【Like】事件處理，包含點擊的動畫、登入狀態判斷詢問登入頁、【Like】狀態更新等等邏輯封裝
 */
abstract class AbstractLikeEventDelegate<T>: ScaleAnimSelectorImageView.EventListener {

    private var activity: FragmentActivity? = null

    private var targetView: ScaleAnimSelectorImageView? = null

    internal var data: T? = null

    private var targetId: String? = null

    private var likeEventListener: OnLikeEventListener<T>? = null

    /**
     * When non-empty, turning the like off shows a confirmation dialog with this text before any
     * API call is made.
     */
    private var confirmRemoveMsg: String? = null

    /**
     * 由實作呼叫API更新Like狀態
     */
    protected abstract suspend fun updateLikeStatusToApi(isLike: Boolean, data: T)

    /**
     * Cancelling first keeps an older request from finishing after a newer one; it runs before
     * every launch and from clear.
     */
    private fun clearLikeApiTask() {
        apiTaskJob?.cancel()
        apiTaskJob = null
    }

    private var apiTaskJob: Job? = null

    /**
     * Drops the pending job and the listener only; view, activity and data stay set, so a new
     * listener can be attached later.
     */
    fun clear() {
        clearLikeApiTask()
        likeEventListener = null
    }

    /**
     * The view's activated flag is the like state; with no view set it reads as not liked.
     */
    private fun isViewActivated(): Boolean = targetView?.isActivated ?: false

    private fun isViewAttached(): Boolean = targetView?.let { ViewCompat.isAttachedToWindow(it) } ?: false

    /**
     * Does nothing when no listener or view has been set.
     */
    fun notifyEventLikeStatusChange(isLike: Boolean, requestApiSuccess: Boolean, data: T) {
        val listener = likeEventListener ?: return
        val target = targetView ?: return
        listener.onLikeStatusChanged(target, isLike, requestApiSuccess, data)
    }

    private fun notifyEventClick(isLike: Boolean) {
        val listener = likeEventListener ?: return
        val target = targetView ?: return
        val data = data ?: return
        listener.onClicked(target, isLike, data)
    }

    /**
     * The activated flag is read as the state after the tap, so the same value feeds the click
     * report, the dialog check and the API call.
     */
    override fun onClick(view: View) {
        val activity = activity ?: return
        val data = data ?: return

        notifyEventClick(isViewActivated())

        // Logged out: stop the tap animation, force not-liked, report an unsuccessful change and
        // open login, without any API call.
        if (AucAccountManager.instance.isNotLogin()) {
            if (isViewAttached()) {
                targetView?.clearAnimation()
            }
            updateActivated(false)
            notifyEventLikeStatusChange(false, false, data)
            AucAccountManager.instance.askUserLogin(activity)
            return
        }

        // 狀態變為未選取，並且有設定確認訊息，詢問使用者確認取消Like
        if (!isViewActivated() && !confirmRemoveMsg.isNullOrEmpty()) {
            Dialogue.Builder(0)
                .setSubtitle(confirmRemoveMsg)
                .setGroupActionButtonTextColorRes(view.context.getStyledAttrs().getColorRes(R.attr.aucLinkActive))
                .setPositiveButtonText(string(R.string.auc_btn_ok))
                .setNegativeButtonText(string(R.string.auc_cancel))
                .setGroupActionButtonClickListener(object: Dialogue.GroupActionButtonClickListener {
                    override fun onPositiveButtonClicked(dialog: Dialog) {
                        // Confirmed: cancel any earlier request and send like=false. If the view
                        // has no lifecycle owner, the job stays null and nothing is sent.
                        clearLikeApiTask()
                        apiTaskJob = view.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                            // Failures are caught and discarded here, so reporting errors is left
                            // to the subclass's implementation.
                            runCatching {
                                updateLikeStatusToApi(false, data)
                            }
                        }
                        dialog.dismiss()
                    }

                    override fun onNegativeButtonClicked(dialog: Dialog) {
                        // Using cancel rather than dismiss routes through the cancel listener
                        // below, which restores the liked state.
                        dialog.cancel()
                    }

                    override fun onNeutralButtonClicked(dialog: Dialog) { }

                })
                .setOnCancelListener {
                    // Runs for the negative button and for any other cancel of the dialog, putting
                    // the view back to liked.
                    updateActivated(true)
                    notifyEventLikeStatusChange(true, false, data)
                }
                .build()
                .show(activity.supportFragmentManager, AbstractLikeEventDelegate::class.java.simpleName)
            return
        }

        clearLikeApiTask()

        // The coroutine belongs to the view's lifecycle owner, so it is cancelled when that
        // lifecycle ends.
        apiTaskJob = view.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            runCatching {
                updateLikeStatusToApi(isViewActivated(), data)
            }
        }
    }

    // 狀態變更時只通知監聽者，不呼叫API
    override fun onActivatedStateChanged(view: View, activated: Boolean) {
        // requestApiSuccess is false because no request is tied to this change.
        val data = this.data ?: return
        notifyEventLikeStatusChange(activated, false, data)
    }

    /**
     * Ignored while the view is detached from a window, so a state set before attach has no
     * effect.
     */
    fun updateActivated(activated: Boolean) {
        if (!isViewAttached()) {
            return
        }
        targetView?.isActivated = activated
    }

    class DelegateInfo<T>(
        val activity: FragmentActivity,
        val targetView: ScaleAnimSelectorImageView,
        val data: T?,
        val targetId: String?,
        val likeEventListener: OnLikeEventListener<T>?,
        val confirmRemoveMsg: String?
    )

    /**
     * Needs to run before taps are handled, since onClick returns early without an activity and
     * data.
     */
    fun setDelegateInfo(delegateInfo: DelegateInfo<T>) {
        activity = delegateInfo.activity
        targetView = delegateInfo.targetView
        data = delegateInfo.data
        targetId = delegateInfo.targetId
        likeEventListener = delegateInfo.likeEventListener
        confirmRemoveMsg = delegateInfo.confirmRemoveMsg
    }

    /**
     * Rebinds the item while keeping the view, activity and listener.
     */
    fun setLikeTargetInfo(data: T, targetId: String?) {
        this.data = data
        this.targetId = targetId
    }

    fun getTargetId() = targetId

    fun getData() = data

    /**
     * Converts API errors into a user message and shows it as an attention toast above the bottom
     * bar.
     */
    fun toastEventErrorMessage(errors: List<ECError>, errorSource: String) {
        val errorMsg = ErrorHandleUtils.getErrorMsgToUser(errors, errorSource)

        if (errorMsg.isBlank()) {
            return // 從用戶層面來看，沒有特別需要講出錯了
        }

        errorMsg.showToast(
            style = ToastStyle.Attention,
            bottomMargin = ToastBottomMargin.AboveBottomBar()
        )
    }

    /**
     * This class itself always passes requestApiSuccess as false; notifyEventLikeStatusChange is
     * public, so other callers may pass true.
     */
    interface OnLikeEventListener<T> {
        fun onClicked(view: ScaleAnimSelectorImageView, isLike: Boolean, data: T)
        fun onLikeStatusChanged(view: ScaleAnimSelectorImageView, isLike: Boolean, requestApiSuccess: Boolean, data: T)
    }
}
