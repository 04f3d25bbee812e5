/*
 * Centralises the click handling for a follow button, leaving only the follow/unfollow request
 * itself to subclasses through updateFollowStatusToApi. Assigning delegateInfo also copies its
 * listener, and every notification then goes through that copy. A click first reports the current
 * state, then does one of three things: asks a logged-out user to log in, launches the request on
 * the button's lifecycle scope, or shows a confirmation dialog first. Only one request job is kept
 * at a time, because each launch cancels the previous one.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * AbstractFollowEventDelegate
 *
 * 關注的通用處理集中於此，透過把方法分拆出來
 * 其中 Generic [T] 代表的資料型別，會傳遞的至相關的方法
 *
 * - 確認刪除提示資訊有外部傳入
 * - 訂閱監聽事件
 * - 取消訂閱監聽事件
 * - 收藏或取消收藏 API
 * - 以 Error 傳入內容產生 Error 資訊
 */
abstract class AbstractFollowEventDelegate<T> : FollowCapsuleButton.EventListener {

    /**
     * 核心資訊包含
     * - Context / Activity
     * - 關注按鈕外觀
     * - [T] 資料型別，會傳遞至取消關注需要提醒的時候
     * - 對應 ID
     * - 關注事件監聽
     * - 取消關注確認提示內容
     */
    class DelegateInfo<T>(
        val activity: FragmentActivity,
        val targetView: FollowCapsuleButton,
        var data: T?,
        var targetId: String?,
        var followEventListener: OnFollowEventListener<T>?,
        val confirmRemoveMsg: String?
    )

    interface OnFollowEventListener<T> {
        /**
         * 關注狀態改變
         */
        fun onFollowStatusChanged(
            view: FollowCapsuleButton,
            isFollowed: Boolean,
            requestApiSuccess: Boolean,
            data: T?
        ) { /* Empty body */ }

        fun onClicked(
            view: FollowCapsuleButton,
            isFollowed: Boolean,
            data: T?
        ) { /* Empty body */ }
    }

    /**
     * Copy of the listener kept apart from DelegateInfo, so clear() can silence callbacks without
     * dropping delegateInfo.
     */
    private var followEventListener: OnFollowEventListener<T>? = null

    /**
     * 收藏 Api 的工作
     */
    private var apiTaskJob: Job? = null

    /**
     * 核心資訊包含
     * - Context / Activity
     * - 關注按鈕外觀
     * - [T] 資料型別，會傳遞至取消關注需要提醒的時候
     * - 對應 ID
     * - 關注事件監聽
     * - 取消關注確認提示內容
     */
    var delegateInfo: DelegateInfo<T>? = null
        set(wrapper) {
            field = wrapper
            followEventListener = wrapper?.followEventListener
        }

    /**
     * 設定資料內容與 targetId
     */
    fun setFollowTargetInfo(data: T, targetId: String?) {
        delegateInfo?.apply {
            this.data = data
            this.targetId = targetId
            // Inside apply, followEventListener resolves to DelegateInfo's property, so this
            // copies the info's listener back into the delegate and restores it after clear().
            this@AbstractFollowEventDelegate.followEventListener = followEventListener
        }
    }

    /**
     * 清除關注 API 的排程
     */
    private fun clearLikeApiTask() {
        // Cancelling and nulling before each launch means a fast second click abandons the first
        // request instead of running both.
        apiTaskJob?.cancel()
        apiTaskJob = null
    }

    fun clear() {
        clearLikeApiTask()
        followEventListener = null
    }

    private fun isViewAttached(): Boolean {
        // False both when delegateInfo is null and when the button is off-window, which makes
        // updateFollowed a no-op in either case.
        return delegateInfo?.targetView?.isAttachedToWindow == true
    }

    override fun onFollowedStateChanged(view: View, followed: Boolean) {
        delegateInfo?.apply {
            // State changes coming from the button itself are reported as not API-confirmed.
            notifyEventFollowedStatusChange(followed, requestApiSuccess = false, data)
        }
    }

    /**
     * 目前是否是關注
     */
    private fun isViewFollowed(): Boolean {
        val view = delegateInfo?.targetView ?: return false
        return view.followed
    }

