/*
 * Renders a coupon-code input row in a RecyclerView by hosting a Compose card inside a
 * ComposeView. The delegate keeps the input text and redeem status as Compose State, along with
 * two callbacks, and gives the same objects to every view holder it creates. All rows therefore
 * read one shared state rather than the bound item. On bind, the holder sets the Compose content,
 * which reads those states and sends edits and button clicks back through the callbacks.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.Dp
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.composable.RedeemStatus
import com.yahoo.mobile.client.android.ecshopping.composable.ShpRedeemCouponCard
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpRedeemCouponEditText

@Suppress("UndocumentedPublicClass", "UndocumentedPublicFunction")
class ShpRedeemCouponEditTextDelegate(
    private val inputText: State<String>,
    private val redeemStatus: State<RedeemStatus>,
    private val onInputTextChanged: (String) -> Unit,
    private val onRedeemButtonClicked: () -> Unit,
) : ShpAdapterDelegate<ShpRedeemCouponEditText, ShpRedeemCouponEditTextDelegate.ShpRedeemCouponEditTextViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): ShpRedeemCouponEditTextViewHolder {
        return ShpRedeemCouponEditTextViewHolder(
            ComposeView(parent.context),
            inputText,
            redeemStatus,
            onInputTextChanged,
            onRedeemButtonClicked
        )
    }

    /**
     * The item is never read, so the row's content comes only from the State objects and callbacks
     * supplied at construction.
     */
    override fun onBindViewHolder(holder: ShpRedeemCouponEditTextViewHolder, item: ShpRedeemCouponEditText) {
        holder.bindView()
    }

    class ShpRedeemCouponEditTextViewHolder(
        private val composeView: ComposeView,
        private val inputText: State<String>,
        private val redeemStatus: State<RedeemStatus>,
        private val onInputTextChanged: (String) -> Unit,
        private val onRedeemButtonClicked: () -> Unit,
    ) : RecyclerView.ViewHolder(composeView) {

        fun bindView() {
            // The content is set again on every bind and replaces whatever composition the view
            // held before.
            composeView.setContent {
                ShpTheme {
                    // This remembers a function rather than a Boolean, keyed on the two State
                    // objects, and it reads their current values each time it is called. The check
                    // therefore follows later edits without the lambda being rebuilt. For example,
                    // "" gives false, and "AB12" gives false while the status is Loading and true
                    // otherwise.
                    val isEnabled =
                        remember(inputText, redeemStatus) {
                            {
                                inputText.value.isNotEmpty() &&
                                    redeemStatus.value != RedeemStatus.Loading
                            }
                        }
                    ShpRedeemCouponCard(
                        inputText.value,
                        { onInputTextChanged(it) },
                        onRedeemButtonClicked,
                        isEnabled,
                        redeemStatus.value,
                        Modifier,
                        Dp(0f)
                    )
                }
            }
        }
    }
}
