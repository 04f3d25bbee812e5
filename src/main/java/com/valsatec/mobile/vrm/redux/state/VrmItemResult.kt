/*
 * Each item outcome is exactly one of wrapper, content or error.
 */
package com.valsatec.mobile.vrm.redux.state

sealed class VrmItemResult {
    data class WrapperSuccess(val wrapper: Wrapper) : VrmItemResult()
    data class ContentSuccess(val content: Content) : VrmItemResult()
    data class Error(val reason: Reason) : VrmItemResult()
}
