/*
 * Supplies a MutableInteractionSource whose interactions flow never emits, so anything observing
 * it never sees press, hover or focus events.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.intro

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

class DisabledInteractionSource: MutableInteractionSource {

    override val interactions: Flow<Interaction> = emptyFlow()

    override suspend fun emit(interaction: Interaction) {}

    /**
     * Always reports acceptance while discarding the interaction, so callers never take the
     * failure path.
     */
    override fun tryEmit(interaction: Interaction) = true
}
