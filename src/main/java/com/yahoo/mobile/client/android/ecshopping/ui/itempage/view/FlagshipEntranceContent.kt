/*
 * Renders the flagship store entrance inside the shop theme. A tap asks the view model's use case
 * to open the store main page, then logs a booth click.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.ecshopping.composable.ShpFlagshipEntrance
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageFlagship
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

internal class FlagshipEntranceContent(
    private val flagship: ShpItemPageFlagship,
    private val fragment: ShpItemPageFragment
) {

    @Composable
    operator fun invoke() {
        ShpTheme {
            ShpFlagshipEntrance(
                flagship = flagship,
                onClick = {
                    fragment.viewModel.itemPageUseCase.navigateToStoreMainPage()
                    fragment.viewModel.tracker.logItemBoothClickedEvent(
                        flagship.id.toString()
                    )
                }
            )
        }
    }
}