    override fun onClick(view: View) {
        notifyEventClick(follow = isViewFollowed())

        delegateInfo?.apply {

            // 未登入要求使用者登入
            val accountManager = AucAccountManager.instance
            if (accountManager.isNotLogin()) {
                // A logged-out user is forced back to unfollowed, and listeners are told, before
                // the login prompt.
                updateFollowed(followed = false)
                notifyEventFollowedStatusChange(follow = false, requestApiSuccess = false, data = data)
                accountManager.askUserLogin(activity)
                return
            }

            // 未關注且有確認訊息時顯示確認提示，否則直接更新關注狀態
            if (isViewFollowed() || confirmRemoveMsg.isNullOrBlank()) {
                clearLikeApiTask()
                // If the view has no lifecycle owner, apiTaskJob becomes null and no request is
                // made. runCatching swallows any exception from the subclass call, so failures are
                // not propagated here.
                apiTaskJob = view.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    runCatching { updateFollowStatusToApi(isViewFollowed(), data) }
                }

                return
            }

            fun calculateStyledAttrAccentColor(context: Context): Int {
                return context.getStyledAttrs().getColorRes(R.attr.aucLinkActive)
            }

            Dialogue.Builder(0)
                .setSubtitle(confirmRemoveMsg)
                .setGroupActionButtonTextColorRes(calculateStyledAttrAccentColor(view.context))
                .setPositiveButtonText(activity.getString(R.string.auc_btn_ok))
                .setNegativeButtonText(activity.getString(R.string.auc_cancel))
                .setGroupActionButtonClickListener(object : Dialogue.GroupActionButtonClickListener {
                    override fun onNegativeButtonClicked(dialog: Dialog) {
                        dialog.cancel()
                    }

                    // Confirming always sends false, using the same cancel-then-launch sequence as
                    // the direct path.
                    override fun onPositiveButtonClicked(dialog: Dialog) {
                        clearLikeApiTask()
                        apiTaskJob = view.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                            runCatching { updateFollowStatusToApi(false, data) }
                        }
                        dialog.dismiss()
                    }

                    override fun onNeutralButtonClicked(dialog: Dialog) {
                        /* EMPTY BLOCK */
                    }
                })
                .setOnCancelListener {
                    updateFollowed(followed = true)
                    notifyEventFollowedStatusChange(follow = true, requestApiSuccess = false, data = data)
                }
                .build()
                .show(activity.supportFragmentManager, this.hashCode().toString())
        }
    }

    /**
     * 顯示錯誤訊息
     */
    fun toastEventErrorMessage(errors: List<ECError>?, errorSource: String) {
        // Shows nothing when delegateInfo is null, even though the message does not depend on it.
        delegateInfo?.apply {
            val msg = ErrorHandleUtils.getErrorMsgToUser(errors, errorSource)
            // A blank message from the error helper produces no toast.
            if (msg.isNotBlank()) {
                msg.showToast(
                    style = ToastStyle.Attention,
                    bottomMargin = ToastBottomMargin.AboveBottomBar(),
                )
            }
        }
    }

    /**
     * 通知點擊事件
     */
    private fun notifyEventClick(follow: Boolean) {
        val info = delegateInfo ?: return
        // Silently skipped when there is no info or the listener was cleared.
        followEventListener?.onClicked(info.targetView, follow, info.data)
    }

    /**
     * 通知狀態改變事件
     */
    fun notifyEventFollowedStatusChange(follow: Boolean, requestApiSuccess: Boolean, data: T?) {
        val info = delegateInfo ?: return
        followEventListener?.onFollowStatusChanged(info.targetView, follow, requestApiSuccess, data)
    }

    /**
     * 設定以及更新關注狀態
     */
    fun updateFollowed(followed: Boolean) {
        // Detached buttons are left untouched, so state set after the view leaves the window is
        // lost.
        if (!isViewAttached()) return
        delegateInfo?.targetView?.followed = followed
    }

    /**
     * Runs inside the lifecycle coroutine and may be cancelled by the next click or by clear().
     */
    protected abstract suspend fun updateFollowStatusToApi(follow: Boolean, data: T?)
}
