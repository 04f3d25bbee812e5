/*
 * Holds two composable lambdas, each laying out a column with one ShpVipStatusCard for every
 * ShpVipState entry. Each lambda is built once through composableLambdaInstance and kept in a
 * field of this object, so every caller reuses the same instance and no new lambda is made per
 * composition.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Shared composable lambdas that show one status card for every VIP state.
@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletonsShpVipStatusCardKt {
    /**
     * The false argument is the tracked flag of composableLambdaInstance, so this instance is not
     * tracked for recomposition of captured values.
     */
    val lambda_1: @Composable () -> Unit =
        composableLambdaInstance(
            -1873315289,
            false,
            @Composable {
                Column(
                    modifier = Modifier.padding(top = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Cards appear in enum declaration order, and a 16dp spacer precedes each one.
                    // The first card therefore sits 32dp below the column's outer top: 16dp
                    // padding plus 16dp spacer.
                    ShpVipState.entries.forEach { state ->
                        Spacer(modifier = Modifier.size(16.dp))
                        // The 16dp horizontal inset applies to each card only, since the column
                        // has top padding alone.
                        ShpVipStatusCard(
                            status = state,
                            modifier = Modifier.padding(horizontal = 16.dp),
                        )
                    }
                }
            },
        ) as @Composable () -> Unit

    /**
     * Builds the same card column as lambda_1, under its own key.
     */
    val lambda_2: @Composable () -> Unit =
        composableLambdaInstance(
            1825062301,
            false,
            @Composable {
                Column(
                    modifier = Modifier.padding(top = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    ShpVipState.entries.forEach { state ->
                        Spacer(modifier = Modifier.size(16.dp))
                        ShpVipStatusCard(
                            status = state,
                            modifier = Modifier.padding(horizontal = 16.dp),
                        )
                    }
                }
            },
        ) as @Composable () -> Unit
}
