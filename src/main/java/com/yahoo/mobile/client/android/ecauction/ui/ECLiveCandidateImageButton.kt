/*
 * Image button that adds a listing to a live room's workspace list or on-air list, or removes it
 * from the workspace list. A four-value state decides which of these a click does and also picks
 * the icon. Callers supply the listing and room ids through setters and set the starting state
 * with updateAddToListButtonState. A click, wired up on attach, launches an ApiClient call in a
 * coroutine scope. On success the handler refreshes LiveAccountManager, shows a toast and moves
 * the button to the next state, and detaching cancels the scope.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageButton

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R as coreR
import com.yahoo.mobile.client.android.ecauction.core.R.drawable as drawableRes
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ECLiveCandidateImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.imageButtonStyle
) : AppCompatImageButton(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "ECLiveCandidateImageButton"

        /**
         * Values 0 to 3 are the button states; addToList treats any state at or above
         * ADD_TO_ON_AIR_LIST as on-air.
         */
        private const val ADD_TO_WORKSPACE_LIST = 0
        private const val ADDED_TO_WORKSPACE_LIST = 1
        private const val ADD_TO_ON_AIR_LIST = 2
        private const val ADDED_TO_ON_AIR_LIST = 3
        private const val ON_AIR = 2
    }

    /**
     * Replaced on every attach because onDetachedFromWindow cancels it, and a cancelled scope
     * starts no new coroutines.
     */
    private var scope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var currentState: Int = ADD_TO_WORKSPACE_LIST
    private var appListingId: String? = null
    /**
     * Holds the id that removal from the workspace needs; it is set by callers or by a successful
     * add.
     */
    internal var liveListingId: String? = null
    private var workspaceRoomId: String? = null
    internal var nowLiveRoomId: String? = null

    private val addToWorkspaceListSuccessfully = string(coreR.string.auc_live_item_add_to_candidate_successful)
    private val addToNowLiveListSuccessfully = string(coreR.string.auc_live_item_add_to_on_air_candidate_successful)
    internal val removeFromNowLiveListSuccessfully = string(coreR.string.auc_live_item_remove_from_candidate_successful)

    private var listener: OnClickEventListener? = null

    /**
     * Callback interface for handling click events on the candidate image button.
     *
     * Classes implementing this interface can respond to clicks on both the workspace and on-air list buttons.
     */
    interface OnClickEventListener {
        /**
         * Called when the candidate image button for adding to the workspace list is clicked.
         */
        fun onAddToWorkspaceListButtonClicked()

        /**
         * Called when the candidate image button for adding to the on-air list is clicked.
         */
        fun onAddToOnAirListButtonClicked()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A fresh scope lets the view work again after being reattached, since detach cancelled
        // the previous scope.
        scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        getThrottle(this@ECLiveCandidateImageButton).setOnClickListener {
            when (currentState) {
                ADD_TO_WORKSPACE_LIST -> {
                    // A missing room id makes the click do nothing, and the listener callback is
                    // skipped as well.
                    if (workspaceRoomId.isNullOrEmpty()) return@setOnClickListener

                    addToList(workspaceRoomId!!)

                    // The listener is notified right after the call is launched, before its result
                    // is known.
                    listener?.onAddToWorkspaceListButtonClicked()
                }
                ADDED_TO_WORKSPACE_LIST -> {
                    // Removal needs both the room id and the live listing id; if either is
                    // missing, the click does nothing.
                    if (workspaceRoomId.isNullOrEmpty() || liveListingId.isNullOrEmpty()) return@setOnClickListener

                    removeFromList(workspaceRoomId!!, liveListingId!!)
                }
                in listOf(ADD_TO_ON_AIR_LIST, ADDED_TO_ON_AIR_LIST) -> {
                    // Both on-air states take this branch, so clicking an on-air button that is
                    // already added sends another add rather than a removal.
                    if (nowLiveRoomId.isNullOrEmpty()) return@setOnClickListener

                    addToList(nowLiveRoomId!!)

                    listener?.onAddToOnAirListButtonClicked()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Clears the click listener and cancels any coroutines still running in the scope, so
        // their results no longer reach this view.
        setOnClickListener(null)
        scope.cancel()
        super.onDetachedFromWindow()
    }

    internal fun showToast(text: String) {
        text.showToast(style = ToastStyle.Success)
    }

    private fun addToList(roomId: String) {
        scope.launch {
            // Without an app listing id nothing is sent, and the state and icon stay as they were.
            appListingId ?: return@launch
            runCatching {
                ApiClient.addLiveRoomListing(roomId, appListingId!!)
            }.onSuccess { response ->
                liveListingId = response.id

                // currentState is read after the call returns. For example, state 0 leads to a
                // workspace refresh and state 1, while state 2 or 3 leads to an on-air refresh and
                // state 3.
                val isOnAir = currentState >= ADD_TO_ON_AIR_LIST // current button state

                if (isOnAir) {
                    LiveAccountManager.updateOnAirListings()
                    showToast(addToNowLiveListSuccessfully)
                    updateAddToListButtonState(ADDED_TO_ON_AIR_LIST)
                } else {
                    LiveAccountManager.updateWorkspaceListings()
                    showToast(addToWorkspaceListSuccessfully)
                    updateAddToListButtonState(ADDED_TO_WORKSPACE_LIST)
                }
            }.onFailure {
                // On failure the error is passed to ErrorHandleUtils with TAG, and the state and
                // icon stay unchanged.
                ErrorHandleUtils.errorHandling(it, null, TAG)
            }
        }
    }

    private fun removeFromList(roomId: String, appLiveListingId: String) {
        scope.launch {
            runCatching {
                ApiClient.removeLiveRoomListings(roomId, listOf(appLiveListingId))
            }.onSuccess {
                showToast(removeFromNowLiveListSuccessfully)
                LiveAccountManager.updateWorkspaceListings()
                // On success the button returns to the not-yet-added workspace state and its icon.
                updateAddToListButtonState(ADD_TO_WORKSPACE_LIST)
            }.onFailure {
                ErrorHandleUtils.errorHandling(it, null, TAG)
            }
        }
    }

    fun setAppListingId(appListingId: String?) {
        this.appListingId = appListingId
    }

    fun setLiveListingId(liveListingId: String?) {
        this.liveListingId = liveListingId
    }

    fun setWorkspaceRoomId(workspaceRoomId: String?) {
        this.workspaceRoomId = workspaceRoomId
    }

    fun setNowLiveRoomId(nowLiveRoomId: String?) {
        this.nowLiveRoomId = nowLiveRoomId
    }

    fun setOnClickEventListener(clickListener: OnClickEventListener?) {
        this.listener = clickListener
    }

    /**
     * Any value outside 0 to 3, such as 7, shows the add-to-workspace icon and resets currentState
     * to ADD_TO_WORKSPACE_LIST, so the click handler only ever sees a known state.
     */
    fun updateAddToListButtonState(targetState: Int) {
        currentState = targetState
        when (currentState) {
            ADDED_TO_ON_AIR_LIST -> setImageResource(drawableRes.auc_icon_added_to_on_air_listing)
            ADD_TO_ON_AIR_LIST -> setImageResource(drawableRes.auc_icon_add_to_on_air_listing)
            ADDED_TO_WORKSPACE_LIST -> setImageResource(drawableRes.auc_icon_added_to_candidates_listing)
            ADD_TO_WORKSPACE_LIST -> setImageResource(drawableRes.auc_icon_add_to_candidates_listing)
            else -> {
                setImageResource(drawableRes.auc_icon_add_to_candidates_listing)
                currentState = ADD_TO_WORKSPACE_LIST
            }
        }
    }
}
