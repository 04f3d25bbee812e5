package com.yahoo.mobile.client.android.ecshopping.ui.storeqnasubmit

// The server's codes and messages for these errors are not in the tree: the sentinel codes match no
// response, so every failure shows the generic error toast.
enum class ShpStoreAskQuestionErrors(val errorCode: Int, val errorMessageStringResId: Int?) {
    ERROR_INVALID_URL(Int.MIN_VALUE, null),
    ERROR_REPORT_PRODUCT_ISSUE_DISABLED(Int.MIN_VALUE + 1, null),
    ERROR_REPORT_STORE_ISSUE_DISABLED(Int.MIN_VALUE + 2, null)
}
