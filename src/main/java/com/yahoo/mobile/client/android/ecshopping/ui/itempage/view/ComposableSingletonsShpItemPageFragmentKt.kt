/*
 * Holds four fixed composable lambdas that draw a seller tag for the Yahoo or the store seller
 * type, either alone or wrapped in ShpTheme.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.ecshopping.composable.ShpSellerTag
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpSellerType
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * Each lambda is built once with this object, so lambda_2 and lambda_4 pass the same lambda_1 and
 * lambda_3 instances to ShpTheme as content.
 */
object ComposableSingletonsShpItemPageFragmentKt {

    /* renamed from: lambda-1 */
    internal val lambda_1: @Composable() () -> Unit = {
        ShpSellerTag(ShpSellerType.YAHOO)
    }

    /* renamed from: lambda-2 */
    internal val lambda_2: @Composable() () -> Unit = {
        ShpTheme(content = lambda_1)
    }

    /* renamed from: lambda-3 */
    internal val lambda_3: @Composable() () -> Unit = {
        ShpSellerTag(ShpSellerType.STORE)
    }

    /* renamed from: lambda-4 */
    internal val lambda_4: @Composable() () -> Unit = {
        ShpTheme(content = lambda_3)
    }
}
