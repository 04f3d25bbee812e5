/*
 * Provides the abuse-related actions for ratings: popup menus that map each item to a
 * caller-supplied lambda, a dialog that collects a one-line reason, a prefilled abuse email, and
 * blocking of users through the shared blocked-user collection. The menus and the dialog return
 * nothing; the caller learns of choices only through the lambdas passed in. blockUser returns a
 * cold Flow, so nothing is added until that Flow is collected, and it yields true on success or
 * false on failure. The object keeps no state of its own beyond the constant recipient; block
 * state lives in StoCollectionManager and ECStoreApplication.
 */
package com.yahoo.mobile.client.android.ecstore.ui.abuse

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.StoBlockedUser
import com.yahoo.mobile.client.android.ecstore.network.StoEndpointManager
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperEmailUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach

object StoAbuseHelper {

    /**
     * Recipient used by sendAbuseEmail for every abuse email.
     */
    private const val SEND_ABUSE_ADDRESS = "abuse-report@contact.example"

    /**
     * Each of the three items is optional and defaults to shown, and each default lambda does
     * nothing, so a caller passes only the items and handlers it needs.
     */
    fun showAbusePopupMenu(
            anchorView: View,
            showAbuseUser: Boolean = true,
            showAbuseReview: Boolean = true,
            showBlockUser: Boolean = true,
            doOnAbuseUser: () -> Unit = {},
            doOnAbuseReview: () -> Unit = {},
            doOnBlockUser: () -> Unit = {}
    ) {
        val popupMenu = PopupMenu(anchorView.context, anchorView)
        // Ids are generated fresh for each call, so the listener below only matches items of this
        // menu instance.
        val groupId = View.generateViewId()
        val menuIdAbuseUser = View.generateViewId()
        val menuIdAbuseReview = View.generateViewId()
        val menuIdBlockUser = View.generateViewId()
        val popupMenuMenu = popupMenu.menu
        // Used as the order argument and advanced only after an item is added, so shown items get
        // consecutive orders; with showAbuseUser false, the review item gets 0 and the block item
        // gets 1.
        var index = 0
        if (showAbuseUser) {
            popupMenuMenu.add(groupId, menuIdAbuseUser, index, R.string.sto_rating_menu_abuse_user)
            index += 1
        }
        if (showAbuseReview) {
            popupMenuMenu.add(groupId, menuIdAbuseReview, index, R.string.sto_rating_menu_abuse_review)
            index += 1
        }
        if (showBlockUser) {
            popupMenuMenu.add(groupId, menuIdBlockUser, index, R.string.sto_rating_menu_block_user)
        }
        // Returns true for this menu's own items to mark the click handled, and false for any
        // other id so the click is not consumed.
        popupMenu.setOnMenuItemClickListener {
            when (it.itemId) {
                menuIdAbuseUser -> {
                    doOnAbuseUser()
                }

                menuIdAbuseReview -> {
                    doOnAbuseReview()
                }

                menuIdBlockUser -> {
                    doOnBlockUser()
                }

                else -> {
                    return@setOnMenuItemClickListener false
                }
            }
            return@setOnMenuItemClickListener true
        }
        popupMenu.show()
    }

    /**
     * The menu of a rating's author: report and delete are offered only when enabled, hide always.
     */
    fun showAbusePopupMenu(
            anchorView: View,
            isEnableDelete: Boolean,
            isEnableReport: Boolean,
            onReportClicked: () -> Unit,
            onHideClicked: () -> Unit,
            onDeleteClicked: () -> Unit
    ) {
        val popupMenu = PopupMenu(anchorView.context, anchorView)
        val groupId = View.generateViewId()
        val menuIdReport = View.generateViewId()
        val menuIdHide = View.generateViewId()
        val menuIdDelete = View.generateViewId()
        val popupMenuMenu = popupMenu.menu
        var index = 0
        if (isEnableReport) {
            popupMenuMenu.add(groupId, menuIdReport, index, R.string.sto_rating_menu_report)
            index += 1
        }
        // Hide is added unconditionally; with report off and delete on, hide gets order 0 and
        // delete gets order 1.
        popupMenuMenu.add(groupId, menuIdHide, index, R.string.sto_rating_menu_hide)
        index += 1
        if (isEnableDelete) {
            popupMenuMenu.add(groupId, menuIdDelete, index, R.string.sto_rating_menu_delete)
        }
        popupMenu.setOnMenuItemClickListener {
            when (it.itemId) {
                menuIdReport -> onReportClicked()
                menuIdHide -> onHideClicked()
                menuIdDelete -> onDeleteClicked()
                else -> return@setOnMenuItemClickListener false
            }
            return@setOnMenuItemClickListener true
        }
        popupMenu.show()
    }

