/*
 * Function object whose invocation does nothing, for any () -> Unit slot.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

internal class MediaPickerConfirmedAction : () -> Unit {
    override operator fun invoke() {
        // do nothing
    }
}
