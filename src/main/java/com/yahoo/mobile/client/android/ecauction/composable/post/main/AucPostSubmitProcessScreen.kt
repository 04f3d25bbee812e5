/*
 * Shows the progress of a post submission as a dark panel with rounded top corners, driven by the
 * view model's process state flow. The screen collects that state and turns null texts into empty
 * strings. It shows the description, the message and an action button only when their text is
 * non-empty. A skewed stripe at the bottom animates while the state reports processing. A preview
 * builds the view model through its factory from a bundle after registering a context.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.main

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.lifecycle.viewmodel.compose.viewModel

import com.yahoo.mobile.client.android.ecauction.composable.AnimatableSkewedStripeView
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMainPostSubmitProcessBottomSheetDialogFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_auction
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

import java.lang.ref.WeakReference

/**
 * The view model owns all state. The screen only reads its flow and forwards button clicks to the
 * action carried by the current state.
 */
@Composable
fun AucPostSubmitProcessScreen(
    viewModel: AucMainPostSubmitProcessBottomSheetDialogFragmentViewModel,
    modifier: Modifier = Modifier,
) {
    // Until the flow emits, the screen renders the Pending state, so the first frame shows
    // whatever texts Pending carries. Each later emission recomposes the screen with the new
    // state.
    val processState: AucMainPostSubmitProcessBottomSheetDialogFragmentViewModel.ProcessState by viewModel.processStateFlow.collectAsState(
        initial = AucMainPostSubmitProcessBottomSheetDialogFragmentViewModel.ProcessState.Pending
    )
    // A null description becomes an empty string, which hides its Text below. Keying remember on
    // the value means the default is only recomputed when that value changes.
    val description = remember(processState.description) { processState.description ?: "" }
    val message = remember(processState.message) { processState.message ?: "" }
    val actionDescription = remember(processState.actionDescription) { processState.actionDescription ?: "" }
    val isProcessing = remember(processState.isProcessing) { processState.isProcessing }
    // The action may be null. The button's visibility depends only on actionDescription, so a
    // button can appear whose click does nothing.
    val action = remember(processState.action) { processState.action }
    // The clip comes before the background, so the grey fill is drawn inside the rounded top
    // corners. Swapping the two modifiers would leave the corners square.
    Column(
        modifier = modifier
            .clip(shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
            .background(color = Color(0xFF333333)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Top Elements
        Column(
            modifier = Modifier
                .padding(16.dp)
                .animateContentSize()
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Description Element
            if (description.isNotEmpty()) {
                // The 0.38 alpha dims the description against the fully opaque message below it.
                Text(
                    text = description,
                    style = MaterialTheme.typography.bodyMedium.copy(color = ecsuper_fuji_white.copy(alpha = 0.38f))
                )
            }
            // Message Element
            if (message.isNotEmpty()) {
                Text(
                    text = message,
                    style = MaterialTheme.typography.bodyMedium.copy(color = ecsuper_fuji_white)
                )
            }
            // Action Element
            if (actionDescription.isNotEmpty()) {
                // The button takes the full width of the padded column.
                ElevatedButton(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        action?.invoke()
                    },
                    colors = ButtonDefaults.elevatedButtonColors(
                        containerColor = ecsuper_auction,
                        contentColor = MaterialTheme.colorScheme.onSurface,
                        disabledContainerColor = ecsuper_auction.copy(alpha = 0.12f),
                        disabledContentColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
                    ),
                ) {
                    Text(
                        text = actionDescription
                    )
                }
            }
        }
        // Bottom Stripe Element
        AnimatableSkewedStripeView(
            modifier = Modifier
                .navigationBarsPadding()
                .fillMaxWidth()
                .height(12.dp),
            containerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.74f),
            isAnimatable = isProcessing,
        )
    }
}

/**
 * The preview creates a real view model through its factory rather than using fixed sample state.
 */
@Preview
@Composable
private fun AucPostSubmitProcessScreenPreview() {
    // The preview context is registered before the factory runs. Because the registry receives a
    // weak reference, it does not keep the preview context alive.
    ContextRegistry.setApplicationContextRef(WeakReference(LocalContext.current))
    // The bundle keys and value types must match what the factory reads. The post data is a
    // default-constructed model.
    val viewModelFactory = AucMainPostSubmitProcessBottomSheetDialogFragmentViewModel.Factory(
        bundleOf(
            "arg_post_action_type" to 1,
            "arg_post_data_model" to AucPostDataUiModel()
        )
    )
    AuctionTheme(darkTheme = false) {
        // Inside the theme, viewModel returns the instance already held by the preview's store
        // owner, or creates one with this factory on first use.
        val viewModel: AucMainPostSubmitProcessBottomSheetDialogFragmentViewModel = viewModel(factory = viewModelFactory)
        AucPostSubmitProcessScreen(viewModel = viewModel)
    }
}
