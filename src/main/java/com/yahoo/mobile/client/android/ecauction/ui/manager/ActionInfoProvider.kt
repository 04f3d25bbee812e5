/*
 * Optional action data a card can expose, namely a click event, two texts and a view, each null
 * unless an implementer overrides its getter.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.View
import androidx.core.util.Pair

interface ActionInfoProvider {
    val actionButtonClickEvent: Pair<String, *>?
        get() {
        return null
    }

    val actionText: String?
        get() {
            return null
        }

    val actionButtonText: String?
        get() {
            return null
        }

    val actionView: View?
        get() {
            return null
        }
}
