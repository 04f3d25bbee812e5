/*
 * Provides Compose modifiers for clicks and toggles that draw no ripple or other indication. Both
 * wrap the standard clickable or toggleable in inspectable with NoInspectorInfo. Both also take a
 * caller-supplied MutableInteractionSource, so the caller can still observe press and focus
 * interactions.
 */
package com.yahoo.mobile.client.android.ecauction.util

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.selection.toggleable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.NoInspectorInfo
import androidx.compose.ui.platform.inspectable
import androidx.compose.ui.semantics.Role

/**
 * Always enabled, with no click label or role for accessibility; onClick runs on each click.
 */
fun Modifier.noRippleClickable(
    interactionSource: MutableInteractionSource,
    onClick: () -> Unit
): Modifier = inspectable(
    inspectorInfo = NoInspectorInfo,
    factory = {
        // No indication, so no ripple is drawn
        Modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = true,
            onClickLabel = null,
            role = null
        ) {
            onClick()
        }
    }
)

/**
 * role defaults to Switch. onValueChange receives the new state, the opposite of value, and is not
 * called while enabled is false.
 */
fun Modifier.noRippleToggleable(
    value: Boolean,
    enabled: Boolean,
    role: Role = Role.Switch,
    interactionSource: MutableInteractionSource,
    onValueChange: (Boolean) -> Unit
): Modifier = inspectable(
    inspectorInfo = NoInspectorInfo,
    factory = {
        // No indication, so no ripple is drawn
        Modifier.toggleable(
            value = value,
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            role = role,
            onValueChange = onValueChange
        )
    }
)
