package com.yahoo.mobile.client.android.libs.feedback

/**
 * Items that display the type of a contact info and a checkmark if it's selected
 */
class BottomSheetContactInfoItem(content: String, @JvmField val contactInfoType: UserFeedbackFragment.ContactInfoType) :
    BottomSheetItem(content)
