package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

/**
 * Callable for the primary notify-me-when-start button that delegates to the fragment's matching
 * handler.
 */
class PrimaryNotifyMeWhenStartClick(
    private val fragment: ShpItemPageFragment
) : () -> Unit {
    override fun invoke() {
        fragment.onClickNotifyMeWhenStartButton()
    }
}
