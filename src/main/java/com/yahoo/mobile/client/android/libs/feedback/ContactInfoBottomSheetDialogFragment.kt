/*
 * Builds the contact-choice bottom sheet and caches its rows in the view model's contactInfoList.
 * The rows are the logged-in users from the FeedbackManager singleton, then a custom-email row,
 * then an anonymous row. The current selection is marked through BottomSheetDialogAdapter. A tap
 * stores the index in the view model and reads the selected item back from that cached list. Its
 * content goes into FeedbackManager.selectedUserId and its type into the model, then the listener
 * is told and the sheet closes.
 */
package com.yahoo.mobile.client.android.libs.feedback

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class ContactInfoBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private lateinit var feedbackManager: FeedbackManager
    private lateinit var userFeedbackModel: UserFeedbackViewModel

    override fun onBottomSheetViewCreated(): View? {
        val activity = activity
        if (activity != null) {
            // Both fields are set only here, so taps depend on this method having run with an
            // activity attached.
            feedbackManager = FeedbackManager.getInstance()
            userFeedbackModel = userFeedbackViewModel
            // Rows keep a fixed order: for example, two logged-in users give positions 0 and 1,
            // custom email 2 and anonymous 3.
            val itemList: ArrayList<BottomSheetContactInfoItem> = ArrayList()
            // A null user list adds no user rows, but the custom-email and anonymous rows are
            // still added.
            val loginUserList = feedbackManager.userList
            //      non-anonymous user list
            if (loginUserList != null) {
                for (loginUser in loginUserList) {
                    itemList.add(BottomSheetContactInfoItem(loginUser,
                            UserFeedbackFragment.ContactInfoType.GIVEN_CONTACT_INFO))
                }
            }
            //      custom email address
            itemList.add(BottomSheetContactInfoItem(activity.resources.getString(R.string.feedback_option_custom_email),
                    UserFeedbackFragment.ContactInfoType.CUSTOM_EMAIL))
            //      anonymous user
            itemList.add(BottomSheetContactInfoItem(activity.resources.getString(R.string.feedback_anonymous),
                    UserFeedbackFragment.ContactInfoType.ANONYMOUS))
            //      cache item
            userFeedbackModel.contactInfoList = itemList
            val inflater = activity.layoutInflater
            val view = inflater.inflate(R.layout.feedback_bottom_sheet_layout, null)
            val tvTitle: TextView = view.findViewById(R.id.feedback_dialog_tv_title)
            val rvContent: RecyclerView = view.findViewById(R.id.feedback_dialog_rv_content)
            tvTitle.setText(R.string.feedback_spinner_contact_title)
            if (userFeedbackModel.contactInfoList != null) {
                val bottomSheetDialogAdapter = BottomSheetDialogAdapter(userFeedbackModel.contactInfoList!!,
                        userFeedbackModel.selectedContactInfo)
                bottomSheetDialogAdapter.setBottomSheetDialogAdapterListener(this)
                rvContent.adapter = bottomSheetDialogAdapter
            }
            return view
        } else {
            return null
        }
    }

    override fun onTapBottomSheetItem(position: Int) {
        userFeedbackModel.setSelectContactInfo(position)
        val contactInfoList = userFeedbackModel.contactInfoList
        if (contactInfoList != null) {
            // The index is read back from the model rather than taken from position, so whatever
            // the model's setter stores decides which item is applied.
            val selectedItem = contactInfoList[userFeedbackModel.selectedContactInfo]
            feedbackManager.selectedUserId = selectedItem.content
            userFeedbackModel.setSelectContactInfoType(selectedItem.contactInfoType)
        }
        val listener = onBottomSheetDismissedListener
        listener?.onBottomSheetDismissed()
        dismiss()
    }
}
