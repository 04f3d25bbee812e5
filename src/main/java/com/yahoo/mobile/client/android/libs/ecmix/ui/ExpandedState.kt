package com.yahoo.mobile.client.android.libs.ecmix.ui

import androidx.annotation.IntDef

/**
 * Expanded state of a collapsible view: 1 is expanded, 2 is collapsed.
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(ExpandedState.EXPANDED, ExpandedState.COLLAPSED)
annotation class ExpandedState {
    companion object {
        const val EXPANDED = 1
        const val COLLAPSED = 2
    }
}