    /**
     * The typed text is read only when the send button is pressed, so doOnSubmit receives an empty
     * string if nothing was entered; cancel only dismisses.
     */
    fun showAbuseReasonDialog(context: Context, doOnSubmit: (message: String) -> Unit) {
        val editText = EditText(context).apply {
            setSingleLine()
            // The EditText sits in a FrameLayout so these FrameLayout margins of 20 dp take effect
            // inside the dialog's custom view area.
            val editParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginStart = getDpInt(20)
                marginEnd = getDpInt(20)
            }
            layoutParams = editParams
        }

        val frameLayout = FrameLayout(context).apply {
            addView(editText)
        }

        val alertDialog = AlertDialog.Builder(context)
                .setTitle(R.string.sto_rating_abuse_title.string())
                .setMessage(R.string.sto_rating_abuse_message.string())
                .setView(frameLayout)
                .setNegativeButton(R.string.sto_rating_abuse_cancel.string()) { dialog, _ ->
                }.setPositiveButton(R.string.sto_rating_abuse_send.string()) { dialog, which ->
                    doOnSubmit(editText.text.toString())
                }.create()

        val buttonTextColor = R.color.sto_chat_text_link.color()

        // Colours are applied in the show listener because the dialog's buttons are fetched
        // through getButton only once the dialog is being shown.
        alertDialog.setOnShowListener {
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(buttonTextColor)
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonTextColor)
        }
        alertDialog.show()
    }

    /**
     * The ecid is turned into a rating profile value that is formatted into the email body, so the
     * report identifies the user.
     */
    fun sendAbuseEmail(context: Context, ecid: String) {
        val ratingProfile = StoEndpointManager.getRatingProfile(ecid)
        ECSuperEmailUtils.sent(
                context,
                SEND_ABUSE_ADDRESS,
                R.string.sto_send_abuse_subject.string(),
                R.string.sto_send_abuse_content.string(ratingProfile),
                R.string.sto_send_abuse.string()
        )
    }

    /**
     * The item is keyed by ecid; a null error sends true, while a non-null error closes the flow
     * with that error. awaitClose keeps the callback flow suspended until the flow is closed or
     * its collector is cancelled.
     */
    fun blockUser(ecid: String): Flow<Boolean> = callbackFlow {
        StoCollectionManager.blockedUserCollection.add(
                CollectionItem(ecid, StoBlockedUser(ecid)),
                object : CollectionManager.OnTaskCompleteListener {
                    override fun onComplete(error: Throwable?) {
                        if (error == null) {
                            trySend(true)
                        } else {
                            close(error)
                        }
                    }
                }
        )
        awaitClose { }
    }.catch {
        it.printStackTrace()
        emit(false)
    }.onEach {
        // Placed after catch, so it also sees the false from a failure, but the success toast is
        // shown only for true.
        if (it) {
            R.string.sto_msg_block_succeed.string().showToast()
        }
    }

    suspend fun clearAllBlockedUsers() {
        // Does nothing when the database is null; otherwise every row is removed through the DAO,
        // which is why this function suspends.
        ECStoreApplication.blockedUserDatabase?.let {
            it.blockedUserDao().removeAll()
        }
    }

    fun isBlockedUser(ecid: String): Boolean {
        // Answers from the blocked-user collection keyed by ecid, the same key blockUser adds
        // under.
        return StoCollectionManager.blockedUserCollection.contains(ecid)
    }
}
