/*
 * Renders the multi-quantity promotion editor as one scrollable column: an announcement, then
 * either the base price or a disabled-message alert, then three fixed tiers of quantity and price
 * inputs. Data flows one way: the screen collects AucMultiQtyPromotionScreenState from a StateFlow
 * and reads each tier's values, errors and enabled flag by index. Edits go back to the view model
 * through changeQuantity and changePrice with that same index. A single clearFocusRequestFlow is
 * handed to every tier row, so one emission reaches all three. A preview builds a real view model
 * from a bundle and feeds it a sample state.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.multiQuantityPromotion

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.lifecycle.viewmodel.compose.viewModel
import com.yahoo.mobile.client.android.ecauction.composable.InsetDivider
import com.yahoo.mobile.client.android.ecauction.composable.post.AlertBlock
import com.yahoo.mobile.client.android.ecauction.composable.post.AnnouncementBlock
import com.yahoo.mobile.client.android.ecauction.composable.post.preview.AucPostMultiQtyPromotionScreenSampleProvider
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucMultiQtyPromotionScreenState
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostMultiQtyPromotionFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_solo_cup
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Reads state only from screenStateFlow, never from viewModel, and writes only through viewModel,
 * so what is shown is whatever the caller's flow emits after each change.
 */
@Composable
fun AucPostMultiQtyPromotionScreen(
    viewModel: AucPostMultiQtyPromotionFragmentViewModel,
    screenStateFlow: StateFlow<AucMultiQtyPromotionScreenState>,
    clearFocusRequestFlow: SharedFlow<Unit>,
    modifier: Modifier = Modifier
) {
    // Recomposes the whole screen on every new state; the first frame uses the StateFlow's current
    // value.
    val screenState by screenStateFlow.collectAsState()
    Surface(
        modifier = modifier.fillMaxSize(),
        color = colorResource(R.color.auc_auc_background)
    ) {
        // navigationBarsPadding keeps the bottom content clear of the system navigation bar.
        // rememberScrollState keeps the scroll offset across recompositions.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            AnnouncementBlock(
                text = stringResource(R.string.auc_mainpost_multi_qty_promotion_announcement)
            )
            // MultiQtyPromotionBasePriceRow returns Unit, which is non-null, so the elvis branch
            // runs only when basePrice is null. In that case the base price row is replaced by the
            // disabled alert.
            screenState.basePrice?.let { basePrice ->
                MultiQtyPromotionBasePriceRow(
                    basePrice = basePrice
                )
            } ?: run {
                // Read in composable scope, so the message follows configuration changes such as
                // locale.
                val disableMsg = stringResource(R.string.auc_mainpost_multi_qty_promotion_disable_message)
                // Full-width block on the theme's surface color, padded 20 dp horizontally and 12
                // dp vertically.
                AlertBlock(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = MaterialTheme.colorScheme.surface
                        )
                        .padding(
                            horizontal = 20.dp,
                            vertical = 12.dp
                        ),
                    text = disableMsg,
                    ecsuper_fuji_solo_cup
                )
            }

            InsetDivider(startIndent = 20.dp)

            // Tier 0. Each lambda hard-codes the same index as the getters below, so a typed value
            // and the value shown always refer to the same tier. Keep all seven uses in step when
            // changing or adding a tier.
            MultiQtyPromotionConfigRow(
                index = 0,
                onQuantityChange = { quantity -> viewModel.changeQuantity(0, quantity) },
                onPriceChange = { price -> viewModel.changePrice(0, price) },
                enabled = screenState.isConfigEnabled(0),
                quantity = screenState.getQuantity(0),
                quantityError = screenState.getConfigQuantityError(0),
                price = screenState.getPrice(0),
                priceError = screenState.getConfigPriceError(0),
                clearFocusRequestFlow = clearFocusRequestFlow,
            )

            InsetDivider(startIndent = 20.dp)

            // Tier 1. Its enabled flag and errors come from the state by index, exactly as for
            // tier 0.
            MultiQtyPromotionConfigRow(
                index = 1,
                onQuantityChange = { quantity -> viewModel.changeQuantity(1, quantity) },
                onPriceChange = { price -> viewModel.changePrice(1, price) },
                enabled = screenState.isConfigEnabled(1),
                quantity = screenState.getQuantity(1),
                quantityError = screenState.getConfigQuantityError(1),
                price = screenState.getPrice(1),
                priceError = screenState.getConfigPriceError(1),
                clearFocusRequestFlow = clearFocusRequestFlow,
            )

            InsetDivider(startIndent = 20.dp)

            // Tier 2, the last tier. No fourth tier is rendered whatever the state holds.
            MultiQtyPromotionConfigRow(
                index = 2,
                onQuantityChange = { quantity -> viewModel.changeQuantity(2, quantity) },
                onPriceChange = { price -> viewModel.changePrice(2, price) },
                enabled = screenState.isConfigEnabled(2),
                quantity = screenState.getQuantity(2),
                quantityError = screenState.getConfigQuantityError(2),
                price = screenState.getPrice(2),
                priceError = screenState.getConfigPriceError(2),
                clearFocusRequestFlow = clearFocusRequestFlow,
            )

            // Adds trailing space of auc_capsule_btn_overlay_bottom_space so the last tier can be
            // scrolled up past the bottom edge.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(R.dimen.auc_capsule_btn_overlay_bottom_space))
            )
        }
    }
}


/**
 * The sample provider supplies factories rather than states, so each preview builds its own state
 * through create().
 */
@Preview
@Composable
private fun AucPostMultiQtyPromotionScreenPreview(
    @PreviewParameter(AucPostMultiQtyPromotionScreenSampleProvider::class)
    screenStateFactory: AucMultiQtyPromotionScreenState.Factory
) {
    // The view model factory receives only this bundle: an empty AucPostDataUiModel under
    // "key_post_data_model".
    val argument = bundleOf(
        "key_post_data_model" to AucPostDataUiModel(),
    )
    val viewModelFactory = AucPostMultiQtyPromotionFragmentViewModel.Factory(
        argument
    )
    AuctionTheme(false) {
        // Obtained inside the theme from the preview's ViewModelStoreOwner, using the
        // bundle-backed factory.
        val viewModel: AucPostMultiQtyPromotionFragmentViewModel = viewModel(
            factory = viewModelFactory
        )
        val screenState = screenStateFactory.create()
        // MutableStateFlow never changes here, so edits reach the view model but the preview keeps
        // showing the sample state. The fresh MutableSharedFlow never emits, so focus is never
        // cleared.
        AucPostMultiQtyPromotionScreen(
            viewModel = viewModel,
            screenStateFlow = MutableStateFlow(screenState),
            clearFocusRequestFlow = MutableSharedFlow(),
        )
    }
}
