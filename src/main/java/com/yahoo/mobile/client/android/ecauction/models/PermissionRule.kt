/*
 * Names the permission checks, each paired with a string value. PermissionError.from uses
 * IS_BUYER_SUSPEND to tell buyer suspension from seller suspension.
 */
package com.yahoo.mobile.client.android.ecauction.models

enum class PermissionRule(val value: String) {
    IS_BUYER("isBuyer"),
    IS_BUYER_SUSPEND("isBuyerSuspend"),
    IS_SELLER("isSeller"),
    IS_SELLER_FORCE_VERIFY("isSellerForceVerify"),
    IS_SELLER_APP("isSellerApp"),
    IS_SELLER_ADV("isSellerAdv"),
    IS_SELLER_SUSPEND("isSellerSuspend"),
    IS_ALLOWED_TO_SUBMIT("isAllowedToSubmit"),
    IS_ALLOWED_TO_EDIT_ITEM("isAllowedToEditItem"),
    IS_NEED_TO_DO_2L("isNeedTo2Lc"),
    ALL("all"),
}
